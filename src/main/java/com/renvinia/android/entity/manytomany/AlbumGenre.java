/*
 * ORMLite link row tying an album to a genre in the albumgenre table. The id and sort order come
 * from ManyToMany, and both sides are stored as foreign-key ids.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Genre;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumGenre.TABLE_NAME)
public class AlbumGenre extends ManyToMany<Album, Genre> {
	public static final String TABLE_NAME = "albumgenre";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * The indexed genre id lets a query list all albums in one genre without scanning every row.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Genre lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Genre getLookupItem() {
		return lookupItem;
	}

	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}
	
	@Override
	public void setLookupItem(Genre aGenre) {
		lookupItem = aGenre;
	}	
}
