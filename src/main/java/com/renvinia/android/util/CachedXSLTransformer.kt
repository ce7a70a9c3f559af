/*
 * Compiles an XSL stylesheet from a file once and reuses the compiled Transformer to turn XML
 * strings into text. Subclasses supply the stylesheet path. transformXML waits for any setup
 * already running, builds the transformer on the IO dispatcher if none is cached, then runs it
 * while holding a lock on that transformer. Included stylesheets are loaded by JSUriResolver from
 * files under the templates path. A configuration error is printed rather than thrown and leaves
 * the transformer null, in which case transformXML returns an empty string.
 */
package com.renvinia.android.util

import android.util.Log

import com.renvinia.android.AppConstants

import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.StringWriter

import javax.xml.transform.ErrorListener
import javax.xml.transform.Source
import javax.xml.transform.Transformer
import javax.xml.transform.TransformerConfigurationException
import javax.xml.transform.TransformerException
import javax.xml.transform.TransformerFactory
import javax.xml.transform.URIResolver
import javax.xml.transform.stream.StreamResult
import javax.xml.transform.stream.StreamSource

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class CachedXSLTransformer(val prefs: Prefs, val appConstants: AppConstants, val filePathHelper: FilePathHelper) {

    /**
     * Cached compiled stylesheet; null means not built yet, build failed, or invalidated.
     */
    @Volatile private var transformer: Transformer? = null
    /**
     * Non-null only while initTransformer runs, so callers can await a setup in progress.
     */
    @Volatile private var initDeferred: CompletableDeferred<Unit>? = null

    abstract fun getXSLPathString(): String

    abstract fun upgradeTemplates()

    suspend fun initTransformer() = withContext(Dispatchers.IO) {
        // Returns at once when a transformer is already cached, so repeated calls are cheap.
        if (transformer != null) return@withContext

        initDeferred = CompletableDeferred()

        val t1 = System.currentTimeMillis()

        val path = getXSLPathString()
        var inputStream: FileInputStream? = null
        try {
            // A missing file is only printed; the StreamSource is then built over a null stream.
            inputStream = FileInputStream(path)
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
        }
        val xslInputStream = StreamSource(inputStream)

        try {
            val factory = TransformerFactory.newInstance()
            // The resolver must be set before compiling, because xsl:include and xsl:import are
            // resolved during newTransformer.
            factory.uriResolver = JSUriResolver(filePathHelper)
            transformer = factory.newTransformer(xslInputStream)

            transformer?.errorListener = object : ErrorListener {
                override fun warning(exception: TransformerException) {
                    exception.printStackTrace()
                }

                override fun error(exception: TransformerException) {
                    exception.printStackTrace()
                }

                override fun fatalError(exception: TransformerException) {
                    exception.printStackTrace()
                }
            }
        } catch (e: TransformerConfigurationException) {
            e.printStackTrace()
        } finally {
            // Closed whether compiling succeeded or not.
            inputStream?.close()
        }

        Log.d(LOG, "XSL Transformer created in " + (System.currentTimeMillis() - t1) + "ms")

        // Releases any waiters in transformXML, then clears the field so later calls skip the
        // wait.
        initDeferred?.complete(Unit)
        initDeferred = null
    }

    fun invalidateCachedXSL() {
        // The next transformXML call rebuilds the transformer from the file.
        transformer = null
    }

    suspend fun transformXML(xmlStr: String): String {
        // Wait for an initialization that is already running
        initDeferred?.await()

        initTransformer()

        val `is` = ByteArrayInputStream(xmlStr.toByteArray())
        val stream = StreamSource(`is`)
        val writer = StringWriter()

        val result = StreamResult(writer)

        val t1 = System.currentTimeMillis()
        try {
            // A Transformer is not meant for concurrent use, so calls share a lock on it; if it is
            // null, nothing is written.
            transformer?.let { t -> synchronized(t) { t.transform(stream, result) } }
        } catch (e: TransformerException) {
            e.printStackTrace()
        }

        Log.d(LOG, "XSL Transformed in " + (System.currentTimeMillis() - t1) + "ms")

        // Empty if no transformer was available or the transform failed.
        return writer.buffer.toString()
    }

    class JSUriResolver(val filePathHelper: FilePathHelper) : URIResolver {
        override fun resolve(href: String, base: String?): Source? {
            try {
                // The href is appended as is, with no separator added, so templatesPath must end
                // in one for plain file names.
                val path = filePathHelper.templatesPath + href
                val fis = ByteArrayInputStream(File(path).readBytes())
                return StreamSource(fis)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Returning null lets the XSLT processor fall back to its default URI resolution.
            return null
        }
    }

    companion object {
        private val LOG = CachedXSLTransformer::class.java.simpleName
    }
}
