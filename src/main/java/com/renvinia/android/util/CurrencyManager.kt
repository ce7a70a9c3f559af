/*
 * Keeps a currency list parsed from a local XML file and refreshes that file from a server. Until
 * init() runs, currencyList is empty. init() copies in a bundled raw resource when the file is
 * absent, parses the file, then downloads and reparses when the file was just copied in or is at
 * least a day old. Subclasses supply the URL, path and resource id.
 */
package com.renvinia.android.util

import android.content.Context
import androidx.annotation.RawRes
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.apache.commons.io.IOUtils

abstract class CurrencyManager(val context: Context, val prefs: Prefs) {

	val currencyList: List<CLZCurrency>
		get() = _currencyList
	private var _currencyList: List<CLZCurrency> = emptyList()

	abstract val currencyListUrl: String

	abstract val currencyListXmlPath: String

	@get:RawRes
	abstract val currencyListXmlResourceId: Int

	/**
	 * Uses the parsed USD entry, or a built-in USD with id 1 and symbol $ when the list lacks one.
	 */
	val defaultCurrency: CLZCurrency
		get() = _currencyList.firstOrNull { it.currencyCode == "USD" } ?: CLZCurrency(1, "USD", "$")

	suspend fun init() = withContext(Dispatchers.IO) {
		// copy the bundled list if there is no local file; download a new one after that or once a day has passed
		var currTime: Long
		var localFileLastModified: Long

		val currencyListFile = File(currencyListXmlPath)
		var fromRes = false

		// A copy error is only printed, and the code still goes on to parse the file.
		if (!currencyListFile.exists()) {
			var fin: InputStream? = null
			var fout: FileOutputStream? = null
			try {
				val resources = context.applicationContext.resources

				fin = resources.openRawResource(currencyListXmlResourceId)
				fout = FileOutputStream(currencyListFile)

				var c = 0
				val b = ByteArray(1024)
				while (true) {
					c = fin.read(b)
					if (c > 0) {
						fout.write(b, 0, c)
					} else break
				}

				fout.close()
				fin.close()

			} catch (e: Exception) {
				e.printStackTrace()
			} finally {
				IOUtils.closeQuietly(fin)
				IOUtils.closeQuietly(fout)
			}

			fromRes = true
		}

		_currencyList = parseFile(currencyListFile)
		localFileLastModified = currencyListFile.lastModified()

		currTime = System.currentTimeMillis()

		// A file just copied from the resource has a current modification time, so fromRes forces
		// the first download. Otherwise a file last changed 25 hours ago is refreshed and one
		// changed 23 hours ago is not.
		if (fromRes || currTime - localFileLastModified >= NR_OF_MILLISECS_IN_A_DAY) {
			// get new currency list from server
			val request = Request.Builder().url(currencyListUrl).build()
			try {
				val response = QueryExecutor.okHttpClient.newCall(request).execute()
				val responseBody = response.body
				val receivedXmlString = responseBody?.string() ?: ""
				response.close()

				// On a failed status or an empty body, the list parsed from the local file stays
				// in use.
				if (!response.isSuccessful || receivedXmlString.isEmpty()) {
					return@withContext
				}

				var out: BufferedWriter? = null
				try {
					out = BufferedWriter(FileWriter(currencyListFile))
					out.write(receivedXmlString)
					out.close()

					_currencyList = parseFile(currencyListFile)

				} catch (e: IOException) {
					e.printStackTrace()
				} finally {
					IOUtils.closeQuietly(out)
				}
			} catch (e: IOException) {
				e.printStackTrace()
			}
		}
	}

	private fun parseFile(file: File): List<CLZCurrency> {
		// With no root bookmark or navigator, the result is an empty list.
		val rootBookMark = VTDHelp.rootBookMarkForXmlFile(file) ?: return emptyList()
		val vn = rootBookMark.nav ?: return emptyList()

		val currencies = mutableListOf<CLZCurrency>()

		if (VTDHelp.toFC(vn, "currency")) {
			do {
				val currencyId = VTDHelp.intForTag(vn, "clzcurrencyid")
				// A missing name or symbol becomes an empty string, so each visited element still
				// adds one entry.
				val currencyCode = VTDHelp.textForTag(vn, "displayname") ?: ""
				val currencySymbol = VTDHelp.textForTag(vn, "symbol") ?: ""
				currencies.add(CLZCurrency(currencyId, currencyCode, currencySymbol))
			} while (VTDHelp.toNextSibling(vn))
		}

		return currencies
	}

	/**
	 * Unknown codes, and null (no code stored), fall back to defaultCurrency rather than null.
	 */
	fun getCurrencyForCode(currencyCode: String?) = _currencyList.firstOrNull { it.currencyCode == currencyCode } ?: defaultCurrency

	companion object {
		/**
		 * This is 24 × 60 × 60 × 1000 ms, the age at which init() fetches again.
		 */
		const val NR_OF_MILLISECS_IN_A_DAY: Long = 86400000
	}
}
