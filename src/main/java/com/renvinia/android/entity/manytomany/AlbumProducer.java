/*
 * ORMLite link row tying an album to a producer in the albumproducer table. The generated id and
 * the sortorder column are inherited from ManyToMany.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Producer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumProducer.TABLE_NAME)
public class AlbumProducer extends ManyToMany<Album, Producer> {
	public static final String TABLE_NAME = "albumproducer";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * Only the producer's id is persisted, and the index speeds searches from the producer side.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Producer lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Producer getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Producer aProducer) {
		lookupItem = aProducer;
	}
}
