/*
 * Imports collectibles from a list of sync XML files on a background thread, and reports progress
 * and the outcome to a listener on the main thread. Each file is parsed with VTD-XML and handled
 * in three passes. Items under /sync/inserts are built and created. Items under /sync/updates are
 * deleted by id and then rebuilt and created again. Ids under /sync/deletes are deleted. Each pass
 * walks sibling item elements through a bookmark, so the cursor can return to the item after
 * helpers move it. Auto-commit on the DAO connection is switched off and on around the passes, a
 * shared counter is published as items are stored, and parse, navigation and SQL failures cancel
 * the task so that onCancelled reports false instead of onPostExecute reporting true.
 */
package com.renvinia.android.util;

import android.os.AsyncTask;
import android.util.Log;

import com.renvinia.android.CLZApplication;
import com.renvinia.android.CollectibleParserConfig;
import com.renvinia.android.database.Database;
import com.renvinia.android.entity.Collectible;
import com.renvinia.android.iap.License;
import com.renvinia.android.roboguice.CollectibleParserConfigInterface;
import com.j256.ormlite.dao.Dao;
import com.ximpleware.AutoPilot;
import com.ximpleware.BookMark;
import com.ximpleware.NavException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.collections4.ListUtils;

public class CollectibleImportTask extends AsyncTask<Void, Integer, Void>
{
	private final static String LOG = CollectibleImportTask.class.getName();

	public interface OnCollectibleImportCompleteListener
	{
		void onCollectibleImportComplete(boolean success);
		void onCollectibleImportProgess(int progressComplete);
	}

	/**
	 * Mutable counter holder: the anonymous Callables below can only capture final locals, so they
	 * increment this object's field instead of a local int. One instance is shared across all
	 * files and passes, so published values keep rising from one file to the next.
	 */
	public class Progress
	{
		int progress = 0;
	}

	private List<File> mCollectibleFiles;
	/**
	 * Both helpers are fetched from the application singleton when the task is constructed, so the
	 * application must be set up before a task is created.
	 */
	private Database mDatabase = CLZApplication.getInstance().getDatabase();
	private FilePathHelper mFilePathHelper = CLZApplication.getInstance().getFilePathHelper();
	private OnCollectibleImportCompleteListener mOnCollectibleImportCompleteListener;
	private CollectibleParserConfigInterface mCollectibleConfigProvider;
	/**
	 * Set at the start of doInBackground; collectibleForBookMark reads its class, so no item may
	 * be built before that.
	 */
	CollectibleParserConfig<Collectible> mConfig;

	public License mCurrentLicense;

	public CollectibleImportTask(List<File> files, OnCollectibleImportCompleteListener onCollectibleImportCompleteListener, CollectibleParserConfigInterface collectibleConfigProvider)
	{
		mCollectibleFiles = files;
		mOnCollectibleImportCompleteListener = onCollectibleImportCompleteListener;
		mCollectibleConfigProvider = collectibleConfigProvider;
	}

	/**
	 * Builds one collectible from the item element the bookmark points at. A new instance of the
	 * configured class gets the database and defaults, and its delayed-insert buffers are prepared
	 * before loadFromXML fills it. Returns null if the class cannot be instantiated; on a
	 * navigation error it cancels the task and returns the partly loaded object.
	 */
	private Collectible collectibleForBookMark(BookMark bookMark)
	{
		Collectible collectible = null;

		try
		{
			collectible = mConfig.getClazz().newInstance();
			collectible.setDatabase(mDatabase); // as CollectibleObjectFactory does: loadFromXML reaches the notes through it
			collectible.setDefaultValues();
			collectible.prepareDelayedInsertsBuffers();
			collectible.loadFromXML(bookMark);

			// Example: with id 42 the file looked up is the large cover path followed by 42.jpg,
			// and the path is set only when that file exists.
			File bigFrontImage = new File(mFilePathHelper.getLargeCoverImagePath() + collectible.getId() + ".jpg");
			if(bigFrontImage.exists())
			{
				collectible.setFrontCoverLargePath(bigFrontImage.getAbsolutePath());
			}
		}
		catch(NavException ex)
		{
			ex.printStackTrace();
			cancel(true);	// this func gets called on background thread. After this cancel call onPostExecute will not be called
		}
		catch (IllegalAccessException e)
		{
			e.printStackTrace();
		}
		catch (InstantiationException e)
		{
			e.printStackTrace();
		}
		return collectible;
	}

