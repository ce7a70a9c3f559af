/*
 * Downloads a cover image over HTTP into a uniquely named file in the temp directory and returns
 * that file. 301 and 302 responses are followed by recursion on the Location header, with
 * redirects counting down from the caller's value. A partly written file is deleted when the copy
 * fails, and the connection is always disconnected.
 */
package com.renvinia.android.util;

import android.text.TextUtils;
import android.util.Log;

import com.renvinia.android.CLZApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

import org.apache.commons.io.FilenameUtils;

@Deprecated
public class CoverDownloader {

	private static final String LOG = "CoverDownloader";
	public static final int MAX_REDIRECTS = 10;

	@Deprecated
	public static File downloadCover(String fileURL, FilePathHelper filePathHelper, int redirects) throws IOException {
		// redirects is a countdown, so a caller passing MAX_REDIRECTS allows 10 hops: 10, 9 and so
		// on, and the call that receives 0 throws.
		if (redirects <= 0) {
			throw new IOException("Too many redirects (" + MAX_REDIRECTS + ")");
		}

		if (CLZApplication.DEBUG) Log.d(LOG, "About to download: " + fileURL);
		long startTime = System.currentTimeMillis();
		byte[] buffer = new byte[16384];

		URL url = QueryExecutor.standInUrl(new URL(fileURL));
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setConnectTimeout(5000);
		urlConnection.setReadTimeout(5000);
		urlConnection.connect();
		int responseCode = urlConnection.getResponseCode();

		// Only 301 and 302 are followed, and only when Location is non-empty; every other status
		// falls through to reading the body.
		if (responseCode == 301 || responseCode == 302) {
			String location = urlConnection.getHeaderField("Location");
			if (!TextUtils.isEmpty(location)) {
				urlConnection.disconnect();
				return downloadCover(location, filePathHelper, redirects - 1);
			}
		}

		String randomUUID = UUID.randomUUID().toString();
		// On a redirect this is the Location URL, so the extension comes from the last URL; a URL
		// without one gives an empty extension and a name ending in a dot.
		String extension = FilenameUtils.getExtension(fileURL);

		// The file name is appended directly to getTempPath(), with no separator added.
		String filepath = filePathHelper.getTempPath() + randomUUID + "." + extension;
		File file = new File(filepath);

		if (file.exists()) {
			file.delete();
		}

		InputStream inputStream = null;
		FileOutputStream fileOutputStream = null;

		try {
			file.createNewFile();

			inputStream = urlConnection.getInputStream();
			fileOutputStream = new FileOutputStream(file);
			int bytesRead;

			while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
				fileOutputStream.write(buffer, 0, bytesRead);
			}

			fileOutputStream.flush();

		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			throw e;
		} finally {
			try {
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached on both the success and failure paths, so the connection is released either
			// way.
			urlConnection.disconnect();
		}

		if (CLZApplication.DEBUG) Log.d(LOG, "Cover downloaded in: " + (System.currentTimeMillis() - startTime) + "ms " + fileURL);
		return file;
	}

}
