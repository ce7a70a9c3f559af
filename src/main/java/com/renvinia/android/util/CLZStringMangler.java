/*
 * Turns text into an obscured upload form and reverses part of that process. mangleStreaming and
 * mangledString raw-deflate the input, prefix 10 random letters, Base64-encode the result and then
 * move the first six characters of the encoding to the end. mangleStreaming works file to file
 * through temporary zipped, padded and Base64 files named by FilePathHelper, and checks the
 * Cancelable between steps. The unmangle methods Base64-decode their input and raw-inflate it, in
 * memory or streamed through uncompressStreaming.
 */
package com.renvinia.android.util;

import android.util.Log;

import com.renvinia.android.CLZApplication;
import com.jcraft.jzlib.Deflater;
import com.jcraft.jzlib.Inflater;
import com.jcraft.jzlib.InflaterInputStream;
import com.jcraft.jzlib.JZlib;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.apache.commons.codec.jarjar.binary.Base64;
import org.apache.commons.codec.jarjar.binary.Base64OutputStream;
import org.apache.commons.codec.jarjar.binary.BaseNCodecOutputStream;
import org.apache.commons.io.IOUtils;

public class CLZStringMangler {
	/**
	 * Tag used for the debug log of the decompressed upload in mangleStreaming.
	 */
	private static final String LOG = CLZStringMangler.class.getSimpleName();

	/**
	 * Deflates strBytes into comprBuffer in one call and returns a copy trimmed to the produced
	 * length. It returns null if setup fails or if the stream does not finish in one pass, which
	 * happens when comprBuffer is too small.
	 */
	private static byte[] compress3(byte[] comprBuffer, byte[] strBytes) {
		Deflater compr = new Deflater();

		compr.setInput(strBytes);
		if (compr.getAvailIn() != strBytes.length) {
			return null;
		}
		compr.setOutput(comprBuffer);
		if (compr.getAvailOut() != comprBuffer.length) {
			return null;
		}
		// Window bits of -15 select raw deflate with no zlib header or checksum, which uncompress
		// and uncompressStreaming match with init(-15).
		if (compr.init(JZlib.Z_BEST_COMPRESSION, -15, false) != JZlib.Z_OK) {
			return null;
		}
		// A return value of 1 is Z_STREAM_END, meaning all input was consumed and the whole stream
		// fit into comprBuffer.
		if (compr.deflate(JZlib.Z_FINISH) != 1) {
			compr.deflateEnd();
			return null;
		}

		int comprLen = (int) compr.getTotalOut();
		byte[] stringBytesCompressed = new byte[comprLen];
		System.arraycopy(comprBuffer, 0, stringBytesCompressed, 0, comprLen);
		compr.deflateEnd();
		return stringBytesCompressed;
	}

	/**
	 * Runs four file passes in order: deflate xmlPath to the zipped file, add the padding,
	 * Base64-encode, then rotate into pathToMangledXML. Each pass reads the file written by the
	 * previous one. A cancel between passes returns early and leaves the temporary files in place.
	 * Most failures are swallowed, so a failed pass leaves later passes working from partial
	 * files.
	 */
	public static void mangleStreaming(String xmlPath, String pathToMangledXML,
			FilePathHelper filePathHelper, Cancelable cancelable) {
		byte[] xmlBuffer = new byte[4096];
		File xmlFile = new File(xmlPath);

		byte[] zipBuffer = new byte[4096];

		Deflater deflater = new Deflater();
		deflater.setInput(xmlBuffer);
		deflater.setOutput(zipBuffer);
		deflater.init(JZlib.Z_BEST_COMPRESSION, -15, false);

		if (cancelable.isCancelled()) {
			return;
		}
		FileInputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = new FileInputStream(xmlFile);
			outputStream = new FileOutputStream(filePathHelper.getCloudUpSyncZippedFilePath());

			int readLength;
			int nextAction;
			do {
				// At end of input, readLength becomes 0 and Z_FINISH is sent, so the deflater
				// flushes its remaining data and writes the stream trailer.
				readLength = inputStream.read(xmlBuffer);
				if (readLength == -1) {
					readLength = 0;
					nextAction = JZlib.Z_FINISH;
				} else {
					nextAction = JZlib.Z_NO_FLUSH;
				}

				deflater.setInput(xmlBuffer, 0, readLength, false);
				deflater.setOutput(zipBuffer);
				// Deflate is repeated while it fills all 4096 output bytes, because a full buffer
				// may mean more output is pending. Each round writes only 4096 minus availOut
				// bytes; for example, 300 bytes left free means 3796 bytes are written.
				do {
					deflater.setOutput(zipBuffer);
					deflater.deflate(nextAction);
					outputStream.write(zipBuffer, 0, 4096 - deflater.getAvailOut());
				} while (deflater.getAvailOut() == 0);

			} while (deflater.finished() == false);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (Exception e) {
				// nothing
			}
		}

