/*
 * Imports lookup lists from a sync XML file into the database on a background thread. The file is
 * parsed once with VTD-XML. Then, for each parser config, an XPath selects the elements under
 * /sync/lookupdata, each becomes an instance of the config's entity class, and the collected items
 * are inserted with createIfNotExists in one DAO batch while auto-commit is off. The listener
 * hears false when parsing or any config fails, and true from onPostExecute only when the task was
 * not cancelled.
 */
package com.renvinia.android;

import android.os.AsyncTask;
import android.util.Log;

import com.renvinia.android.database.Database;
import com.renvinia.android.entity.LookUpItem;
import com.renvinia.android.roboguice.LookUpItemParserConfigInterface;
import com.j256.ormlite.dao.Dao;
import com.ximpleware.AutoPilot;
import com.ximpleware.BookMark;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LookUpItemImportTask extends AsyncTask<Void, Void, Void> {
	private static final String LOG = LookUpItemImportTask.class.getName();
	private OnLookUpItemImportCompleteListener mOnLookUpItemImportCompleteListener;
	private String mLookUpItemFilePath;
	private LookUpItemParserConfigInterface configProvider;
	private Database mDatabase;

	public LookUpItemImportTask(String lookUpItemFilePath,
	                            OnLookUpItemImportCompleteListener onLookUpItemImportCompleteListener,
	                            Database database,
	                            LookUpItemParserConfigInterface configProvider) {
		mLookUpItemFilePath = lookUpItemFilePath;
		mOnLookUpItemImportCompleteListener = onLookUpItemImportCompleteListener;
		mDatabase = database;
		this.configProvider = configProvider;
	}

	@Override
	protected Void doInBackground(Void... params) {
		List<LookUpItemParserConfig> lookUpItemParserConfigs = configProvider.getLookUpItemParserConfigs();
		long start = System.currentTimeMillis();

		File lookUpItemFile = new File(mLookUpItemFilePath);
		final VTDGen vg = new VTDGen();
		// A parse failure cancels the task so onPostExecute stays silent, and the listener is told
		// false right here, on the background thread.
		if (!vg.parseFile(lookUpItemFile.getAbsolutePath(), false)) {
			cancel(true);
			mOnLookUpItemImportCompleteListener.onLookUpItemImportComplete(false);
			return null;
		}
		final VTDNav vn = vg.getNav();

		long diff = (System.currentTimeMillis() - start);
		Log.i(LOG, lookUpItemFile.getName() + "parsed in :" + diff + "ms");

		start = System.currentTimeMillis();

		int lookUpItemTotalCount = 0;

		// Configs run in list order, and each one's batch is committed before the next starts, so
		// a cancel stops later configs but keeps earlier ones.
		for (LookUpItemParserConfig lookUpItemParserConfig : lookUpItemParserConfigs) {
			if (isCancelled()) {
				Log.d(LOG, "Cancelled!");
				break;
			}

			Log.d(LOG, "--- " + lookUpItemParserConfig.getMainTagName() + " ---");



			// For main tag "genres" and sub tag "genre" this gives
			// "/sync/lookupdata/genres/genre".
			String xpathString = "/sync/lookupdata" + "/" + lookUpItemParserConfig.getMainTagName() + "/" + lookUpItemParserConfig.getSubTagName();
			AutoPilot ap = new AutoPilot();
			final List<LookUpItem> items = new ArrayList<>();

			try {
				final Dao currentDao = mDatabase.getDaoForClass(lookUpItemParserConfig.getClazz());
				setAutoCommit(currentDao, false);
				ap.selectXPath(xpathString);
				ap.bind(vn);
				// evalXPath moves the cursor to the first match; later items are reached by
				// walking following sibling elements, not by further XPath results.
				if (ap.evalXPath() != -1)
				{
					do {
						if (isCancelled()) {
							break;
						}
						try {
							final LookUpItem item = (LookUpItem) lookUpItemParserConfig.getClazz().newInstance();
							// The bookmark puts the cursor back after loadFromXML, so the sibling
							// walk resumes from this element.
							BookMark subBookMark = new BookMark(vn);
							item.loadFromXML(subBookMark);
							subBookMark.setCursorPosition();
							items.add(item);
							lookUpItemTotalCount++;
						} catch (IllegalAccessException | InstantiationException e) {
							e.printStackTrace();
						}

					} while (vn.toElement(VTDNav.NEXT_SIBLING));
				}


				// On cancel the collected items are dropped and auto-commit is turned back on
				// before leaving.
				if (isCancelled()) {
					setAutoCommit(currentDao, true);
					Log.d(LOG, "Cancelled!");
					break;
				}

				// All items go in through one batch, and items whose ID already exists in the
				// table are not inserted again.
				mDatabase.getDaoForClass(lookUpItemParserConfig.clazz).callBatchTasks(new Callable() {
					@Override
					public Object call() throws SQLException {
						long innerStart = System.currentTimeMillis();
						for (LookUpItem item : items) {
							currentDao.createIfNotExists(item);
						}
						long innerDiff = (System.currentTimeMillis() - innerStart);
						Log.i(LOG, "LookupItems inserted in " + innerDiff + "ms");
						return null;
					}
				});
				setAutoCommit(currentDao, true);

			} catch (Exception e) {
				e.printStackTrace();
				cancel(true);
				mOnLookUpItemImportCompleteListener.onLookUpItemImportComplete(false);
				return null;
			}


			ap.resetXPath();
		}

		diff = (System.currentTimeMillis() - start);
		// With no items the per-item time is 0, which avoids dividing by zero.
		long perItem = lookUpItemTotalCount > 0 ? diff / lookUpItemTotalCount : 0;
		Log.i(LOG, lookUpItemTotalCount + " items parsed in " + diff + "ms (" + perItem + "ms per item) ");

		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		// Runs on the UI thread after doInBackground; the check makes sure success is reported
		// only when no cancel happened.
		if (!isCancelled()) {
			mOnLookUpItemImportCompleteListener.onLookUpItemImportComplete(true);
		}
	}

	public void setOnLookUpItemImportCompleteListener(OnLookUpItemImportCompleteListener onLookUpItemImportCompleteListener) {
		this.mOnLookUpItemImportCompleteListener = onLookUpItemImportCompleteListener;
	}

	public interface OnLookUpItemImportCompleteListener {
		void onLookUpItemImportComplete(boolean success);
	}

	/**
	 * Turns auto-commit of the DAO's connection off (a transaction begins) or on again (the
	 * transaction is committed); ORMLite 5 takes the connection.
	 */
	private static void setAutoCommit(Dao<?, ?> dao, boolean autoCommit) throws java.sql.SQLException
	{
		// The read-write connection for the DAO's table is borrowed only for this call and
		// returned in finally, even when setAutoCommit throws.
		com.j256.ormlite.support.DatabaseConnection connection = dao.getConnectionSource().getReadWriteConnection(dao.getTableName());
		try {
			dao.setAutoCommit(connection, autoCommit);
		}
		finally {
			dao.getConnectionSource().releaseConnection(connection);
		}
	}
}