	/**
	 * Reads the integer text of the first child element named id under the bookmarked item, so
	 * <id>17</id> gives 17. Returns 0 when there is no id child or it has no text. Text that is
	 * not a number throws NumberFormatException, which the caller's catch turns into a cancel.
	 */
	private int intForBookMark(BookMark bookMark)
	{
		int result = 0;

		try
		{
			VTDNav navigator = VTDHelp.getNavigatorAtBookMark(bookMark);
			if(navigator.toElement(VTDNav.FIRST_CHILD, "id"))
			{
				int stringPosition = navigator.getText();
				if(stringPosition != -1)
				{
					String idString = navigator.toString(stringPosition);
					result = Integer.parseInt(idString);
				}
			}
			// Puts the cursor back on the item element, so the caller's sibling step moves on from
			// the item and not from inside it.
			bookMark.setCursorPosition();
		}
		catch (NavException ex)
		{
			ex.printStackTrace();
			cancel(true);	// this func gets called on background thread. After this cancel call onPostExecute will not be called
		}
		return result;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		// The config must be fetched before any item is built, since collectibleForBookMark
		// instantiates its class.
		mConfig = mCollectibleConfigProvider.getCollectibleParserConfig();
		final Progress progress = new Progress();

		try
		{
			final Dao<Collectible, Integer> collectibleDao = mDatabase.getDaoForClass(mConfig.getClazz());
			// From here the connection runs without auto-commit, so a file's inserts are grouped
			// until auto-commit is turned on again at the start of the updates pass.
			setAutoCommit(collectibleDao, false);

			Iterator<File> iterator = mCollectibleFiles.iterator();
			while(iterator.hasNext())
			{
				File file = iterator.next();
				if( isCancelled() )
				{
					Log.d(LOG, "Cancelled!");
					break;
				}
				VTDGen gen = new VTDGen();

				long start = System.currentTimeMillis();
				// Parsing is namespace-unaware (false). A file that fails to parse restores
				// auto-commit, then cancels and stops the whole import, so later files are never
				// read.
				if( !gen.parseFile(file.getAbsolutePath(), false) )
				{
					setAutoCommit(collectibleDao, true);
					cancel(true);	// this func gets called on background thread. After this cancel call onPostExecute will not be called
					return null;
				}
				Log.i(LOG, file.getName() + "parsed in :" + (System.currentTimeMillis() - start) + "ms");

				final VTDNav navigator = gen.getNav();

				try
				{
					// evalXPath leaves the navigator on the first matching item, and the do/while
					// then steps through its following sibling elements.
					AutoPilot pilot = new AutoPilot();
					String xpath = "/sync/inserts/itemlist/item";
					//select the xpath to apply to
					pilot.selectXPath(xpath);
					//bind with a navigator
					pilot.bind(navigator);

					// Filled by the first batch task and read by the second. Nothing is written
					// while items are being built.
					final List<Collectible> collectibleList = new ArrayList<Collectible>();

					if( pilot.evalXPath() != -1 )
					{
						mDatabase.getDaoForClass(mConfig.getClazz()).callBatchTasks(new Callable<Void>()
						{
							@Override
							public Void call() throws NavException
							{
								do
								{
									if( isCancelled() )
									{
										Log.d(LOG, "Cancelled!");
										// This break leaves only the item loop. The check after
										// this batch is what leaves the file loop.
										break;
									}

									//The bookmark anchors the cursor position and allows us to
									//get the position after moving the cursor around
									long parseStart = System.currentTimeMillis();

									BookMark bookMark = new BookMark(navigator);
									Collectible collectible = collectibleForBookMark(bookMark);
									collectibleList.add(collectible);
									// The cursor must be back on the item before toElement(NS),
									// which would otherwise step from wherever loading left it.
									bookMark.setCursorPosition();

									long parseTime = System.currentTimeMillis() - parseStart;
									Log.i(LOG, collectible.getTitle() + " parsed in " + parseTime  + "ms");
								}
								while(navigator.toElement(VTDNav.NS));

								if( isCancelled() )
								{
									Log.d(LOG, "Cancelled!");
								}

								return null;
							}
						});

						// A cancel during building leaves the file loop here, before any of this
						// file's items are stored.
						if( isCancelled() )
						{
							Log.d(LOG, "Cancelled!");
							break;
						}

						mDatabase.getDaoForClass(mConfig.getClazz()).callBatchTasks(new Callable<Void>()
						{
							@Override
							public Void call() throws SQLException
							{
								long insertAllStart = System.currentTimeMillis();
								for(Collectible collectible: collectibleList)
								{
									long insertStart = System.currentTimeMillis();
									Log.d(LOG, "Inserting: " + collectible.getTitle());
									// create must come first so that the item has a stored row
									// when performDelayedInserts writes what loading buffered. The
									// row is then updated, reloaded with refresh before
									// syncDuplicateFields, and updated a second time.
									collectibleDao.create(collectible);
									collectible.performDelayedInserts();
									collectibleDao.update(collectible);
									collectible.updateSearchFields(false);
									Log.i(LOG, collectible.getTitle() + " inserted in " + (System.currentTimeMillis() - insertStart)  + "ms");

									// The counter rises before the refresh but is published only
									// after the second update, so there is one step per stored
									// item.
									progress.progress++;

									collectibleDao.refresh(collectible);
									collectible.syncDuplicateFields();
									collectibleDao.update(collectible);

									CollectibleImportTask.this.publishProgress(progress.progress);
								}

								long insertAllTime = System.currentTimeMillis() - insertAllStart;
								Log.i(LOG, "Collectibles inserted in " + insertAllTime  + "ms");
								return null;
							}
						});

						if( isCancelled() )
						{
							Log.d(LOG, "Cancelled!");
							break;
						}
					}

					pilot.resetXPath();
				}
				catch (Exception ex)
				{
					// Any exception in the inserts pass cancels the task, restores auto-commit and
					// stops the import.
					ex.printStackTrace();
					cancel(true);	// this func gets called on background thread. After this cancel call onPostExecute will not be called
					setAutoCommit(collectibleDao, true);
					return null;
				}

				// Turning auto-commit back on ends this file's insert grouping, so the updates
				// pass runs with auto-commit until it is switched off near its end.
				try
				{
					// start updates
					setAutoCommit(collectibleDao, true);

					AutoPilot pilot = new AutoPilot();
					String xpath = "/sync/updates/itemlist/item";
					//select the xpath to apply to
					pilot.selectXPath(xpath);
					//bind with a navigator
					pilot.bind(navigator);

					if( pilot.evalXPath() != -1 )
					{
						// Collects the id of every update item. These rows are deleted below, and
						// the same items are then stored again from the XML.
						final List<Integer> updatesList = new ArrayList<Integer>();

						do
						{
							if( isCancelled() )
							{
								Log.d(LOG, "Cancelled!");
								break;
							}

							BookMark bookMark = new BookMark(navigator);
							int id = intForBookMark(bookMark);
							updatesList.add(id);
							bookMark.setCursorPosition();
						}
						while(navigator.toElement(VTDNav.NS));

						// A cancel while ids are being collected leaves the file loop before
						// anything in the updates pass is deleted.
						if( isCancelled() )
						{
							Log.d(LOG, "Cancelled!");
							break;
						}

						// Example: 60 ids give partitions of 25, 25 and 10, and each deleteIds
						// call receives one partition.
						final List<List<Integer>> partitionedUpdates = ListUtils.partition(updatesList, 25);

						mDatabase.getDaoForClass(mConfig.getClazz()).callBatchTasks(new Callable<Void>() {
							@Override
							public Void call() {
								long prepareForDeleteStart = System.currentTimeMillis();

								for(List<Integer> partition: partitionedUpdates)
								{
									for(Integer id: partition)
									{
										// Ids with no stored collectible are skipped here, but
										// deleteIds still receives them.
										Collectible collectible = mDatabase.getCollectible(id);

										if(collectible != null)
										{
											// The flag is set only around prepareForDelete and
											// cleared right after, so it affects only that call;
											// the deletes pass calls prepareForDelete without it.
											collectible.setTransientLeaveTheCoversAloneExclamationMark(true);
											collectible.prepareForDelete();
											collectible.setTransientLeaveTheCoversAloneExclamationMark(false);
										}
									}
								}

								long prepareForDeleteTime = System.currentTimeMillis() - prepareForDeleteStart;
								Log.i(LOG, updatesList.size() + " prepare for delete in " + prepareForDeleteTime  + "ms");
								return null;
							}
						});

						mDatabase.getDaoForClass(mConfig.getClazz()).callBatchTasks(new Callable<Void>() {
							@Override
							public Void call() throws SQLException {

								long deleteStart = System.currentTimeMillis();

								for(List<Integer> partition: partitionedUpdates)
								{
									collectibleDao.deleteIds(partition);
								}

								long deleteTime = System.currentTimeMillis() - deleteStart;
								Log.i(LOG, updatesList.size() + " collectibles deleted in " + deleteTime + "ms");

								return null;
							}
						});

						// A cancel here only logs: the deleted items are inserted again below first.
						if( isCancelled() )
						{
							Log.d(LOG, "Cancelled!");
						}
					}

					// The same XPath is evaluated again from the start, so the update items are
					// walked a second time, now building full collectibles to store.
					pilot.resetXPath();

					{
						// the updated items are inserted again
						if( pilot.evalXPath() != -1 )
						{
							final List<Collectible> collectibleList = new ArrayList<Collectible>();

							mDatabase.getDaoForClass(mConfig.getClazz()).callBatchTasks(new Callable<Void>()
							{
								@Override
								public Void call() throws NavException
								{
									do
									{
										// This check only logs. The loop goes on, so every update
										// item is rebuilt even after a cancel, and the cancel is
										// acted on only after storing.
										if( isCancelled() )
										{
											Log.d(LOG, "Cancelled!");
										}

										//The bookmark anchors the cursor position and allows us to
										//get the position after moving the cursor around
										BookMark bookMark = new BookMark(navigator);
										Collectible collectible = collectibleForBookMark(bookMark);
										collectibleList.add(collectible);
										bookMark.setCursorPosition();
									}
									while(navigator.toElement(VTDNav.NS));

									if( isCancelled() )
									{
										Log.d(LOG, "Cancelled!");
									}

									return null;
								}
							});

							mDatabase.getDaoForClass(mConfig.getClazz()).callBatchTasks(new Callable<Void>()
							{
								@Override
								public Void call() throws SQLException
								{
									long insertAllStart = System.currentTimeMillis();

									for(Collectible collectible: collectibleList)
									{
										Log.d(LOG, "Inserting: " + collectible.getTitle());
										collectibleDao.create(collectible);
										collectible.performDelayedInserts();
										// Reloaded, as in the insert section, so that syncDuplicateFields
										// finds the stored discs.
										collectibleDao.refresh(collectible);
										collectible.syncDuplicateFields();
										collectibleDao.update(collectible);
										collectible.updateSearchFields(false);

										progress.progress++;
										CollectibleImportTask.this.publishProgress(progress.progress);
									}

									long insertAllTime = System.currentTimeMillis() - insertAllStart;
									Log.i(LOG, "Collectibles inserted in " + insertAllTime  + "ms");

									// One extra step after the reinserted items. Example: a first
									// file with 3 inserts, 2 updates and 4 deletes publishes 1, 2
									// and 3, then 4, 5 and 6, then 7 once the deletes are done.
									progress.progress++;
									CollectibleImportTask.this.publishProgress(progress.progress);
									return null;
								}
							});

							// Leaving the file loop here skips the auto-commit change below; the
							// call after the loop turns auto-commit on.
							if( isCancelled() )
							{
								Log.d(LOG, "Cancelled!");
								break;
							}
						}

						// Auto-commit is off only briefly here, because the deletes pass turns it
						// on again right away.
						setAutoCommit(collectibleDao, false);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					cancel(true);	// this func gets called on background thread. After this cancel call onPostExecute will not be called
					return null;
				}

				try
				{
					setAutoCommit(collectibleDao, true);

					AutoPilot pilot = new AutoPilot();
					String xpath = "/sync/deletes/itemlist/item";
					//select the xpath to apply to
					pilot.selectXPath(xpath);
					//bind with a navigator
					pilot.bind(navigator);

					if( pilot.evalXPath() != -1 )
					{
						// Holds the ids of the delete items. Unlike in the updates pass, these
						// rows are not stored again.
						final List<Integer> updatesList = new ArrayList<Integer>();

						do
						{
							if( isCancelled() )
							{
								Log.d(LOG, "Cancelled!");
								break;
							}

							BookMark bookMark = new BookMark(navigator);
							int id = intForBookMark(bookMark);
							updatesList.add(id);
							bookMark.setCursorPosition();
						}
						while(navigator.toElement(VTDNav.NS));

						if( isCancelled() )
						{
							Log.d(LOG, "Cancelled!");
							break;
						}

						final List<List<Integer>> partitionedUpdates = ListUtils.partition(updatesList, 25);

						mDatabase.getDaoForClass(mConfig.getClazz()).callBatchTasks(new Callable<Void>() {
							@Override
							public Void call() {
								long prepareForDeleteStart = System.currentTimeMillis();

								for(List<Integer> partition: partitionedUpdates)
								{
									for(Integer id: partition)
									{
										Collectible collectible = mDatabase.getCollectible(id);

										if(collectible != null)
										{
											collectible.prepareForDelete();
										}
									}
								}

								long prepareForDeleteTime = System.currentTimeMillis() - prepareForDeleteStart;
								Log.i(LOG, updatesList.size() + " prepare for delete in " + prepareForDeleteTime  + "ms");
								return null;
							}
						});

						mDatabase.getDaoForClass(mConfig.getClazz()).callBatchTasks(new Callable<Void>() {
							@Override
							public Void call() throws SQLException {

								long deleteStart = System.currentTimeMillis();

								for(List<Integer> partition: partitionedUpdates)
								{
									collectibleDao.deleteIds(partition);
								}

								long deleteTime = System.currentTimeMillis() - deleteStart;
								Log.i(LOG, updatesList.size() + " collectibles deleted in " + deleteTime + "ms");

								// A single progress step for the whole deletes pass, however many
								// ids it removed.
								progress.progress++;
								CollectibleImportTask.this.publishProgress(progress.progress);
								return null;
							}
						});

						if( isCancelled() )
						{
							Log.d(LOG, "Cancelled!");
							break;
						}
					}

					pilot.resetXPath();

					// Auto-commit is off again when the next file's inserts start, so those
					// inserts are grouped.
					setAutoCommit(collectibleDao, false);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					cancel(true);	// this func gets called on background thread. After this cancel call onPostExecute will not be called
					return null;
				}
			}

			// Auto-commit is turned back on after the last file, or after a break out of the file
			// loop.
			setAutoCommit(collectibleDao, true);
		}
		catch (SQLException e)
		{
			e.printStackTrace();
			cancel(true);	// this func gets called on background thread. After this cancel call onPostExecute will not be called
		}
		return null;
	}

	/**
	 * Runs on the main thread after cancel(true). This is the only place that reports false.
	 */
	@Override
	protected void onCancelled()
	{
		super.onCancelled();
		mOnCollectibleImportCompleteListener.onCollectibleImportComplete(false);
	}

	@Override
	protected void onPostExecute(Void aVoid)
	{
		// A run that was never cancelled reports true, even when the file list was empty.
		if( !isCancelled() )
		{
			mOnCollectibleImportCompleteListener.onCollectibleImportComplete(true);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values)
	{
		super.onProgressUpdate(values);

		// Only the first value is forwarded; each publishProgress call in this class passes one
		// value, the running counter.
		mOnCollectibleImportCompleteListener.onCollectibleImportProgess(values[0]);
	}

	/**
	 * Turns auto-commit of the DAO's connection off (a transaction begins) or on again (the
	 * transaction is committed).
	 */
	private static void setAutoCommit(Dao<?, ?> dao, boolean autoCommit) throws java.sql.SQLException
	{
		// The connection is taken for the DAO's table and is released in finally, even when
		// setAutoCommit throws.
		com.j256.ormlite.support.DatabaseConnection connection = dao.getConnectionSource().getReadWriteConnection(dao.getTableName());
		try {
			dao.setAutoCommit(connection, autoCommit);
		}
		finally {
			dao.getConnectionSource().releaseConnection(connection);
		}
	}
}
