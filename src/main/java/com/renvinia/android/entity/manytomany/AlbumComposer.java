/*
 * ORMLite link row pairing an album with a composer in the albumcomposer table. The generated id
 * and the per-album sort order are inherited from ManyToMany.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Composer;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumComposer.TABLE_NAME)
public class AlbumComposer extends ManyToMany<Album, Composer> {
	public static final String TABLE_NAME = "albumcomposer";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * The indexed foreign key lets queries find every album linked to one composer without a full
	 * table scan.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Composer lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Composer getLookupItem() {
		return lookupItem;
	}

	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Composer aComposer) {
		lookupItem = aComposer;
	}
}
