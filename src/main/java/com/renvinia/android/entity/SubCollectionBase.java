package com.renvinia.android.entity;

import android.text.TextUtils;

import com.renvinia.XMLStringBuilder;
import com.renvinia.android.ConnectExportable;
import com.renvinia.android.database.Database;
import com.renvinia.android.database.StringIdentifyableDBObject;
import com.renvinia.android.util.VTDHelp;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.ximpleware.VTDNav;

import java.sql.SQLException;
import java.util.List;

import org.apache.commons.collections4.ListUtils;

@DatabaseTable(tableName = SubCollectionBase.TABLE_NAME)
public class SubCollectionBase implements StringIdentifyableDBObject, ConnectExportable {

	public static final String TABLE_NAME = "subcollection";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_DISPLAY_NAME = "displayname";
	public static final String COLUMN_NAME_HASH = "hash";
	public static final String COLUMN_NAME_SORT_RANK = "sortrank";
	
	/**
	 * Hash given to the default collection by setValuesForDefaultCollection.
	 */
	public static final String DEFAULT_COLLECTION_HASH = "CLZ-0000";
	
	/**
	 * Assigned by the database on insert. It is 0 until then.
	 */
	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	private int mId;
	
	@DatabaseField(columnName = COLUMN_NAME_DISPLAY_NAME)
	private String mDisplayName;
	
	@DatabaseField(columnName = COLUMN_NAME_HASH, index = true)
	private String mHash;

	@DatabaseField(columnName = COLUMN_NAME_SORT_RANK, index = true)
	private int mSortRank;

	@Override
	public void exportToConnectXml(XMLStringBuilder xml)
	{
		xml.appendWithTagName(getDisplayName(), COLUMN_NAME_DISPLAY_NAME);
		// The sort rank is exported under "sortid", the same tag getOrInsertFromCloudXml reads
		// back.
		xml.appendWithTagName(getSortRank(), "sortid");
		xml.appendWithTagName(getHash(), COLUMN_NAME_HASH);
	}
	
	public int getId() {
		return mId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public void setDisplayName(String mDisplayName) {
		this.mDisplayName = mDisplayName;
	}

	public String getHash() {
		return mHash;
	}

	public void setHash(String mDatabaseHash) {
		this.mHash = mDatabaseHash;
	}
	
	public int getSortRank() {
		return mSortRank;
	}

	public void setSortRank(int mSortRank) {
		this.mSortRank = mSortRank;
	}

	public int getCollectionTypeId() {
		return 0;
	}

	public static int getHighestSortRank(List<SubCollectionBase> subCollections) {
		// Returns -1 for a null or empty list, so adding 1 gives rank 0 for the first collection.
		int max = -1;
		for(SubCollectionBase sc : ListUtils.emptyIfNull(subCollections)) {
			if(sc.mSortRank > max) {
				max = sc.mSortRank;
			}
		}
		return max;
	}
	
	public int getCollectionPickerIconResId() {
		return 0;
	}
	
	/**
	 * Helper method to retrieve a {@link SubCollectionBase} from the database based on a {@link VTDNav} object. Also inserts the
	 * object in the database if it isn't already there.
	 * @param vn the <code>VTDNav</code> object containing the object information
	 * @param db the database to look up or insert the object in
	 * @param clazz the class of the object
	 * @return <code>SubCollection</code> object if the database contained the object or a new object that's inserted in the database,
	 * <code>null</code> if the XML has no hash
	 */
	public static <T extends SubCollectionBase> T getOrInsertFromCloudXml(VTDNav vn, Database db, Class<T> clazz) {
		String temp = VTDHelp.textForTag(vn, "hash");
		// Without a hash there is no key to match on, so nothing is looked up or inserted.
		if (TextUtils.isEmpty(temp)) {
			return null;
		}
		// The hash is the lookup key. An existing row is reused, and its name and rank are
		// overwritten from the XML.
		T item = db.getOrInsertDBObject(clazz, SubCollectionBase.COLUMN_NAME_HASH, temp);
		item.setDisplayName(VTDHelp.textForTag(vn, "displayname"));
		item.setSortRank(VTDHelp.intForTag(vn, "sortid"));
		
		// Subclass fields are parsed before the update below, so they are saved in the same write.
		item.parseAdditionalSyncFields(vn);
		
		try {
			db.getDaoForClass(clazz).update(item);
		} catch (SQLException e) {
			// The failure is only printed. The item is still returned with its in-memory values,
			// which may be unsaved.
			e.printStackTrace();
		}
		
		return item;
	}

	public void parseAdditionalSyncFields(VTDNav vn) {
		
	}
	
	public void setValuesForDefaultCollection() {
		setSortRank(0);
		// setIdentifier writes the hash column.
		setIdentifier(SubCollectionBase.DEFAULT_COLLECTION_HASH);
	}

	@Override
	public void setIdentifier(String identifier) {
		mHash = identifier;
	}

}
