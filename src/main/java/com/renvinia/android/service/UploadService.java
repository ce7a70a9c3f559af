/*
 * Runs a one-shot TCP receiver. It accepts a single client, takes one file from it and reports
 * progress to a bound component through a Handler. onBind starts UploadServerThread once, using
 * the port from the "port" extra. The thread listens, sends "Welcome", reads a space-separated
 * header line, copies the announced number of bytes into the temp zip file, answers "ok", closes
 * the sockets and compares the file's MD5 with the one in the header. Each stage posts an
 * UPLOAD_SERVER_* code to mCallingActivityHandler, but only while a handler is set. cancel and
 * onDestroy clear shouldBeRunning, which the thread reads only while it waits for a client.
 */
package com.renvinia.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.renvinia.android.AppConstants;
import com.renvinia.android.CLZApplication;
import com.renvinia.android.util.FilePathHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class UploadService extends Service {
	/**
	 * Message.what codes, in the order they are sent: listening, connected, downloading, then
	 * DOWNLOAD_OK or FAIL. FAIL is also posted from each caught error.
	 */
	public static final int UPLOAD_SERVER_LISTENING = 1;
	public static final int UPLOAD_SERVER_CONNECTED = 2;
	public static final int UPLOAD_SERVER_DOWNLOADING = 3;
	public static final int UPLOAD_SERVER_DOWNLOAD_OK = 4;
	public static final int UPLOAD_SERVER_FAIL = 5;

	private static final String LOG = UploadService.class.getName();

	private FilePathHelper mFilePathHelper;
	private AppConstants mAppConstants;
	
	private UploadServerThread mUploadServerThread;
	private Handler mCallingActivityHandler;

	/**
	 * Stays zero when no "port" extra is given, and ServerSocket(0) then lets the system pick a
	 * free port.
	 */
	private int mPort = 0;

	private final IBinder mBinder = new UploadServiceBinder();

	private final class UploadServerThread extends Thread {
		/**
		 * volatile so a write from cancel or onDestroy on another thread is seen by the accept
		 * loop.
		 */
		public volatile boolean shouldBeRunning;

		UploadServerThread() {
			this.shouldBeRunning = true;
		}

		@Override
		public void run() {
			ServerSocket serverSocket = null;
			try {
				serverSocket = new ServerSocket(mPort);
				// The 100 ms timeout makes accept throw regularly, so the loop notices a cleared
				// shouldBeRunning within about that time instead of blocking.
				serverSocket.setSoTimeout(100);
				Log.i(LOG, "Got server socket on port "+mPort+", listening for clients");

				if(mCallingActivityHandler != null) {
					mCallingActivityHandler.sendEmptyMessage(UPLOAD_SERVER_LISTENING);
				}
			}

			catch (SocketException e1) {
				e1.printStackTrace();
				notifyFailure();
				return;
			}

			catch (IOException e2) {
				e2.printStackTrace();
				notifyFailure();
				return;
			}

			Socket socket = null;
			// Timeouts and other accept errors are retried while shouldBeRunning holds. The loop
			// ends either with a connected socket or, after a cancel, with socket still null.
			while (true) {
				try {
					socket = serverSocket.accept();
					if(mCallingActivityHandler != null) {
						mCallingActivityHandler.sendEmptyMessage(UPLOAD_SERVER_CONNECTED);
					}
					break;
				}
				catch (IOException e) {
					if (shouldBeRunning) {
						continue;
					} else {
						break;
					}
				}
			}
			// Reached only when cancelled before a client connected; a transfer that has already
			// started is not interrupted.
			if (!shouldBeRunning) {
				try {
					if (socket != null) {
						socket.close();
					}
					serverSocket.close();
				}
				catch (IOException e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					OutputStream os = socket.getOutputStream();
					String welcome = "Welcome";
					os.write(welcome.getBytes(), 0, welcome.getBytes().length);
					os.flush();
					if(mCallingActivityHandler != null) {
						mCallingActivityHandler.sendEmptyMessage(UPLOAD_SERVER_DOWNLOADING);
					}

					final InputStream is = socket.getInputStream();

					// First read metadata
					StringBuilder stringBuilder = new StringBuilder();
					boolean carriageReturn = false;
					// Reads the header one byte at a time from the raw stream, so no body bytes
					// are buffered away before the BufferedInputStream wraps it. Each byte is
					// decoded on its own, and the line ends at the first \n or \r.
					while (true) {
						byte buffer[] = { 0 };
						int read = is.read();
						if (read == -1) {
							throw new IOException("End of stream while reading metadata");
						}
						buffer[0] = (byte) read;
						char c = new String(buffer, "UTF8").charAt(0);
						stringBuilder.append(c);
						if (c == '\r') {
							carriageReturn = true;
						}
						if (c == '\n' || c == '\r') {
							break;
						}
					}
					// For a "\r\n" ending, the \n is consumed here so the body starts at the next
					// byte.
					if (carriageReturn) {
						// skip next \n character
						is.read();
					}
					String metadata = stringBuilder.toString();
					metadata = metadata.replaceAll("\n", "");
					metadata = metadata.replaceAll("\r", "");
					Log.d(LOG, "Metadata: " + metadata);

					// Fields are split on single spaces. Index 1 is the byte count and index 2 the
					// MD5 hex string, so a second field of 20000 gives filesize 20000. A missing
					// field or a non-numeric size lands in the
					// NumberFormatException/ArrayIndexOutOfBoundsException catch and posts FAIL.
					String[] metadataElements = metadata.split(" ");
					int filesize = Integer.parseInt(metadataElements[1]);
					mFilePathHelper.cleanTempPath();
					new File(mFilePathHelper.getTempPath()).mkdirs();
					final File file = new File(mFilePathHelper.getTempPath()
							+ mAppConstants.getImportZipFileName());
					int bufferSize = 8192;
					final BufferedInputStream in = new BufferedInputStream(is);
					final FileOutputStream out = new FileOutputStream(file);

					byte[] b = new byte[bufferSize];
					int count = 0;
					int bytesRead = 0;
					try {
						// Each read asks for at most the bytes still missing, so nothing past
						// filesize is consumed. For 20000 bytes the requests are 8192, 8192, then
						// 3616. If the stream ends early, the loop stops and the short file then
						// fails the MD5 comparison.
						while (count < filesize) {
							if ((bytesRead = in.read(b, 0, Math.min(bufferSize, filesize - count))) != -1) {
								out.write(b, 0, bytesRead);
								count += bytesRead;
							}
							else {
								break;
							}
						}
					}
					finally {
						out.close();
					}
					// Consumes one more byte after the body when the header ended in \r, before
					// the "ok" reply is written.
					if (carriageReturn) {
						// skip next \n character
						in.read();
					}

					String receivedOK = "ok";
					os.write(receivedOK.getBytes(), 0, receivedOK.getBytes().length);
					os.flush();
					os.close();
					// The connection is closed before hashing, so the client gets "ok" whether or
					// not the checksum matches later.
					serverSocket.close();
					socket.close();

					// MD5 checking
					InputStream fis;
					byte[] buffer = new byte[4096];
					int md5BytesRead;
					MessageDigest complete;
					String serverMD5 = metadataElements[2];

					fis = new FileInputStream(file);
					try {
						complete = MessageDigest.getInstance("MD5");
						do {
							md5BytesRead = fis.read(buffer);
							if (md5BytesRead > 0) {
								complete.update(buffer, 0, md5BytesRead);
							}
						} while (md5BytesRead > 0);
					}
					finally {
						fis.close();
					}
					// Signum 1 keeps the 16 digest bytes positive. %032X pads with leading zeros
					// to 32 hex digits, and the result is lowercased because equals is
					// case-sensitive.
					BigInteger bigInt = new BigInteger(1, complete.digest());
					String md5Hash = String.format("%1$032X", bigInt).toLowerCase();

					if (serverMD5.equals(md5Hash)) {
						Log.i(LOG, "md5 match: " + md5Hash);
						if(mCallingActivityHandler != null) {
							final Message message = Message.obtain();
							message.what = UPLOAD_SERVER_DOWNLOAD_OK;
							// Receivers find the absolute path of the received file under the
							// "filepath" key of the message data.
							message.getData().putString("filepath", file.getAbsolutePath());
							mCallingActivityHandler.sendMessage(message);
						}
					}
					else {
						Log.i(LOG, "md5 mismatch dl:" + serverMD5 + " computed:" + md5Hash);
						if(mCallingActivityHandler != null) {
							mCallingActivityHandler.sendEmptyMessage(UPLOAD_SERVER_FAIL);
						}
					}
				}
				catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					notifyFailure();
				}
				catch (SocketException e) {
					e.printStackTrace();
					notifyFailure();
				}
				catch (FileNotFoundException e) {
					e.printStackTrace();
					notifyFailure();
				}
				catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					notifyFailure();
				}
				catch (IOException e) {
					e.printStackTrace();
					notifyFailure();
				}
				catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
					notifyFailure();
				}
				finally {
					try {
						socket.close();
						serverSocket.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public class UploadServiceBinder extends Binder {
		public UploadService getService() {
			return UploadService.this;
		}
	}

	/**
	 * Only stops the thread while it waits in accept. Once a client is connected, the download
	 * carries on.
	 */
	public void cancel() {
		if (mUploadServerThread != null) {
			mUploadServerThread.shouldBeRunning = false;
		}
	}

	public boolean isRunning() {
		return mUploadServerThread != null && mUploadServerThread.isAlive();
	}

	private void notifyFailure() {
		if (mCallingActivityHandler != null) {
			mCallingActivityHandler.sendEmptyMessage(UPLOAD_SERVER_FAIL);
		}
	}

	@Override
	public IBinder onBind(final Intent intent) {
		// The guard starts the server once per service instance. Later binds get the same binder
		// without the port being read again.
		if (mUploadServerThread == null) {
			BaseBundle bundle = intent.getExtras();
			if(bundle != null) {
				mPort = bundle.getInt("port");
			}
			mUploadServerThread = new UploadServerThread();
			mUploadServerThread.start();
		}
		return mBinder;
	}

	@Override
	public void onCreate() {
		// The thread needs both helpers. Android calls onCreate before onBind, so they are set
		// before the thread starts.
		mFilePathHelper = CLZApplication.Companion.getInstance().getFilePathHelper();
		mAppConstants = CLZApplication.Companion.getInstance().getAppConstants();
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mUploadServerThread != null) {
			mUploadServerThread.shouldBeRunning = false;
		}
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		super.onUnbind(intent);
		// Returning false means onRebind is not called for later binds.
		return false;
	}

	/**
	 * Messages posted while no handler is set are dropped, not queued.
	 */
	public void setCallingActivityHandler(Handler handler) {
		this.mCallingActivityHandler = handler;
	}
}
