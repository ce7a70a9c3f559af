/*
 * ORMLite link row tying an album to a studio in the albumstudio table. The id and sort order come
 * from ManyToMany, and both ends are stored as foreign ids.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Studio;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumStudio.TABLE_NAME)
public class AlbumStudio extends ManyToMany<Album, Studio> {
	public static final String TABLE_NAME = "albumstudio";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * Only the studio's id is written; the index supports listing all albums for one studio.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Studio lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Studio getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Studio aStudio) {
		lookupItem = aStudio;
	}

}
