package com.renvinia.android.util

import android.content.Context
import android.os.Environment
import com.renvinia.javamobile.android.music.R
import org.apache.commons.io.FileUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import java.util.zip.ZipInputStream

/**
 * Where the app keeps its files, all under the app's private files directory. Every directory
 * path ends in a separator, so file names append directly, and reading a directory path creates
 * the directory when it is missing.
 */
open class FilePathHelper(context: Context) {

    private val appContext: Context = context.applicationContext ?: context

    private val basePath: String
        get() = appContext.filesDir.absolutePath + File.separator

    private fun dir(path: String): String {
        File(path).mkdirs()
        return path
    }

    /** Root of all images (covers, backdrops, box-set covers). */
    val imagePath: String
        get() = dir(basePath + "images" + File.separator)

    val largeCoverImagePath: String
        get() = dir(imagePath + "large" + File.separator)

    val backCoverImagePath: String
        get() = dir(imagePath + "back" + File.separator)

    val backdropImagePath: String
        get() = dir(imagePath + "backdrop" + File.separator)

    /** Thumbnails of old versions; only cleaned up now. */
    val smallCoverImagePath: String
        get() = dir(imagePath + "small" + File.separator)

    /** The unpacked detail-page templates (XSL, CSS and what they link to). */
    val templatesPath: String
        get() = basePath + "templates" + File.separator

    /** The unpacked templates of the template preview. */
    val previewTemplatesPath: String
        get() = basePath + "templates_preview" + File.separator

    val tempPath: String
        get() = dir(basePath + "temp" + File.separator)

    /** Old location of the database files, removed when the database is cleared. */
    val databasePath: String
        get() = basePath + "databases" + File.separator

    val currencyListXmlPath: String
        get() = basePath + "currencylist.xml"

    val addAutoSplitterSettingsPath: String
        get() = basePath + "addautosplittersettings.ser"

    val searchQueueFileString: String
        get() = basePath + "searchqueue.ser"

    val tempCropFilePath: String
        get() = tempPath + "temp_crop.jpg"

    /** A new path in the temp directory; no file is created. */
    val newUniqueTempFilePath: String
        get() = tempPath + UUID.randomUUID().toString() + ".tmp"

    val cloudUpSyncXMLFilePath: String
        get() = tempPath + "cloudupsync.xml"

    val cloudUpSyncZippedFilePath: String
        get() = tempPath + "cloudupsync.zip"

    val cloudUpSyncPaddedFilePath: String
        get() = tempPath + "cloudupsync.padded"

    val cloudUpSyncBase64FilePath: String
        get() = tempPath + "cloudupsync.base64"

    fun cleanTempPath() {
        FileUtils.deleteQuietly(File(basePath + "temp"))
    }

    fun cleanUpThumbnailImages() {
        FileUtils.deleteQuietly(File(imagePath + "small"))
    }

    @Throws(IOException::class)
    fun cleanTemplates() {
        val templates = File(templatesPath)
        if (templates.exists()) {
            FileUtils.deleteDirectory(templates)
        }
    }

    /** Unpacks the bundled templates (res/raw/templates.zip) into templatesPath. */
    @Throws(IOException::class)
    fun extractTemplates() {
        unzipRawResource(R.raw.templates, templatesPath)
    }

    /** Replaces the preview templates with the bundled ones (res/raw/templates_preview.zip). */
    @Throws(IOException::class)
    fun extractPreviewTemplates() {
        val previewTemplates = File(previewTemplatesPath)
        if (previewTemplates.exists()) {
            FileUtils.deleteDirectory(previewTemplates)
        }
        unzipRawResource(R.raw.templates_preview, previewTemplatesPath)
    }

    @Throws(IOException::class)
    private fun unzipRawResource(resId: Int, destinationPath: String) {
        val destination = File(destinationPath)
        destination.mkdirs()
        val canonicalDestination = destination.canonicalPath + File.separator
        ZipInputStream(appContext.resources.openRawResource(resId)).use { zip ->
            var entry = zip.nextEntry
            while (entry != null) {
                val file = File(destination, entry.name)
                // Entries may not leave the destination directory.
                if (!file.canonicalPath.startsWith(canonicalDestination)) {
                    throw IOException("Bad zip entry: " + entry.name)
                }
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    FileOutputStream(file).use { out -> zip.copyTo(out) }
                }
                zip.closeEntry()
                entry = zip.nextEntry
            }
        }
    }

    /**
     * Where the files were kept in old versions: the app's internal storage or the external
     * (SD card) storage. Stored in the preferences by its persist string.
     */
    enum class SaveLocation(val persistString: String) {
        INTERNAL("internal"),
        EXTERNAL("external");

        companion object {
            /** Unknown or missing strings give INTERNAL. */
            @JvmStatic
            fun getLocationFromPersistanceString(persistString: String?): SaveLocation =
                values().firstOrNull { it.persistString == persistString } ?: INTERNAL
        }
    }

    companion object {
        /** Size in bytes of the file at path; 0 for a missing file or an empty path. */
        @JvmStatic
        fun fileSize(path: String?): Long {
            if (path.isNullOrEmpty()) return 0L
            val file = File(path)
            return if (file.isFile) file.length() else 0L
        }

        /**
         * The writable storage roots by name: the primary external storage ("sdcard") and each
         * writable volume under /storage.
         */
        @JvmStatic
        fun getAllStorageLocations(): Map<String, File> {
            val map = LinkedHashMap<String, File>()
            val primary = Environment.getExternalStorageDirectory()
            if (primary != null && primary.isDirectory && primary.canWrite()) {
                map["sdcard"] = primary
            }
            File("/storage").listFiles()?.sortedBy { it.name }?.forEach { volume ->
                if (volume.isDirectory && volume.canWrite() && map.values.none { it.canonicalPath == volume.canonicalPath }) {
                    map[volume.name] = volume
                }
            }
            return map
        }
    }
}
