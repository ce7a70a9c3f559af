/*
 * ORMLite link row tying an album to a songwriter in the albumsongwriter table. The generated id
 * and the sort order that orders an album's songwriters are inherited from ManyToMany.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Songwriter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumSongwriter.TABLE_NAME)
public class AlbumSongwriter extends ManyToMany<Album, Songwriter> {
	public static final String TABLE_NAME = "albumsongwriter";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * Only the songwriter's id is stored, and the index lets queries list a songwriter's albums
	 * quickly.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Songwriter lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Songwriter getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Songwriter aSongwriter) {
		lookupItem = aSongwriter;
	}
}
