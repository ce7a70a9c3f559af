/*
 * ORMLite link row tying an album to a SignedBy entry in the albumsignedby table. It inherits the
 * id and sort order and uses the shared column names from ManyToMany.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.SignedBy;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumSignedBy.TABLE_NAME)
public class AlbumSignedBy extends ManyToMany<Album, SignedBy> {
	public static final String TABLE_NAME = "albumsignedby";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * The foreign key stores the SignedBy entry's id, indexed for lookups from that side.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected SignedBy lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public SignedBy getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(SignedBy aSignedBy) {
		lookupItem = aSignedBy;
	}
}
