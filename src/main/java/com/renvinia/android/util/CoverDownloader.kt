/*
 * Downloads one cover on the IO dispatcher into a temp file with a random UUID name, and retries
 * by recursion when no file results. The body is streamed to disk only after a successful status.
 * The response is closed only after the copy, so the stream is still open while it is read.
 */
package com.renvinia.android.util

import android.util.Log
import com.renvinia.android.CLZApplication
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.SocketTimeoutException
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.apache.commons.io.FilenameUtils

object CoverDownloaderKt {

	private val LOG = CoverDownloaderKt::class.java.simpleName

	/**
	 * Returns a file under tempPath named by a random UUID plus the URL's extension, or null.
	 * Retries only when no file exists afterwards; a file whose copy failed is deleted so it is not
	 * returned.
	 */
	suspend fun downloadCover(coverURL: String, filePathHelper: FilePathHelper, retryCount: Int = 3): File? = withContext(Dispatchers.IO) {
		// Stays null after a failed request or a non-success status, which the retry check treats
		// like a failed copy.
		var tempCoverFile: File? = null

		if (CLZApplication.DEBUG) Log.d(LOG, "About to download: " + coverURL)

		var response: Response? = null
		var responseBody: ResponseBody? = null

		val currentTimeMillis = System.currentTimeMillis()

		try {
			val request = Request.Builder()
					.url(coverURL)
					.build()
			response = QueryExecutor.okHttpClient.newCall(request).execute()
			if (response.isSuccessful) responseBody = response.body
		} catch (e: IOException) {
			if (CLZApplication.DEBUG) Log.d(LOG, "Error downloading cover: " + coverURL)
			e.printStackTrace()
		} catch (e: IllegalArgumentException) {
			e.printStackTrace()
		}

		if (responseBody != null) {
			if (CLZApplication.DEBUG) Log.d(LOG, "Cover downloaded in: " + (System.currentTimeMillis() - currentTimeMillis) + "ms " + coverURL)

			val coverUuid = UUID.randomUUID()
			// For a URL ending in cover.jpg this is jpg, giving a name made of the UUID followed
			// by .jpg.
			val ext = FilenameUtils.getExtension(coverURL)
			val coverFileName = coverUuid.toString() + "." + ext
			val tempCoverPath = filePathHelper.tempPath + coverFileName

			tempCoverFile = File(tempCoverPath)
			if (tempCoverFile.exists()) {
				tempCoverFile.delete()
			}
			try {
				tempCoverFile.createNewFile()
			} catch (e: IOException) {
				e.printStackTrace()
			}

			try {
				BufferedOutputStream(FileOutputStream(tempCoverFile), 8192).use { outputStream ->
					responseBody.byteStream().copyTo(outputStream)
				}
			} catch (e: FileNotFoundException) {
				e.printStackTrace()
				tempCoverFile.delete()
			} catch (e: SocketTimeoutException) {
				e.printStackTrace()
				tempCoverFile.delete()
			} catch (e: IOException) {
				e.printStackTrace()
				tempCoverFile.delete()
			}

		}

		// On the exception paths response may still be null, hence the safe call.
		response?.close()

		if (tempCoverFile == null || !tempCoverFile.exists()) {
			// Each retry passes retryCount - 1, so the default 3 allows up to three attempts.
			if (retryCount > 1) {
				return@withContext downloadCover(coverURL, filePathHelper, retryCount - 1)
			}
		}

		tempCoverFile
	}
}
