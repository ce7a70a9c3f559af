/*
 * ORMLite link row joining an album to an extra, kept in albumextra with the column names and the
 * inherited id and sort order defined by ManyToMany.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Extra;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumExtra.TABLE_NAME)
public class AlbumExtra extends ManyToMany<Album, Extra> {
	public static final String TABLE_NAME = "albumextra";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * Only the extra's id is written here; the index supports lookups from the extra side.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Extra lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Extra getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Extra anExtra) {
		lookupItem = anExtra;
	}
}
