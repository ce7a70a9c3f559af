/*
 * ORMLite link row joining an album to a conductor, stored in albumconductor with the shared
 * collectible and lookup item column names and the inherited id and sort order.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Conductor;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumConductor.TABLE_NAME)
public class AlbumConductor extends ManyToMany<Album, Conductor> {
	public static final String TABLE_NAME = "albumconductor";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * Only the conductor's id is persisted, and the column is indexed for lookups from the
	 * conductor side.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Conductor lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Conductor getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Conductor aConductor) {
		lookupItem = aConductor;
	}
}