		// In debug builds, reads the zipped file back, inflates it and logs the text to check the
		// deflate pass. An IOException here is turned into an Error.
		if (CLZApplication.DEBUG) {
			try {
				File zipFile = new File(filePathHelper.getCloudUpSyncZippedFilePath());
				FileInputStream zipInputStream = new FileInputStream(zipFile);
				byte[] zipBytes = IOUtils.toByteArray(zipInputStream);
				byte[] uncompressedBytes = uncompress(zipBytes);
				Log.d(LOG, "UNCOMPRESSED:\n" + new String(uncompressedBytes, "utf-8"));
			} catch (IOException e) {
				e.printStackTrace();
				throw new Error("KAPOT");
			}
		}

		if (cancelable.isCancelled()) {
			return;
		}
		// STEP 2: padding (prefix 10 random chars)
		byte[] paddingBytes = new byte[10];
		Random paddingRandom = new Random(System.currentTimeMillis());
		for (int i = 0; i < 10; i++) {
			// Masking with 23 (binary 10111) keeps bits 0–2 and 4, giving values 0–7 and 16–23.
			paddingBytes[i] = (byte) (65 + (paddingRandom.nextInt() & 23)); // letters A-H and Q-X
		}
		FileOutputStream paddingOutputStream = null;

		try {
			inputStream = new FileInputStream(new File(filePathHelper.getCloudUpSyncZippedFilePath()));
			paddingOutputStream = new FileOutputStream(new File(filePathHelper.getCloudUpSyncPaddedFilePath()));
			paddingOutputStream.write(paddingBytes);
			int readLength;
			while ((readLength = inputStream.read(xmlBuffer)) != -1) {
				paddingOutputStream.write(xmlBuffer, 0, readLength);
			}
		} catch (Exception e) {
			//nothing
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (paddingOutputStream != null) {
					paddingOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (cancelable.isCancelled()) {
			return;
		}

		// STEP 3: Base64 encode
		byte[] base64Buffer = new byte[4096];
		FileOutputStream base64OutputStream = null;
		Base64OutputStream base64EncodingStream = null;
		try {
			inputStream = new FileInputStream(new File(filePathHelper.getCloudUpSyncPaddedFilePath()));
			base64OutputStream = new FileOutputStream(new File(filePathHelper.getCloudUpSyncBase64FilePath()));
			// Encoding mode with a line length of Integer.MAX_VALUE and an empty separator
			// produces one unbroken Base64 line, so the later six-character rotation moves real
			// data characters and no line breaks.
			base64EncodingStream = new Base64OutputStream(base64OutputStream, true, Integer.MAX_VALUE, new byte[0]);
			int readLength;
			while ((readLength = inputStream.read(base64Buffer)) != -1) {
				base64EncodingStream.write(base64Buffer, 0, readLength);
			}
		} catch (Exception e) {
			// nothing
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (base64EncodingStream != null) {
					base64EncodingStream.close();
				}
			} catch (Exception e) {
				//nothing
			}
		}
		if (cancelable.isCancelled()) {
			return;
		}

		// STEP 4: swop first 6 bytes with the rest
		byte[] finalBuffer = new byte[4096];
		byte[] firstSixBuffer = new byte[6];
		FileOutputStream finalOutputStream = null;
		try {
			inputStream = new FileInputStream(new File(filePathHelper.getCloudUpSyncBase64FilePath()));
			finalOutputStream = new FileOutputStream(new File(pathToMangledXML));
			// Holds back the first six Base64 characters and writes them after the rest of the
			// file.
			inputStream.read(firstSixBuffer, 0, 6);
			int readLength;
			while ((readLength = inputStream.read(finalBuffer, 0, 4096)) != -1) {
				finalOutputStream.write(finalBuffer, 0, readLength);
			}
			finalOutputStream.write(firstSixBuffer);
		} catch (IOException e) {
			//nothing
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (finalOutputStream != null) {
					finalOutputStream.close();
				}

			} catch (Exception e) {
				// nothing
			}
		}

