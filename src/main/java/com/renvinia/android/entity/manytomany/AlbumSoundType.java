/*
 * ORMLite link row tying an album to a sound type in the albumsoundtype table. It has the same
 * shared columns and the inherited id and sort order as the other album links.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.SoundType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumSoundType.TABLE_NAME)
public class AlbumSoundType extends ManyToMany<Album, SoundType> {
	public static final String TABLE_NAME = "albumsoundtype";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * The indexed foreign key holds the sound type's id, so albums can be found by sound type.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected SoundType lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public SoundType getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(SoundType aSoundType) {
		lookupItem = aSoundType;
	}

}
