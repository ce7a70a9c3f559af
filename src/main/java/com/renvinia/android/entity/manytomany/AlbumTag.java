/*
 * ORMLite link row tying an album to a tag in the albumtag table. The inherited id and sort order
 * let an album's tags be stored and read back in order.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Tag;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumTag.TABLE_NAME)
public class AlbumTag extends ManyToMany<Album, Tag> {
	public static final String TABLE_NAME = "albumtag";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * The indexed tag id lets a query find every album carrying a given tag.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Tag lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Tag getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Tag aTag) {
		lookupItem = aTag;
	}

}