		// The temporary files are kept in debug builds so each stage can be inspected.
		if (!CLZApplication.DEBUG) {
			// delete working files
			File tmpXml = new File(filePathHelper.getCloudUpSyncXMLFilePath());
			tmpXml.delete();
			File zippedFile = new File(filePathHelper.getCloudUpSyncZippedFilePath());
			zippedFile.delete();
			File paddedFile = new File(filePathHelper.getCloudUpSyncPaddedFilePath());
			paddedFile.delete();
			File base64File = new File(filePathHelper.getCloudUpSyncBase64FilePath());
			base64File.delete();
		}
	}

	/**
	 * The in-memory form of mangleStreaming. It returns null if UTF-8 encoding or compression
	 * throws.
	 */
	public static String mangledString(String string) {
		long stringLength = string.length();
		// Sizes the output buffer as the input length plus one tenth, rounded up, plus 12. For
		// example, 100 characters give 100 + 10 + 12 = 122 bytes.
		long comprBufferSize = stringLength + ((stringLength + 9) / 10) + 12;
		byte[] paddingBytes = new byte[10];

		byte[] comprBuffer = new byte[(int) comprBufferSize];
		Random paddingRandom = new Random(System.currentTimeMillis());

		for (int i = 0; i < 10; i++) {
			paddingBytes[i] = (byte) (65 + (paddingRandom.nextInt() & 23)); // letters A-H and Q-X
		}

		byte[] stringBytes;
		byte[] stringBytesCompressed = null;
		try {
			stringBytes = string.getBytes("UTF-8");
			stringBytesCompressed = compress3(comprBuffer, stringBytes);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		byte[] paddedDataBytes = new byte[stringBytesCompressed.length + 10];
		System.arraycopy(paddingBytes, 0, paddedDataBytes, 0, 10);
		System.arraycopy(stringBytesCompressed, 0, paddedDataBytes, 10, stringBytesCompressed.length);
		byte[] base64Bytes = Base64.encodeBase64(paddedDataBytes);
		String base64String;
		try {
			base64String = new String(base64Bytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		// The padded array always has at least the 10 padding bytes, so its Base64 form has at
		// least 16 characters and substring(6) has room.
		if (base64String.length() > 0) {
			String swapped = base64String.substring(6) + base64String.subSequence(0, 6);
			return swapped;
		} else {
			return base64String;
		}
	}

	/**
	 * Raw-inflates the whole input in one call into a buffer 100 times the input size plus 1000.
	 * For example, 50 input bytes give a 6000-byte buffer.
	 */
	private static byte[] uncompress(byte[] zippedBytes) {
		Inflater decompr = new Inflater();

		int bufferSize = zippedBytes.length * 100 + 1000;

		byte[] rawBuffer = new byte[bufferSize];

		decompr.setInput(zippedBytes);
		if (decompr.getAvailIn() != zippedBytes.length) {
			return null;
		}
		decompr.setOutput(rawBuffer);
		decompr.setAvailOut(bufferSize);

		if (decompr.init(-15) != JZlib.Z_OK) {
			return null;
		}
		// If inflate stops short of the stream end, the result is rejected only when input is left
		// unread. When the input is used up, the bytes produced so far are returned.
		if (decompr.inflate(JZlib.Z_FINISH) != 1) {
			if (decompr.getAvailIn() > 0) {
				decompr.inflateEnd();
				return null;
			}
		}
		int decomprLen = (int) decompr.getTotalOut();
		byte[] rawBytes = new byte[decomprLen];
		System.arraycopy(rawBuffer, 0, rawBytes, 0, decomprLen);
		decompr.inflateEnd();
		return rawBytes;
	}

	/**
	 * Streams a raw-deflated file into targetFile in 8 KB chunks. The Inflater is initialised
	 * before it is wrapped, so the stream reads headerless data.
	 */
	private static void uncompressStreaming(File zipFile, File targetFile, Cancelable cancelable) throws IOException {
		InflaterInputStream zippedFile = null;
		BufferedOutputStream dbFileOutputStream = null;

		System.out.println("Unzip starting");
		Inflater inflater = new Inflater();
		inflater.init(-15);
		try {
			byte[] buf = new byte[8192];
			zippedFile = new InflaterInputStream(new FileInputStream(zipFile), inflater);
			dbFileOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));

			while (true) {
				int read = zippedFile.read(buf);
				if (read == -1) break;
				dbFileOutputStream.write(buf, 0, read);
				// Cancelling stops after the current chunk is written, which leaves a partial
				// targetFile.
				if (cancelable.isCancelled()) {
					// somebody cancelled, stop copying
					break;
				}
			}

		} finally {

			try {
				if (zippedFile != null) {
					zippedFile.close();
				}
				if (dbFileOutputStream != null) {
					// Flushes the buffered output before closing so the last partial buffer
					// reaches the file.
					dbFileOutputStream.flush();
					dbFileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("Unzip complete");
	}

	/**
	 * Base64-decodes berryStream into zippedFile, then inflates zippedFile into targetFile.
	 * IOExceptions from either stage reach the caller.
	 */
	public static void unmangleStreaming(BufferedInputStream berryStream, File zippedFile, File targetFile, Cancelable cancelable) throws IOException {
		System.out.println("Decode starting");
		BaseNCodecOutputStream decodingStream = null;
		FileOutputStream fileOutputStream = null;

		byte[] buffer = new byte[8192];

		try {
			fileOutputStream = new FileOutputStream(zippedFile);
			// Passing false puts the stream in decoding mode: Base64 text is written in and the
			// decoded bytes go to fileOutputStream.
			decodingStream = new Base64OutputStream(fileOutputStream, false);
			while (true) {

				int read = berryStream.read(buffer, 0, 8192);
				if (read == -1) break;
				decodingStream.write(buffer, 0, read);
				if (cancelable.isCancelled()) {
					// somebody cancelled, get out
					return;
				}
			}
		} finally {
			try {
				if (decodingStream != null) {
					// Closing the codec stream flushes any last partial Base64 group before the
					// file stream is closed below.
					decodingStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("Decode complete");

		uncompressStreaming(zippedFile, targetFile, cancelable);
	}

	/**
	 * Expects Base64 text of a raw deflate stream. It returns null when uncompress rejects the
	 * decoded data.
	 */
	public static byte[] unmangledBytes(byte[] base64Bytes) {
		byte[] decodedBytes = Base64.decodeBase64(base64Bytes);
		byte[] unzippedBytes = uncompress(decodedBytes);
		return unzippedBytes;
	}

	/**
	 * Same steps as unmangledBytes, then UTF-8 decoding. It returns null when inflating fails.
	 */
	public static String unmangledString(String base64String) {
		byte[] decodedBytes = Base64.decodeBase64(base64String);
		byte[] unzippedBytes = uncompress(decodedBytes);
		String string = null;
		if (unzippedBytes != null) {
			try {
				string = new String(unzippedBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}
		return string;
	}

	/**
	 * Byte-array overload of the String version, with the same null result when inflating fails.
	 */
	public static String unmangledString(byte[] base64Bytes) {
		byte[] decodedBytes = Base64.decodeBase64(base64Bytes);
		byte[] unzippedBytes = uncompress(decodedBytes);
		String string = null;
		if (unzippedBytes != null) {
			try {
				string = new String(unzippedBytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
		}
		return string;
	}

}
