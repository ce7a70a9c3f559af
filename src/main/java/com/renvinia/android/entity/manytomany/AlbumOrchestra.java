/*
 * ORMLite link row tying an album to an orchestra in the albumorchestra table. The id and sort
 * order come from ManyToMany, and both sides are stored as ids.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Orchestra;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumOrchestra.TABLE_NAME)
public class AlbumOrchestra extends ManyToMany<Album, Orchestra> {
	public static final String TABLE_NAME = "albumorchestra";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * The indexed orchestra id supports finding every album that links to one orchestra.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Orchestra lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Orchestra getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Orchestra anOrchestra) {
		lookupItem = anOrchestra;
	}
}
