/*
 * Abstract base for items kept in a local ORMLite database, synced as SyncableItems, and shown
 * with cover and backdrop images stored as files on disk. XML enters through a VTD navigator:
 * loadFromXML reads the shared fields, parseLookupItem reads lookup references, and subclasses
 * handle the rest through the abstract update methods. Image setters copy or scale a source file
 * to a new UUID-named file under a FilePathHelper directory, and they delete the previous file
 * first. The many-to-many helpers read and write join rows through mDatabase, so setDatabase must
 * run before they are used. setTitle and setSortTitle clear the cached sort title, and the
 * in-memory leave-covers flag decides whether prepareForDelete deletes any files.
 */
package com.renvinia.android.entity;

import android.content.Context;
import android.text.TextUtils;

import com.renvinia.CLZStringUtils;
import com.renvinia.CLZUtils;
import com.renvinia.XMLStringBuilder;
import com.renvinia.android.ImageUpdateResult;
import com.renvinia.android.add.PrefillData;
import com.renvinia.android.database.Database;
import com.renvinia.android.entity.manytomany.ManyToMany;
import com.renvinia.android.enums.CollectionStatus;
import com.renvinia.android.iap.License;
import com.renvinia.android.search.CoreSearchParameters;
import com.renvinia.android.search.CoreUpdateSettings;
import com.renvinia.android.sync.SyncItem;
import com.renvinia.android.sync.SyncableItem;
import com.renvinia.android.util.FilePathHelper;
import com.renvinia.android.util.ORMLiteUtil;
import com.renvinia.android.util.Prefs;
import com.renvinia.android.util.SaveImage;
import com.renvinia.android.util.VTDHelp;
import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.ximpleware.BookMark;
import com.ximpleware.NavException;
import com.ximpleware.VTDNav;

import jarjar.org.apache.commons.lang3.StringEscapeUtils;
import jarjar.org.apache.commons.lang3.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.apache.commons.collections4.ListUtils;
import org.apache.commons.io.FileUtils;

public abstract class Collectible implements Serializable, SyncableItem {
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_CONNECT_HASH = "connectHash";
	public static final String COLUMN_NAME_INDEX = "index";
	public static final String COLUMN_NAME_TITLE = "title";
	public static final String COLUMN_NAME_SORT_TITLE = "sortTitle";
	public static final String COLUMN_NAME_FRONT_COVER_LARGE_PATH = "frontCoverLargePath";
	public static final String COLUMN_NAME_BACKDROP_PATH = "backdropPath";
	public static final String COLUMN_NAME_BACK_COVER_PATH = "backCoverPath";
	public static final String COLUMN_NAME_USN = "usn";
	public static final String COLUMN_NAME_CLZID = "clzID";
	public static final String COLUMN_NAME_COLLECTION_STATUS = "collectionStatus";
	public static final String COLUMN_NAME_CURRENT_VALUE = "currentValue";
	public static final String COLUMN_NAME_PURCHASE_PRICE = "purchasePrice";
	public static final String COLUMN_NAME_PURCHASE_DATE_YEAR = "purchaseDateYear";
	public static final String COLUMN_NAME_PURCHASE_DATE_MONTH = "purchaseDateMonth";
	public static final String COLUMN_NAME_PURCHASE_DATE_DAY = "purchaseDateDay";
	public static final String COLUMN_NAME_QUANTITY = "quantity";
	public static final String COLUMN_NAME_DIRTY = "dirty";
	public static final String COLUMN_NAME_HAS_CUSTOM_COVER = "hasCustomCover";
	public static final String COLUMN_NAME_HAS_CUSTOM_BACK_COVER = "hasCustomBackCover";

	/**
	 * Foreign-key column names: searchfields_id holds the id of the linked SearchFields row.
	 */
	public static final String COLUMN_NAME_SEARCHFIELDS = "searchfields_id";
	public static final String COLUMN_NAME_SUBCOLLECTION = "subcollection_id";

	/**
	 * Legacy column names that are still mapped to fields below, so the columns stay in the table
	 * schema.
	 */
	@Deprecated
	public static final String COLUMN_NAME_FRONT_COVER_SMALL_PATH = "frontCoverSmallPath";
	@Deprecated
	public static final String COLUMN_NAME_ADDED_DATE_YEAR = "addedDateYear";
	@Deprecated
	public static final String COLUMN_NAME_ADDED_DATE_MONTH = "addedDateMonth";
	@Deprecated
	public static final String COLUMN_NAME_ADDED_DATE_DAY = "addedDateDay";
	@Deprecated
	public static final String COLUMN_NAME_LAST_MODIFIED_DATE_YEAR = "lastModifiedDateYear";
	@Deprecated
	public static final String COLUMN_NAME_LAST_MODIFIED_DATE_MONTH = "lastModifiedDateMonth";
	@Deprecated
	public static final String COLUMN_NAME_LAST_MODIFIED_DATE_DAY = "lastModifiedDateDay";

	private static final String LOG = Collectible.class.getName();

	/**
	 * Pixel bounds passed to SaveImage.setImage when a cover is scaled instead of copied; both the
	 * front and back cover setters use them.
	 */
	public static final int FRONT_COVER_LARGE_MAX_WIDTH = 600;
	public static final int FRONT_COVER_LARGE_MAX_HEIGHT = 1000;

	/**
	 * Database handle, not a column; getManyToManyFor, clearManyToManyFor and the addManyToMany
	 * helpers dereference it, so it must be set via setDatabase before they run.
	 */
	@SuppressWarnings("WeakerAccess")
	protected Database mDatabase;

	@DatabaseField(columnName = COLUMN_NAME_ID, id = true)
	protected int id;

	/**
	 * Indexed column; getGUID returns this value as the item's sync identity, and loadFromXML
	 * fills it from the hash element.
	 */
	@DatabaseField(columnName = COLUMN_NAME_CONNECT_HASH, index = true)
	protected String connectHash;

