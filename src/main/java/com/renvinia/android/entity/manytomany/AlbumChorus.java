/*
 * ORMLite entity for one link row between an album and a chorus. It uses the shared column names
 * and the inherited id and sort order from ManyToMany.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Chorus;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumChorus.TABLE_NAME)
public class AlbumChorus extends ManyToMany<Album, Chorus> {
	public static final String TABLE_NAME = "albumchorus";
	
	/**
	 * Only the referenced album's id is stored here; on read ORMLite fills that id unless the
	 * object is refreshed.
	 */
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Chorus lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Chorus getLookupItem() {
		return lookupItem;
	}

	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Chorus aChorus) {
		lookupItem = aChorus;
	}
}
