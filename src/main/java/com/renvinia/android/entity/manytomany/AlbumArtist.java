/*
 * ORMLite entity for one link row between an album and an artist, so each album can carry many
 * artists and each artist many albums. The id and sort order columns come from ManyToMany.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Artist;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumArtist.TABLE_NAME)
public class AlbumArtist extends ManyToMany<Album, Artist> {
	public static final String TABLE_NAME = "albumartist";
	
	/**
	 * Foreign column: the row stores only the album's id, and this is indexed so an album's links
	 * can be found quickly.
	 */
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Artist lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Artist getLookupItem() {
		return lookupItem;
	}

	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Artist anArtist) {
		lookupItem = anArtist;
	}
}