	@DatabaseField(columnName = COLUMN_NAME_INDEX)
	protected int index;

	/**
	 * Sync sequence number; updateWithSyncItem and setUSN overwrite it.
	 */
	@DatabaseField(columnName = COLUMN_NAME_USN)
	protected int mUSN;

	/**
	 * Reported by isDirty; copyFrom sets it to true.
	 */
	@DatabaseField(columnName = COLUMN_NAME_DIRTY)
	protected boolean mDirty;
	@DatabaseField(columnName = COLUMN_NAME_CLZID)
	protected String clzID;
	@DatabaseField(columnName = COLUMN_NAME_COLLECTION_STATUS)
	protected CollectionStatus collectionStatus;
	@DatabaseField(columnName = COLUMN_NAME_CURRENT_VALUE)
	protected String currentValue;
	@DatabaseField(columnName = COLUMN_NAME_PURCHASE_PRICE)
	protected String purchasePrice;
	@DatabaseField(columnName = COLUMN_NAME_PURCHASE_DATE_YEAR)
	protected int purchaseDateYear;
	@DatabaseField(columnName = COLUMN_NAME_PURCHASE_DATE_MONTH)
	protected int purchaseDateMonth;
	@DatabaseField(columnName = COLUMN_NAME_PURCHASE_DATE_DAY)
	protected int purchaseDateDay;
	@DatabaseField(columnName = COLUMN_NAME_QUANTITY)
	protected int quantity;

	/**
	 * Legacy date parts, written only through the private setters that setDateAdded and
	 * setDateModified use.
	 */
	@Deprecated
	@DatabaseField(columnName = COLUMN_NAME_ADDED_DATE_YEAR)
	protected int mAddedDateYear;
	@Deprecated
	@DatabaseField(columnName = COLUMN_NAME_ADDED_DATE_MONTH)
	protected int mAddedDateMonth;
	@Deprecated
	@DatabaseField(columnName = COLUMN_NAME_ADDED_DATE_DAY)
	protected int mAddedDateDay;
	@Deprecated
	@DatabaseField(columnName = COLUMN_NAME_LAST_MODIFIED_DATE_YEAR)
	protected int mLastModifiedDateYear;
	@Deprecated
	@DatabaseField(columnName = COLUMN_NAME_LAST_MODIFIED_DATE_MONTH)
	protected int mLastModifiedDateMonth;
	@Deprecated
	@DatabaseField(columnName = COLUMN_NAME_LAST_MODIFIED_DATE_DAY)
	protected int mLastModifiedDateDay;

	@DatabaseField(columnName = COLUMN_NAME_TITLE)
	protected String title;
	@DatabaseField(columnName = COLUMN_NAME_SORT_TITLE)
	private String sortTitle;
	/**
	 * Rebuilt lazily by getGeneratedSortTitle. setSortTitle and setTitle clear it.
	 */
	private String mCachedSortTitle; // not persisted
	@DatabaseField(columnName = COLUMN_NAME_FRONT_COVER_LARGE_PATH)
	protected String frontCoverLargePath;
	/**
	 * Legacy small-cover path; clearFrontCovers still deletes its file and nulls it.
	 */
	@Deprecated
	@DatabaseField(columnName = COLUMN_NAME_FRONT_COVER_SMALL_PATH)
	private String frontCoverSmallPath;
	@DatabaseField(columnName = COLUMN_NAME_BACKDROP_PATH)
	protected String backdropPath;
	@DatabaseField(columnName = COLUMN_NAME_BACK_COVER_PATH)
	protected String mBackCoverPath;

	@DatabaseField(columnName = COLUMN_NAME_HAS_CUSTOM_COVER)
	private boolean mHasCustomCover;
	@DatabaseField(columnName = COLUMN_NAME_HAS_CUSTOM_BACK_COVER)
	private boolean mHasCustomBackCover;

