package com.renvinia.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.renvinia.android.CLZApplication;
import com.renvinia.android.LookUpItemImportTask;
import com.renvinia.android.database.Database;
import com.renvinia.android.fragment.DeleteDatabaseWorkFragment;
import com.renvinia.android.iap.IapHelper;
import com.renvinia.android.roboguice.CollectibleParserConfigInterface;
import com.renvinia.android.roboguice.LookUpItemParserConfigInterface;
import com.renvinia.android.util.CollectibleImportTask;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.Prefs;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;
import com.ximpleware.BookMark;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;

public class ImportService extends Service
{
	/**
	 * Message codes sent to the calling handler, in the order the import steps run; IMPORT_ERROR
	 * can replace the last step.
	 */
	public final static int IMPORT_STARTING = 1;
	public final static int IMPORT_UNZIPPING = 2;
	public final static int IMPORT_CLEANUP = 3;
	public final static int IMPORT_MOVING_COVERS = 4;
	public final static int IMPORT_LOOKUPITEMS = 5;
	public final static int IMPORT_COLLECTIBLES = 6;
	public final static int IMPORT_ERROR = 7;
	public final static int IMPORT_DONE = 8;

	private static final String LOG = ImportService.class.getName();

	private Database mDatabase;
	private FilePathHelper mFilePathHelper;
	private Prefs mPrefs;
	private IapHelper mIapHelper;

	private LookUpItemParserConfigInterface mLookUpItemParserConfigInterface;
	private CollectibleParserConfigInterface mCollectibleConfigProvider;
	private ImportServiceProgressListener mImportServiceProgressListener;

	private Handler mCallingAcitvityHandler;
	private UnzipTask mUnzipTask;
	private CleanUpTask mCleanUpTask;
	private MoveCoversTask mMoveCoversTask;
	private LookUpItemImportTask mLookUpItemImportTask;
	private CollectibleImportTask mCollectibleImportTask;

	private Class<? extends DeleteDatabaseWorkFragment> mDeleteDatabaseWorkFragmentClass;

	private String mZipFilePath; // path to where the file was saved on the filesystem
	private ImportMethod mImportMethod;

	private String mLookUpItemXMLPath; // path to xmlfile with lookupitems;
	private List<File> mCollectibleFiles; // list of files with collectibles

	// mXMLVersion, mCollectionName, mDesktopAppVersion, mDesktopAppVariant, mImageResolution,
	// mInsertsCount, mUpdatesCount and mDeletesCount are *not* currently used by the application
	private int mXMLVersion;
	private String mCollectionName;
	private String mDesktopAppVersion;
	private String mDesktopAppVariant;
	private String mImageResolution;
	private int mTotalCount;
	private int mInsertsCount;
	private int mUpdatesCount;
	private int mDeletesCount;
	private SyncType mSyncType;

	private final IBinder mBinder = new ImportServiceBinder();

	public Handler getCallingAcitvityHandler()
	{
		return mCallingAcitvityHandler;
	}

	public void setCallingAcitvityHandler(Handler handler)
	{
		mCallingAcitvityHandler = handler;
	}

	public void setCollectibleConfigProvider(CollectibleParserConfigInterface collectibleConfigProvider)
	{
		mCollectibleConfigProvider = collectibleConfigProvider;
	}

	public void setDeleteDatabaseWorkFragmentClass(Class<? extends DeleteDatabaseWorkFragment> deleteDatabaseWorkFragmentClass)
	{
		mDeleteDatabaseWorkFragmentClass = deleteDatabaseWorkFragmentClass;
	}

	public void setImportServiceProgressListener(ImportServiceProgressListener importServiceProgressListener)
	{
		mImportServiceProgressListener = importServiceProgressListener;
	}

	public void setLookUpItemParserConfigInterface(LookUpItemParserConfigInterface lookUpItemParserConfigInterface)
	{
		mLookUpItemParserConfigInterface = lookUpItemParserConfigInterface;
	}

