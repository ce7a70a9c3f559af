/*
 * ORMLite link row joining an album to an engineer in the albumengineer table. The id and sort
 * order used to order an album's engineers are inherited from ManyToMany.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Engineer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumEngineer.TABLE_NAME)
public class AlbumEngineer extends ManyToMany<Album, Engineer> {
	public static final String TABLE_NAME = "albumengineer";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * The foreign key holds the engineer's id; the index speeds finding all albums for one
	 * engineer.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Engineer lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Engineer getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Engineer anEngineer) {
		lookupItem = anEngineer;
	}
}