	/**
	 * Foreign SearchFields row: foreignAutoCreate lets ORMLite insert it when it has no id yet,
	 * and foreignAutoRefresh loads it when this row is read; prepareDelayedInsertsBuffers ensures
	 * it isn't null.
	 */
	@DatabaseField(columnName = COLUMN_NAME_SEARCHFIELDS, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
	protected SearchFields searchFields;

	/*
	 When set, prepareForDelete leaves the cover and backdrop files on disk.
	 This doesn't need to be persisted so it isn't.
	 */
	private boolean mTransientLeaveTheCoversAloneExclamationMark;

	@Override
	public String getCloudV2XML(FilePathHelper pathHelper) {
		// The cloud XML is the same text that generateConnectXML builds.
		return generateConnectXML(pathHelper);
	}

	@Override
	public String getCloudV2CoverPath() {
		return frontCoverLargePath;
	}

	@Override
	public String getCloudV2BackCoverPath() {
		return mBackCoverPath;
	}

	@Override
	public boolean getCloudV2HasCustomCover() {
		return hasCustomCover();
	}

	@Override
	public boolean getCloudV2HasCustomBackCover() {
		return hasCustomBackCover();
	}

	@Override
	public abstract boolean getCloudV2HasCustomBoxSetCover();

	@Override
	public abstract boolean getCloudV2HasCustomBoxSetBackCover();

	/**
	 * Base items have no box-set covers; subclasses that do have them return their own paths.
	 */
	public String getBoxSetFrontCoverPath(FilePathHelper pathHelper) {
		return null;
	}

	public String getBoxSetBackCoverPath(FilePathHelper pathHelper) {
		return null;
	}

	public abstract void clearClzCoreIds();

	/**
	 * Copies the data of another collectible into this one, including copies of its cover files
	 *
	 * @param anItemToBeCopied the item to copy from
	 * @param pathHelper       FilePathHelper used for the destination cover paths
	 */
	public void copyFrom(final Collectible anItemToBeCopied, final FilePathHelper pathHelper) {
		// The title goes in through the setters so the cached generated sort title is cleared as
		// well.
		setTitle(anItemToBeCopied.getTitle());
		setSortTitle(anItemToBeCopied.getRawSortTitle());

		setCollectionStatus(anItemToBeCopied.getCollectionStatus());

		// A cover is copied only when the source path is set and the file exists;
		// setFrontCoverFile writes it under a new UUID name, so the two items never share a cover
		// file, and this item's old cover file is deleted first.
		if (anItemToBeCopied.getFrontCoverLargePath() != null && new File(anItemToBeCopied.getFrontCoverLargePath()).exists()) {
			setFrontCoverFile(new File(anItemToBeCopied.getFrontCoverLargePath()), true, 0, pathHelper);
		}

		if (anItemToBeCopied.getBackCoverPath() != null && new File(anItemToBeCopied.getBackCoverPath()).exists()) {
			setBackCoverFile(new File(anItemToBeCopied.getBackCoverPath()), true, pathHelper);
		}

		// Marked dirty so the copy counts as a local change to be synced.
		setClzID(anItemToBeCopied.getClzID());
		setDirty(true);

		setPurchaseDateYear(anItemToBeCopied.purchaseDateYear);
		setPurchaseDateMonth(anItemToBeCopied.purchaseDateMonth);
		setPurchaseDateDay(anItemToBeCopied.purchaseDateDay);
		setQuantity(anItemToBeCopied.quantity);

		// The added date is set to today rather than copied, while the last-modified date parts
		// below come from the source item.
		final Date dateAdded = new Date();
		setDateAdded(dateAdded, CLZUtils.getYear(dateAdded), CLZUtils.getMonth(dateAdded), CLZUtils.getDayOfMonth(dateAdded));
		setSubCollection(anItemToBeCopied.getSubCollection());

		setLastModifiedDateYear(anItemToBeCopied.mLastModifiedDateYear);
		setLastModifiedDateMonth(anItemToBeCopied.mLastModifiedDateMonth);
		setLastModifiedDateDay(anItemToBeCopied.mLastModifiedDateDay);

		setHasCustomCover(anItemToBeCopied.hasCustomCover());
		setHasCustomBackCover(anItemToBeCopied.hasCustomBackCover());
	}

	public abstract String exportToSubmitToCoreXml();

	public abstract String generateConnectXML(FilePathHelper pathHelper);

	/**
	 * Null-tolerant accessor: an absent lookup item yields null instead of throwing.
	 */
	protected static String safeGetDisplayName(final LookUpItem subAttribute) {
		if(subAttribute != null) {
			return subAttribute.getDisplayName();
		}

		return null;
	}

	/**
	 * Returns 0 for a null item, an empty name or a non-numeric name; for example a display name
	 * of "12" gives 12, while "12a" prints a stack trace and gives 0.
	 */
	protected static int safeGetDisplayNameInt(final LookUpItem subAttribute) {
		final String text = safeGetDisplayName(subAttribute);
		if(!TextUtils.isEmpty(text)) {
			try {
				return Integer.parseInt(text);
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	/**
	 * A null or non-numeric clzID makes Integer.parseInt throw NumberFormatException, which is
	 * swallowed, so such items report 0.
	 */
	public int getCLZIDInt() {
		int clzId = 0;
		try {
			clzId = Integer.parseInt(getClzID());
		} catch (NumberFormatException ignored) {

		}
		return clzId;
	}

	public String getBackCoverPath() {
		return this.mBackCoverPath;
	}

	public String getBackdropPath() {
		return backdropPath;
	}

	public String getClzID() {
		return clzID;
	}

	public CollectionStatus getCollectionStatus() {
		return collectionStatus;
	}

	public String getConnectHash() {
		return connectHash;
	}

	public String getCurrentValue() {
		return currentValue;
	}

	public String getDeletedTitle() {
		return getTitle();
	}

	/**
	 * The image to show in the collections list
	 *
	 * @return the image file path
	 */
	public String getDisplayImagePath() {
		return getFrontCoverLargePath();
	}

	@Override
	public String getDisplayString() {
		return getSyncLogTitle();
	}

	public String getFrontCoverLargePath() {
		return frontCoverLargePath;
	}

	@Override
	public String getGUID() {
		return connectHash;
	}

	/**
	 * @return normalized sort title, falling back to the title; cached until the sort title changes
	 */
	public String getGeneratedSortTitle() {
		// Since the cache test is isEmpty, an empty result is rebuilt on every call. The raw sort
		// title wins over the title: for example sortTitle "Matrix, The" is normalized as is, and
		// the title is used only when sortTitle is null or empty.
		if(TextUtils.isEmpty(mCachedSortTitle)) {
			if(!TextUtils.isEmpty(getRawSortTitle())) {
				mCachedSortTitle = CLZStringUtils.normalizeForSorting(getRawSortTitle());
			} else if(!TextUtils.isEmpty(getTitle())) {
				mCachedSortTitle = CLZStringUtils.normalizeForSorting(getTitle());
			} else {
				mCachedSortTitle = "";
			}
		}

		return mCachedSortTitle;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return this.index;
	}

	/**
	 * Returns the lookup items linked to this collectible through the given join table, each
	 * loaded fully by the DAO. On SQL or IO errors the stack trace is printed and whatever has
	 * been collected so far is returned.
	 */
	protected <T extends LookUpItem, M extends ManyToMany> List<T> getManyToManyFor(final Class<M> aManyToManyJoinClass,
	                                                                                final String aManyToManyJoinAliasName,
	                                                                                final Class<T> aLookUpItemClass,
	                                                                                final String aLookUpItemTableAliasName) {
		List<T> theItems = new ArrayList<>();
		try {
			//build a raw query
			Dao<M, Integer> manyToManyJoinDao = mDatabase.getDaoForClass(aManyToManyJoinClass);
			// Subquery over the join table: the lookup ids linked to this collectible's id,
			// ordered by the join row's sort order.
			QueryBuilder<M, Integer> sub = manyToManyJoinDao.queryBuilder();
			sub.selectColumns("lookupitem_id");
			sub.where().eq("collectible_id", id);
			sub.orderBy("sortorder", true);

			// Raw result columns: the lookup item's id first, which the loop reads as array[0],
			// then the join row's sort order.
			String[] rawColumns = {
					ORMLiteUtil.append(aLookUpItemTableAliasName, "id"),
					ORMLiteUtil.append(aManyToManyJoinAliasName, "sortorder"),
			};

			final Dao<T, Integer> lookUpItemDao = mDatabase.getDaoForClass(aLookUpItemClass);
			QueryBuilder<T, Integer> qb = lookUpItemDao.queryBuilder();
			//building the raw query using the subquery. this saves multiple round trips to the database.
			qb.where().in("id", sub);
			// The outer query keeps lookup items whose id is in the subquery and joins the
			// subquery, so a single query returns all matching ids.
			qb.selectRaw(rawColumns);
			qb.leftJoin(sub);

			// The raw result gives only ids, so each item is loaded below with refresh; the
			// iterator holds a database cursor, hence the close in finally.
			CloseableIterator<String[]> iterator = qb.queryRaw().closeableIterator();
			try {
			while(iterator.hasNext()) {
				String[] array = iterator.next();
				// -1 marks a row whose id column could not be parsed; such rows are skipped.
				int lookUpItemId = -1;
				//get the column for the lookup item id
				try { lookUpItemId = Integer.parseInt(array[0]); } catch(NumberFormatException e) { e.printStackTrace(); }
				if(lookUpItemId!=-1) {
					try {
						// The lookup class needs a public no-argument constructor; if
						// instantiation fails, that row is skipped with a printed stack trace.
						final T aLookUpItemToInflate = aLookUpItemClass.newInstance();
						aLookUpItemToInflate.setId(lookUpItemId);
						// refresh loads every column for the given id into the new instance.
						lookUpItemDao.refresh(aLookUpItemToInflate);
						//now the individual item is completely inflated
						theItems.add(aLookUpItemToInflate);
					} catch(IllegalAccessException|InstantiationException e) {
						e.printStackTrace();
					}
				}
			}
			} finally {
				iterator.close();
			}
		} catch(SQLException|IOException e) {
			e.printStackTrace();
		}
		return theItems;
	}

	/**
	 * @return returns the notes object specific to the class
	 */
	public abstract PlotNoteBase getPlotNote();

	public abstract String getProgressString();

	public int getPurchaseDateDay() {
		return this.purchaseDateDay;
	}

	public int getPurchaseDateMonth() {
		return this.purchaseDateMonth;
	}

	public int getPurchaseDateYear() {
		return this.purchaseDateYear;
	}

	public String getPurchasePrice() {
		return purchasePrice;
	}

	public int getQuantity() {
		return quantity;
	}

	public String getRawSortTitle() {
		return this.sortTitle;
	}

	public SearchFields getSearchFields() {
		return searchFields;
	}

	public abstract SubCollectionBase getSubCollection();

	public String getSyncLogTitle() {
		if(StringUtils.isNotEmpty(getTitle())) {
			return getTitle();
		}

		return "";
	}

	public String getTitle() {
		return this.title;
	}

	public abstract String getUpdateAutoProgressString();

	public boolean hasBackCover() {
		return StringUtils.isNotEmpty(getBackCoverPath()) && new File(getBackCoverPath()).exists();
	}

	public boolean hasBackdrop() {
		return StringUtils.isNotEmpty(backdropPath) && new File(backdropPath).exists();
	}

	public boolean hasCustomBackCover() {
		return mHasCustomBackCover;
	}

	public boolean hasCustomCover() {
		return mHasCustomCover;
	}

	public boolean hasFrontCover() {
		return StringUtils.isNotEmpty(frontCoverLargePath) && new File(frontCoverLargePath).exists();
	}

	public boolean hasPreviewCover() {
		return false;
	}

	public void setHasPreviewCover(final boolean aHasPreviewCoverFlag) {
	}

	public abstract boolean isBackdropStillUsed();

	@Override
	public boolean isDirty() {
		return mDirty;
	}

	/**
	 * @return true if the collectible is linked
	 */
	public abstract boolean isLinked();

	/**
	 * Reads the common collectible fields from the child elements of the given element
	 *
	 * @param aToplevelBookMark top-level element BookMark
	 */
	public void loadFromXML(final BookMark aToplevelBookMark) throws NavException {
		// Each field lookup below starts again from the top-level element: toElement(FC, name)
		// moves the cursor into the matching child, so without resetting the next search would run
		// inside that child instead of among the top-level element's children.
		VTDNav vn = VTDHelp.getNavigatorAtBookMark(aToplevelBookMark);
		aToplevelBookMark.setCursorPosition();

		if(vn.toElement(VTDNav.FC, "id")) {
			// getText returns -1 when the element has no text, in which case the field keeps its
			// current value.
			int segIndex = vn.getText();
			if(segIndex!=-1) {
				final String str = vn.toString(segIndex);
				// A non-numeric id throws an unchecked NumberFormatException out of this method;
				// index and collectionstatus below behave the same way.
				this.id = Integer.parseInt(str);
			}
		}

		aToplevelBookMark.setCursorPosition();
		if(vn.toElement(VTDNav.FC, "sorttitle")) {
			int segIndex = vn.getText();
			if(segIndex!=-1) {
				// The sort title is XML-unescaped; for example "A &amp; B" becomes "A & B".
				sortTitle = StringEscapeUtils.unescapeXml(vn.toString(segIndex));
			}
		}

		aToplevelBookMark.setCursorPosition();
		if(vn.toElement(VTDNav.FC, "index")) {
			int segIndex = vn.getText();
			if(segIndex!=-1) {
				this.index = Integer.parseInt(vn.toString(segIndex));
			}
		}

		aToplevelBookMark.setCursorPosition();
		if(vn.toElement(VTDNav.FC, "notes")) {
			int segIndex = vn.getText();
			if(segIndex!=-1) {
				// CRLF pairs are replaced before lone CRs; in the reverse order each CRLF would
				// become two newlines. For example "a\r\nb\rc" becomes "a\nb\nc".
				String notes = vn.toString(segIndex);
				// normalize line endings
				notes = notes.replaceAll("\\r\\n", "\n").replaceAll("\\r", "\n");
				this.getPlotNote().setNote(notes);
			}
		}

		aToplevelBookMark.setCursorPosition();
		if(vn.toElement(VTDNav.FC, "hash")) {
			int segIndex = vn.getText();
			if(segIndex!=-1) {
				this.connectHash = vn.toString(segIndex);
			}
		}

		aToplevelBookMark.setCursorPosition();
		if(vn.toElement(VTDNav.FC, "clzid")) {
			int segIndex = vn.getText();
			if(segIndex!=-1) {
				this.clzID = vn.toString(segIndex);
			}
		}

		aToplevelBookMark.setCursorPosition();
		if(vn.toElement(VTDNav.FC, "collectionstatus")) {
			int segIndex = vn.getText();
			if(segIndex!=-1) {
				// The element holds a numeric code that CollectionStatus.statusForCode maps to the
				// enum.
				this.collectionStatus = CollectionStatus.statusForCode(Integer.parseInt(vn.toString(segIndex)));
			}
		}

		aToplevelBookMark.setCursorPosition();
		if(vn.toElement(VTDNav.FC, "currentvalue")) {
			int segIndex = vn.getText();
			if(segIndex!=-1) {
				final String stringValue = vn.toString(segIndex);
				// Stored with its currency marking removed by CLZStringUtils.removeCurrency.
				this.currentValue = CLZStringUtils.removeCurrency(stringValue);
			}
		}

		// Leaves the navigator on the top-level element so the caller can go on reading from
		// there.
		aToplevelBookMark.setCursorPosition();
	}

	@SuppressWarnings("unchecked")
	protected <T extends LookUpItem> T parseLookupItem(final VTDNav aVtdNav, final String aElementName, final Class<T> aClazz) {
		// Records the cursor so it can be restored at the end, whether or not the element was
		// found.
		final BookMark aBookMark = new BookMark(aVtdNav);

		T theLookupItem = null;
		try {
			if(aVtdNav.toElement(VTDNav.FC, aElementName)) {
				// Reads the id child of the found element; only ids above 0 produce an item.
				final int theSegmentID = VTDHelp.intForTag(aVtdNav, "id");
				if(theSegmentID  > 0) {
					try {
						// The returned item carries only its id and nothing else; it returns null
						// when the element is missing, the id is 0 or less, or instantiation
						// fails.
						theLookupItem = aClazz.newInstance();
						theLookupItem.id = theSegmentID;
					} catch(IllegalAccessException|InstantiationException e) {
						e.printStackTrace();
					}
				}
			}
		} catch(NavException e) {
			e.printStackTrace();
		}

		aBookMark.setCursorPosition();
		return theLookupItem;
	}


	public abstract void performDelayedInserts();

	/**
	 * Ensures a SearchFields object exists before subclasses fill it during delayed inserts.
	 */
	public void prepareDelayedInsertsBuffers() {
		if(searchFields == null) {
			searchFields = new SearchFields();
		}
	}

	/**
	 * Clears the covers and backdrop, unless the covers are to be left alone
	 */
	public void prepareForDelete() {
		// The flag is not persisted, so it applies only to this in-memory instance; with it set,
		// no image files are deleted.
		if(!mTransientLeaveTheCoversAloneExclamationMark) {
			Collectible.this.clearFrontCovers();
			Collectible.this.clearBackCover();
			Collectible.this.clearBackdrop();
		}
	}

	public void clearBackCover() {
		// Deletes the file without throwing when it is missing, then drops the path in every case.
		if(StringUtils.isNotEmpty(mBackCoverPath)) {
			FileUtils.deleteQuietly(new File(mBackCoverPath));
		}
		mBackCoverPath = null;
	}

	public void clearBackdrop() {
		// delete on disk if not used by others
		if(StringUtils.isNotEmpty(backdropPath)) {
			// A backdrop can be shared, so the file is deleted only when isBackdropStillUsed
			// reports no other user; backdropPath keeps its value either way.
			if(!isBackdropStillUsed()) {
				FileUtils.deleteQuietly(new File(backdropPath));
			}
		}
	}

	public void clearFrontCovers() {
		// delete on disk
		if(StringUtils.isNotEmpty(frontCoverLargePath)) {
			FileUtils.deleteQuietly(new File(frontCoverLargePath));
		}

		// Also removes the legacy small-cover file, if one is recorded, before both paths are
		// nulled.
		if(StringUtils.isNotEmpty(frontCoverSmallPath)) {
			FileUtils.deleteQuietly(new File(frontCoverSmallPath));
		}

		frontCoverLargePath = null;
		frontCoverSmallPath = null;
	}

	protected <M extends ManyToMany> void clearManyToManyFor(final Class<M> aClass) {
		try {
			// Loads every join row for this collectible's id and deletes them all; on SQLException
			// the stack trace is printed and nothing is rethrown.
			Dao<M, Integer> manyToManyDao = mDatabase.getDaoForClass(aClass);
			QueryBuilder<M, Integer> qb = manyToManyDao.queryBuilder();
			qb.where().eq("collectible_id", id);
			manyToManyDao.delete(qb.query());
		} catch(SQLException e) {
			e.printStackTrace();
		}
	}

	public void applyQuickFillDataForCollectionStatusChange(final PrefillData prefillData) {

	}

	public void applyQuickFillDataForInitialAdd(final PrefillData prefillData) {
	}

	public void finalizeAddFromCore() {
	}

	public String toTemplateXML() {
		return "";
	}

	public abstract void updateConflictWithWithSyncItem(SyncItem aSyncItem);

	public abstract ImageUpdateResult updateCoversWithCollectibleInfoXml(BookMark aToplevelCollectibleInfoBookMark, UpdateImageSettings updateSettings, final Prefs prefs, FilePathHelper pathHelper);

	/**
	 * Mutable holder through which a helper can hand back a boolean result.
	 */
	protected static class UpdateResult {
		public boolean mResult;
	}

	/**
	 * Immutable choice, set at construction, of whether back covers are downloaded during image
	 * updates.
	 */
	public static class UpdateImageSettings {
		private final boolean mDownloadBackCovers;

		public UpdateImageSettings(final boolean downloadBackCovers) {
			mDownloadBackCovers = downloadBackCovers;
		}

		public boolean shouldDownloadBackCovers() {
			return mDownloadBackCovers;
		}
	}

	public abstract boolean updateDataWithCollectibleInfoXml(Context context, BookMark aToplevelBookMark, CoreUpdateSettings updateSettings, CoreSearchParameters searchParameters, Prefs prefs, FilePathHelper aFilePathHelper);


	public enum UpdateFromCoreType {
		ADD_FROM_CORE,
		ADD_FROM_SYNC,
		UPDATE_FROM_CORE,
	}

	public ImageUpdateResult updateCoversWithCoreXml(BookMark bookMark, UpdateImageSettings updateSettings, final Prefs prefs, FilePathHelper pathHelper) {
		// Default with all five result flags false, meaning nothing changed; subclasses that
		// update covers from Core XML override it.
		return new ImageUpdateResult(false, false, false, false, false);
	}

	/**
	 * Updates additional fields with data from Core
	 */
	@SuppressWarnings({"unused", "SameReturnValue"})
	public boolean updateFromCoreAdditionally(final Context context, final CoreSearchParameters searchParameters, final FilePathHelper filePathHelper, final Prefs prefs) {
		return false;
	}


	public abstract boolean updateWithCoreXml(Context context, BookMark bookMark, CoreUpdateSettings updateSettings, CoreSearchParameters searchParameters, Prefs prefs, FilePathHelper pathHelper);


	/**
	 * Updates the search fields for the item
	 */
	public abstract void updateSearchFields(boolean forceUpdate);

	public abstract void updateWithConnectSyncXml(BookMark aBookMark, FilePathHelper pathHelper, Prefs prefs);

	@Override
	public boolean syncableItemIsLinked() {
		return isLinked();
	}

	public boolean updateWithSyncItem(final SyncItem anItem, final FilePathHelper pathHelper, Prefs prefs) {
		// The USN is stored before the subclass parses the sync XML; the method returns true no
		// matter what that parse does.
		mUSN = anItem.getUsn();
		updateWithConnectSyncXml(anItem.getBookMark(), pathHelper, prefs);
		return true;
	}

	/**
	 * Stores the given file as the back cover, either copied as is or scaled down
	 */
	public void setBackCoverFile(final File aBackCoverFile, final boolean copyFile, FilePathHelper pathHelper) {
		// set image in model
		if(aBackCoverFile != null) {
			// A null or missing source leaves the current back cover and its path untouched.
			if(aBackCoverFile.exists()) {
				// Delete old image from disk
				String uniqueName = UUID.randomUUID().toString() + ".jpg";
				// The old file is deleted before the new one is written, so if the copy or scaling
				// fails the path becomes null and the old image is already gone.
				if(StringUtils.isNotEmpty(this.getBackCoverPath())) {
					FileUtils.deleteQuietly(new File(this.getBackCoverPath()));
				}
				// A fresh UUID name with a .jpg suffix is used even for an unscaled copy, so no
				// file is reused between items or updates.
				final String destPath = pathHelper.getBackCoverImagePath() + uniqueName;

				// copyFile true copies the bytes as they are; false scales the image through
				// SaveImage within the 600 by 1000 front-cover bounds.
				if(copyFile) {
					try {
						FileUtils.copyFile(aBackCoverFile, new File(destPath));
						this.setBackCoverPath(destPath);

					} catch(Exception e) {
						e.printStackTrace();
						this.setBackCoverPath(null);
					}
				} else {
					boolean successful = SaveImage.setImage(aBackCoverFile, destPath, FRONT_COVER_LARGE_MAX_WIDTH, FRONT_COVER_LARGE_MAX_HEIGHT);
					if(successful) {
						this.setBackCoverPath(destPath);
					} else {
						this.setBackCoverPath(null);
					}
				}

			}
		}
	}

	public void setBackCoverPath(final String aBackCoverPath) {
		this.mBackCoverPath = aBackCoverPath;
	}

	/**
	 * Copies the given file to a new backdrop path
	 */
	public void setBackdrop(final File aBackdropFile, final boolean copyFile, FilePathHelper filePathHelper) {
		// set image in model
		if(aBackdropFile != null) {
			if(aBackdropFile.exists()) {
				// Delete old image from disk
				final String uniqueName = UUID.randomUUID().toString() + ".jpg";
				// The old backdrop file is removed only when it is set and isBackdropStillUsed
				// reports no other user.
				if(StringUtils.isNotEmpty(this.backdropPath) && !isBackdropStillUsed()) {
					FileUtils.deleteQuietly(new File(this.backdropPath));
				}
				final String destPath = filePathHelper.getBackdropImagePath() + uniqueName;
				// The path is set before copying, and reset to null if the copy throws, so a
				// failed copy leaves no backdrop recorded.
				this.backdropPath = destPath;
				try {
					FileUtils.copyFile(aBackdropFile, new File(destPath));

				} catch(Exception e) {
					e.printStackTrace();
					this.backdropPath = null;
				}
			}
		}
	}

	public void setClzID(final String aClzId) {
		this.clzID = aClzId;
	}

	public void setCollectionStatus(final CollectionStatus aCollectionStatus) {
		this.collectionStatus = aCollectionStatus;
	}

	public void setConnectHash(String aConnectHash) {
		connectHash = aConnectHash;
	}

	public void setCurrentValue(final String anInitialValue) {
		this.currentValue = anInitialValue;
	}

	public void setDatabase(final Database mDatabase) {
		this.mDatabase = mDatabase;
	}

	/**
	 * Only the year, month and day ints are stored, in the deprecated added-date columns.
	 */
	public void setDateAdded(final Date date, final int year, final int month, final int day) {
		setAddedDateYear(year);
		setAddedDateMonth(month);
		setAddedDateDay(day);
	}

	public void setDateModified(final Date date, final int year, final int month, final int day) {
		setLastModifiedDateYear(year);
		setLastModifiedDateMonth(month);
		setLastModifiedDateDay(day);
	}

	public abstract void setDefaultValues();

	public void setDirty(boolean dirty) {
		mDirty = dirty;
	}

	/**
	 * Stores the given file as the front cover, either copied as is or scaled down
	 */
	public void setFrontCoverFile(final File aFrontCoverFile, final boolean copyFile, final long e, FilePathHelper pathHelper) {
		// set image in model
		if(aFrontCoverFile != null) {
			// A null or missing source leaves the current front cover and its path untouched;
			// otherwise the old file is deleted before the new one is written under a new UUID
			// name.
			if(aFrontCoverFile.exists()) {
				// Delete old image from disk
				final String uniqueName = UUID.randomUUID().toString() + ".jpg";
				if(StringUtils.isNotEmpty(this.frontCoverLargePath)) {
					FileUtils.deleteQuietly(new File(this.frontCoverLargePath));
				}
				final String destPath = pathHelper.getLargeCoverImagePath() + uniqueName;

				// copyFile true copies the file as it is; false scales it to at most 600 by 1000
				// via SaveImage, and a failure in either branch leaves the path null.
				if(copyFile) {
					try {
						FileUtils.copyFile(aFrontCoverFile, new File(destPath));
						setFrontCoverLargePath(destPath);
					} catch(Exception exception) {
						exception.printStackTrace();
						setFrontCoverLargePath(null);
					}
				} else {
					boolean successful = SaveImage.setImage(aFrontCoverFile, destPath, FRONT_COVER_LARGE_MAX_WIDTH, FRONT_COVER_LARGE_MAX_HEIGHT);
					if(successful) {
						setFrontCoverLargePath(destPath);
					} else {
						setFrontCoverLargePath(null);
					}
				}
			}
		}
	}

	public void setFrontCoverLargePath(final String aFrontCoverLargePath) {
		this.frontCoverLargePath = aFrontCoverLargePath;

	}

	public void setHasCustomBackCover(final boolean value) {
		mHasCustomBackCover = value;
	}

	public void setHasCustomCover(final boolean value) {
		mHasCustomCover = value;
	}

	@SuppressWarnings("unused")
	public void setId(final int aId) {
		this.id = aId;
	}

	public void setIndex(final int newIndex) {
		this.index = newIndex;
	}

	/**
	 * @param plotNote the plotNote object that needs to be set
	 */
	public abstract <T extends PlotNoteBase> void setPlotNote(T plotNote);

	@Deprecated
	private void setAddedDateDay(final int aDay) {
		this.mAddedDateDay = aDay;
	}

	@Deprecated
	private void setAddedDateMonth(final int aMonth) {
		this.mAddedDateMonth = aMonth;
	}

	@Deprecated
	private void setAddedDateYear(final int aYear) {
		this.mAddedDateYear = aYear;
	}

	@Deprecated
	private void setLastModifiedDateDay(final int aDay) {
		this.mLastModifiedDateDay = aDay;
	}

	@Deprecated
	private void setLastModifiedDateMonth(final int aMonth) {
		this.mLastModifiedDateMonth = aMonth;
	}

	@Deprecated
	private void setLastModifiedDateYear(final int aYear) {
		this.mLastModifiedDateYear = aYear;
	}

	public void setPurchaseDateDay(final int aPurchaseDayValue) {
		this.purchaseDateDay = aPurchaseDayValue;
	}

	public void setPurchaseDateMonth(final int aPurchaseMonthValue) {
		this.purchaseDateMonth = aPurchaseMonthValue;
	}

	public void setPurchaseDateYear(final int aPurchaseYearValue) {
		this.purchaseDateYear = aPurchaseYearValue;
	}

	public void setPurchasePrice(final String anInitialValue) {
		this.purchasePrice = anInitialValue;
	}

	public void setQuantity(final int aQuantity) {
		this.quantity = aQuantity;
	}

	public void setSearchFields(final SearchFields aSearchFields) {
		this.searchFields = aSearchFields;
	}

	/**
	 * Sets the sort title and resets the cached generated sort title
	 *
	 * @param newValue - the raw sort title
	 */
	public void setSortTitle(final String newValue) {
		// Clearing the cache makes the next getGeneratedSortTitle call rebuild it from the new
		// value.
		this.sortTitle = newValue;
		mCachedSortTitle = null;
	}

	public abstract void setSubCollection(SubCollectionBase aSubCollection);

	public void setTitle(final String pTitle) {
		// The title is the fallback for the generated sort title, so the cache is cleared here
		// too.
		this.title = pTitle;
		mCachedSortTitle = null;
	}

	/**
	 * When set, {@link #prepareForDelete()} leaves the cover and backdrop files on disk
	 *
	 * @param zeAreWeSure whether to leave the cover art be or not
	 */
	public void setTransientLeaveTheCoversAloneExclamationMark(boolean zeAreWeSure) {
		mTransientLeaveTheCoversAloneExclamationMark = zeAreWeSure;
	}

	public void setUSN(final int newUSN) {
		this.mUSN = newUSN;
	}

	public abstract void syncDuplicateFields();

	/**
	 * Generates the template XML of the collectible
	 */
	public abstract XMLStringBuilder toTemplateXML(final XMLStringBuilder stringForXML, final Prefs
			prefs, final License license, final FilePathHelper filePathHelper, final boolean isExporting, final boolean asTemplate, final String label);

	public void fixPurchasePrice() {
		// ".00" is appended before non-digits are stripped: "$12" becomes "$12.00" and then
		// "12.00". A value that already holds a dot only gets stripped and trimmed, so "12.345"
		// becomes "12.34". Null or empty values pass through unchanged.
		if(StringUtils.isNotEmpty(purchasePrice) && !purchasePrice.contains(".")) {
			purchasePrice += ".00";
		}

		purchasePrice = onlyDigits(purchasePrice);
		purchasePrice = twoDigitsAfterPoint(purchasePrice);
	}

	public void fixCurrentValue() {
		// Same steps as fixPurchasePrice: for example "€7" becomes "7.00", and "7.5" stays "7.5"
		// because only digits beyond two after the last dot are cut.
		if(StringUtils.isNotEmpty(currentValue) && !currentValue.contains(".")) {
			currentValue += ".00";
		}

		currentValue = onlyDigits(currentValue);
		currentValue = twoDigitsAfterPoint(currentValue);
	}

	private String onlyDigits(String value) {
		if(StringUtils.isNotEmpty(value)) {
			// Keeps digits and dots only; for example "1,299.50 USD" becomes "1299.50".
			value = value.replaceAll("[^\\d.]", "");
		}

		return value;
	}

	private String twoDigitsAfterPoint(String value) {
		if(StringUtils.isNotEmpty(value)) {
			// Splits on every dot, cuts the last segment to two characters without rounding, and
			// joins the segments again with dots: "1.2.345" becomes "1.2.34". "5." splits to just
			// ["5"] because split drops trailing empty strings, so it is returned unchanged.
			final String[] arr = value.split("\\.");
			if(arr.length > 1) {
				String finalNumber = arr[arr.length - 1];
				if(finalNumber.length() > 2) {
					finalNumber = finalNumber.substring(0, 2);
				}
				String v = "";
				for(int i = 0; i < arr.length - 1; i++) {
					v += arr[i];
					v += ".";
				}
				v += finalNumber;

				value = v;
			}
		}

		return value;
	}

	protected <L extends LookUpItem, M extends ManyToMany> void addManyToMany(final Class<L> aLookUpItemClass, final Class<M> aManyToManyClass, final List<String> aContainingLookUpItems) {
		final List<L> lookUpItems = new ArrayList<>();
		// A null list is treated as empty. Each name is looked up or inserted with no sort name,
		// and the whole list is then linked in one insertLookUpItemList call, in the same order as
		// the names.
		for(final String lookUpItemName : ListUtils.emptyIfNull(aContainingLookUpItems)) {
			final L lookUpItem = mDatabase.getOrInsertLookUpItem(aLookUpItemClass, lookUpItemName, null, false);
			lookUpItems.add(lookUpItem);
		}
		mDatabase.insertLookUpItemList(this, lookUpItems, aLookUpItemClass, aManyToManyClass);
	}

	/**
	 * Links lookup items with display and sort names to this collectible
	 *
	 * @param lookUpItemClass                 the lookUpItemClass type that will be inserted
	 * @param manyToManyItemClass             the many to many item to be inserted
	 * @param containingParsedLookupItemArray the list of lookup items from which to insert the lookup items
	 * @param <L>                             lookup item type
	 * @param <M>                             many to many type
	 */
	protected <L extends LookUpItem, M extends ManyToMany> void addManyToManyWithSortName(final Class<L> lookUpItemClass,
	                                                                                     final Class<M> manyToManyItemClass,
	                                                                                     final List<VTDHelp.ParsedLookUpItem> containingParsedLookupItemArray) {
		final List<L> lookUpItems = new ArrayList<>();
		for(VTDHelp.ParsedLookUpItem parsedLookUpItem : ListUtils.emptyIfNull(containingParsedLookupItemArray)) {
			// Unlike addManyToMany, this passes the parsed sort name and true to
			// getOrInsertLookUpItem.
			L lookUpItem = mDatabase.getOrInsertLookUpItem(lookUpItemClass, parsedLookUpItem.getDisplayName(), parsedLookUpItem.getSortName(), true);
			lookUpItems.add(lookUpItem);
		}
		mDatabase.insertLookUpItemList(this, lookUpItems, lookUpItemClass, manyToManyItemClass);
	}

	/**
	 * uses TempItem as opposed to a ParsedLookUpItem
	 *
	 * @param lookUpItemClass     the lookUpItemClass type that will be inserted
	 * @param manyToManyItemClass the many to many item to be inserted
	 * @param tempItemArray       the list of lookup items from which to insert the lookup items
	 * @param <L>                 lookup item type
	 * @param <M>                 many to many type
	 */
	protected <L extends LookUpItem, M extends ManyToMany> void addManyToManyWithTempItems(final Class<L> lookUpItemClass,
	                                                                                       final Class<M> manyToManyItemClass,
	                                                                                       final List<LookUpItem.TempItem> tempItemArray) {
		final List<L> lookUpItems = new ArrayList<>();
		for(final LookUpItem.TempItem itemToBeInflated : ListUtils.emptyIfNull(tempItemArray)) {
			// Same flow as addManyToManyWithSortName, with names and sort names taken from
			// TempItem objects.
			final L lookUpItem = mDatabase.getOrInsertLookUpItem(lookUpItemClass, itemToBeInflated.getDisplayName(), itemToBeInflated.getSortName(), true);
			lookUpItems.add(lookUpItem);
		}
		mDatabase.insertLookUpItemList(this, lookUpItems, lookUpItemClass, manyToManyItemClass);
	}

	public void updateDateAddedToNow() {
		// Stamps today's year, month and day into the deprecated added-date columns, the same way
		// copyFrom does.
		final Date date = new Date();
		setDateAdded(date, CLZUtils.getYear(date), CLZUtils.getMonth(date), CLZUtils.getDayOfMonth(date));
	}
}