	public void startImportFromWIFI(String zipPath)
	{
		mImportMethod = ImportMethod.WIFI;

		String tempPath = mFilePathHelper.getTempPath();

		// make sure that the zipfile does not lie inside the temp directory
		if (!zipPath.contains(tempPath))
		{
			//clean up tmp directory if something is left over
			try
			{
				FileUtils.deleteDirectory(new File(tempPath));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		startImportWithFilePath(zipPath);
	}

	public void startImportFromZip(File zipFile)
	{
		mImportMethod = ImportMethod.ZIPFILE;

		// send message to current activity that start handling file
		if (mCallingAcitvityHandler != null)
		{
			// On this route listeners receive IMPORT_STARTING twice, once here and once in
			// startImportWithFilePath.
			mCallingAcitvityHandler.sendEmptyMessage(IMPORT_STARTING);
		}

		String tempPath = mFilePathHelper.getTempPath();

		//clean up tmp directory if something is left over
		try
		{
			// Stale files from an earlier import would otherwise be picked up when the synch
			// folder is listed after unzipping. The Wi-Fi route also clears it up front, unless
			// the zip lies inside it.
			FileUtils.deleteDirectory(new File(tempPath));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		startImportWithFilePath(zipFile.getAbsolutePath());
	}

	private void startImportWithFilePath(String filePath)
	{
		Log.i(LOG, "Starting import with path: " + filePath);

		sendMessage(IMPORT_STARTING);

		mZipFilePath = filePath;
		unzip();
	}

	/**
	 * Messages are dropped silently while no handler is set.
	 */
	private void sendMessage(int messageType)
	{
		if (mCallingAcitvityHandler != null)
		{
			mCallingAcitvityHandler.sendEmptyMessage(messageType);
		}
	}

	/**
	 * Cancelling sends no message to the handler; callers learn of it only through isRunning.
	 */
	public void cancel()
	{
		if (mCleanUpTask != null)
		{
			mCleanUpTask.cancel(true);
		}
		if (mUnzipTask != null)
		{
			mUnzipTask.cancel(true);
		}
		if (mMoveCoversTask != null)
		{
			mMoveCoversTask.cancel(true);
		}
		if (mLookUpItemImportTask != null)
		{
			mLookUpItemImportTask.cancel(true);
		}
		if (mCollectibleImportTask != null)
		{
			mCollectibleImportTask.cancel(true);
		}
	}

	// returns true while at least one of the import tasks is running
	public boolean isRunning()
	{
		if (mCleanUpTask != null && mCleanUpTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			return true;
		}
		else if (mUnzipTask != null && mUnzipTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			return true;
		}
		else if (mMoveCoversTask != null && mMoveCoversTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			return true;
		}
		else if (mLookUpItemImportTask != null && mLookUpItemImportTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			return true;
		}
		else if (mCollectibleImportTask != null && mCollectibleImportTask.getStatus() == AsyncTask.Status.RUNNING)
		{
			return true;
		}

		return false;
	}

	public void unzip()
	{
		sendMessage(IMPORT_UNZIPPING);

		mUnzipTask = new UnzipTask(mZipFilePath);
		mUnzipTask.execute();
	}

	private class UnzipTask extends AsyncTask<Void, Void, Void>
	{
		private static final int mBufferSize = 4096;
		private String mFilePath;
		/**
		 * One buffer per task, reused for every extracted entry.
		 */
		byte[] bytesIn = new byte[mBufferSize];

		public UnzipTask(String sourceFilePath)
		{
			mFilePath = sourceFilePath;
		}

		private void extractFile(ZipInputStream in, String outdir)
				throws IOException
		{
			int read;
			BufferedOutputStream out = new BufferedOutputStream(
					new FileOutputStream(outdir));
			try
			{
				// Reads until the end of the current entry only; read returns -1 at each entry
				// boundary, not at the end of the archive.
				while ((read = in.read(bytesIn)) != -1)
				{
					out.write(bytesIn, 0, read);
				}
			}
			finally
			{
				out.close();
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			String tempPath = mFilePathHelper.getTempPath();

			// create tmp directory
			File tmpDir = new File(tempPath);
			if (tmpDir.exists() == false)
			{
				// mkdir creates only the last path level, so the parent of the temp directory must
				// already exist.
				tmpDir.mkdir();
			}

			// create zip input stream from the zip file
			try (ZipInputStream zis = new ZipInputStream(new FileInputStream(mFilePath)))
			{
				ZipEntry ze = zis.getNextEntry();

				// loop through all the files in the zip file
				while (ze != null && !isCancelled())
				{
					String fileName = ze.getName();
					File newFile = new File(tempPath + File.separator + fileName);

					// reject entries that would end up outside the temp directory
					if (!newFile.getCanonicalPath().startsWith(tempPath))
					{
						throw new SecurityException();
					}

					if (!ze.isDirectory())
					{
						// create directories if necessary
						new File(newFile.getParent()).mkdirs();

						// reads current zip entry, and writes it to newFile
						extractFile(zis, newFile.getPath());
					}
					else
					{
						// if the entry is a directory, create the directory
						newFile.mkdirs();
					}

					zis.closeEntry();
					ze = zis.getNextEntry();
				}

				// close input stream
				zis.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				sendMessage(IMPORT_ERROR);
				cancel(true);
			}
			catch (SecurityException se)
			{
				se.printStackTrace();
				cancel(true);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// put all files with collectibles in a list and the lookup file separately
			String synchFolderPath = mFilePathHelper.getTempPath() + "synch" + File.separator;
			File synchFolder = new File(synchFolderPath);
			File[] files = synchFolder.listFiles();
			// put everything except for the lookupdata file into a list of files
			List<File> colFiles = new ArrayList<>();
			// put the lookupdata file in lookUpFile
			File lookUpFile = null;

			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					// always exclude folder
					if (!files[i].isDirectory())
					{
						// special situation for the lookupdata file
						if (files[i].toString().contains("lookupdata"))
						{
							lookUpFile = files[i];
						}
						else
						{
							colFiles.add(files[i]);
						}
					}
				}
			}

			if (lookUpFile == null)
			{
				sendMessage(IMPORT_ERROR);
				return;
			}

			// get the path of the file with the lookupitems
			mLookUpItemXMLPath = lookUpFile.getAbsolutePath();
			// put the list with collectible files in a member variable
			mCollectibleFiles = colFiles;

			// Each step starts the next one only from its onPostExecute, so cancelling stops the
			// chain at the current step: unzip, clean up, move covers, lookup items, collectibles.
			if (!isCancelled())
			{
				cleanUp();
			}
		}
	}

	public void cleanUp()
	{
		sendMessage(IMPORT_CLEANUP);

		mCleanUpTask = new CleanUpTask(mZipFilePath);
		mCleanUpTask.execute();

	}

	public void moveCovers()
	{
		sendMessage(IMPORT_MOVING_COVERS);

		mMoveCoversTask = new MoveCoversTask();
		mMoveCoversTask.execute();
	}

	private class MoveCoversTask extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected Void doInBackground(Void... params)
		{
			String location = mFilePathHelper.getTempPath() + "synch" + File.separator + "large" + File.separator;
			File coversFile = new File(location);
			// Creating the source folder guarantees listFiles returns an array, not null, when the
			// archive holds no large covers.
			coversFile.mkdirs();

			// create cover image folder
			String coversPath = mFilePathHelper.getLargeCoverImagePath();
			File coversDir = new File(coversPath);
			coversDir.mkdirs();

			try
			{
				for (File file : coversFile.listFiles())
				{
					String filePath = coversDir.getAbsolutePath() + File.separator + file.getName();
					File f = new File(filePath);
					// An existing cover with the same name is deleted first, because moving onto
					// an existing file makes moveFileToDirectory throw and cancels the remaining
					// moves.
					if (f.exists())
					{
						f.delete();
					}
					FileUtils.moveFileToDirectory(file, coversDir, true);
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
				cancel(true);
			}

			if (isCancelled())
			{

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (!isCancelled())
			{
				importLookUpItems();
			}
		}
	}

	public void importLookUpItems()
	{
		sendMessage(IMPORT_LOOKUPITEMS);

		mLookUpItemImportTask = new LookUpItemImportTask(mLookUpItemXMLPath, new LookUpItemImportTask.OnLookUpItemImportCompleteListener()
		{
			@Override
			public void onLookUpItemImportComplete(boolean isSuccessful)
			{
				if (isSuccessful)
				{
					importCollectibles();
				}
				else
				{
					sendMessage(IMPORT_ERROR);
				}
			}
		}, mDatabase, mLookUpItemParserConfigInterface);

		mLookUpItemImportTask.execute();
	}

	public void importCollectibles()
	{
		sendMessage(IMPORT_COLLECTIBLES);

		mCollectibleImportTask = new CollectibleImportTask(mCollectibleFiles, new CollectibleImportTask.OnCollectibleImportCompleteListener()
		{
			@Override
			public void onCollectibleImportComplete(boolean isSuccessful)
			{
				if (isSuccessful)
				{
					// Cleaning up after all operation are finished
					postImportCleanUp();
					// Temp files and the source zip are deleted before listeners are told the
					// import is done.
					sendMessage(IMPORT_DONE);
				}
				else
				{
					sendMessage(IMPORT_ERROR);
				}
			}

			@Override
			public void onCollectibleImportProgess(int newRecord)
			{
				if (mImportServiceProgressListener != null)
				{
					// Progress is reported against the total count from the metadata, which is 0
					// if that element was absent.
					mImportServiceProgressListener.onImportProgress(newRecord, mTotalCount);
				}
			}
		}, mCollectibleConfigProvider);

		// Setting the current app's license
		mCollectibleImportTask.mCurrentLicense = mIapHelper.getLicense();
		mCollectibleImportTask.execute();
	}

	@Override
	public IBinder onBind(Intent arg0)
	{
		return mBinder;
	}

	@Override
	public void onCreate()
	{
		mDatabase = CLZApplication.getInstance().getDatabase();
		mFilePathHelper = CLZApplication.getInstance().getFilePathHelper();
		mPrefs = CLZApplication.getInstance().getPrefs();
		mIapHelper = CLZApplication.getInstance().getIapHelper();
		super.onCreate();
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		super.onUnbind(intent);
		// Returning false means onRebind is not called when a client binds again.
		return false;
	}

	public void postImportCleanUp()
	{
		// clean up
		String tempFilePath = mFilePathHelper.getTempPath();
		try
		{
			FileUtils.deleteDirectory(new File(tempFilePath));

			// Deletes the source zip itself, for both the WIFI and the zip-file routes.
			if (StringUtils.isNotEmpty(mZipFilePath))
			{
				File file = new File(mZipFilePath);
				file.delete();
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	public class ImportServiceBinder extends Binder
	{
		/**
		 * Clients call the setters on this instance before starting an import, because the tasks
		 * read those fields.
		 */
		public ImportService getService()
		{
			// Return this instance of ImportService so clients can call public methods
			return ImportService.this;
		}
	}

	private enum ImportMethod
	{
		WIFI,
		ZIPFILE
	}

	public enum SyncType
	{
		REPLACE,
		UPDATE
	}

	private class ParseMetadataTask extends AsyncTask<Void, Void, Void>
	{

		@Override
		protected Void doInBackground(Void... params)
		{
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid)
		{

		}
	}

	private class CleanUpTask extends AsyncTask<Void, Void, Void>
	{
		private String mFilePath;
		private DeleteDatabaseWorkFragment mDeleteDatabaseWorkFragment;

		public CleanUpTask(String zipFilePath)
		{
			mFilePath = zipFilePath;
			try
			{
				// Requires a public no-argument constructor and setDeleteDatabaseWorkFragmentClass
				// to have been called before cleanUp; on failure the fragment stays null.
				mDeleteDatabaseWorkFragment = mDeleteDatabaseWorkFragmentClass.newInstance();
			}
			catch (IllegalAccessException | InstantiationException e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... params)
		{
			//
			// parsing metadata
			//
			mSyncType = null;
			try
			{
				long start = System.currentTimeMillis();

				// initializing all VTD related classes
				VTDGen vg = new VTDGen();
				// Metadata is read from the first collectible file, parsed without namespace
				// awareness. An empty list throws here, the catch below absorbs it, and the sync
				// type stays unset, so no wipe happens.
				vg.parseFile(mCollectibleFiles.get(0).getAbsolutePath(), false);
				VTDNav nav = vg.getNav();

				nav.toElement(VTDNav.FIRST_CHILD, "meta");

				// The bookmark pins the cursor on the meta element; each setCursorPosition returns
				// there so every FIRST_CHILD search starts from meta, not from the previously
				// found sibling.
				BookMark bm = new BookMark(nav);

				// an error will be thrown if the synctype value cannot be parsed
				if (nav.toElement(VTDNav.FIRST_CHILD, "synctype"))
				{
					int text = nav.getText();
					// getText returns -1 when the element has no text; the sync type then stays
					// unset.
					if (text != -1)
					{
						String synctype = nav.toString(text);
						// Matching ignores case; "fullexport" is handled as a full replace.
						if (synctype.toLowerCase().equals("replace") || synctype.toLowerCase().equals("fullexport"))
						{
							mSyncType = SyncType.REPLACE;
						}
						else if (synctype.toLowerCase().equals("update"))
						{
							mSyncType = SyncType.UPDATE;
						}
						else
						{
							// The catch below takes it and the sync type stays unset, as with no
							// text.
							throw new Exception("Cannot parse the sync type");
						}
					}
				}
				bm.setCursorPosition();
				if (nav.toElement(VTDNav.FIRST_CHILD, "xmlversion"))
				{
					int text = nav.getText();
					if (text != -1)
					{
						String xmlversion = nav.toString(text);
						// A non-numeric value throws NumberFormatException, which ends parsing of
						// all later fields.
						mXMLVersion = Integer.parseInt(xmlversion);
					}
				}
				bm.setCursorPosition();
				if (nav.toElement(VTDNav.FIRST_CHILD, "collectionname"))
				{
					int text = nav.getText();
					if (text != -1)
					{
						mCollectionName = nav.toString(text);
					}
				}
				bm.setCursorPosition();
				if (nav.toElement(VTDNav.FIRST_CHILD, "appversion"))
				{
					int text = nav.getText();
					if (text != -1)
					{
						mDesktopAppVersion = nav.toString(text);
					}
				}
				bm.setCursorPosition();
				if (nav.toElement(VTDNav.FIRST_CHILD, "application"))
				{
					int text = nav.getText();
					if (text != -1)
					{
						mDesktopAppVariant = nav.toString(text);
					}
				}
				bm.setCursorPosition();
				if (nav.toElement(VTDNav.FIRST_CHILD, "resolution"))
				{
					int text = nav.getText();
					if (text != -1)
					{
						mImageResolution = nav.toString(text);
					}
				}
				bm.setCursorPosition();
				if (nav.toElement(VTDNav.FIRST_CHILD, "totalcount"))
				{
					int text = nav.getText();
					if (text != -1)
					{
						String totalcount = nav.toString(text);
						mTotalCount = Integer.parseInt(totalcount);
					}
				}
				bm.setCursorPosition();
				if (nav.toElement(VTDNav.FIRST_CHILD, "insertcount"))
				{
					int text = nav.getText();
					if (text != -1)
					{
						String insertcount = nav.toString(text);
						mInsertsCount = Integer.parseInt(insertcount);
					}
				}
				bm.setCursorPosition();
				if (nav.toElement(VTDNav.FIRST_CHILD, "updatecount"))
				{
					int text = nav.getText();
					if (text != -1)
					{
						String updatecount = nav.toString(text);
						mUpdatesCount = Integer.parseInt(updatecount);
					}
				}
				bm.setCursorPosition();
				if (nav.toElement(VTDNav.FIRST_CHILD, "deletecount"))
				{
					int text = nav.getText();
					if (text != -1)
					{
						String deletecount = nav.toString(text);
						mDeletesCount = Integer.parseInt(deletecount);
					}
				}

				long difference = System.currentTimeMillis() - start;
				Log.i(LOG, "Metadata parsed in :" + difference + "ms");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

			// if the sync type is replace, then destroy DB data and the stored images.
			// afterwards the LastUpdateCount is set to -2
			if (mSyncType == SyncType.REPLACE)
			{
				// Cancellation is checked only between steps, so a cancel during the database wipe
				// still lets the wipe finish before returning.
				mDeleteDatabaseWorkFragment.deleteDatabaseSynchronized();

				if (isCancelled())
				{
					return null;
				}

				try
				{
					String imagePath = mFilePathHelper.getImagePath();
					File imageDir = new File(imagePath);
					FileUtils.deleteDirectory(imageDir);
					Picasso picasso = Picasso.get();
					PicassoTools.clearCache(picasso);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}

				if (isCancelled())
				{
					return null;
				}
			}

			// Runs for both sync types, and also when metadata parsing failed.
			mPrefs.setLastUpdateCount(-2);
			mPrefs.setShouldShowDirectExportNoSyncDialog(true);

			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			if (!isCancelled())
			{
				moveCovers();
			}
		}
	}

	public interface ImportServiceProgressListener
	{
		public void onImportProgress(int currentRecord, int totalCount);
	}
}
