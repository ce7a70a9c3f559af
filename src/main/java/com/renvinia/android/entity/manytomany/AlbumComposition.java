/*
 * ORMLite link row pairing an album with a composition in the albumcomposition table. The
 * generated id and the sortorder column come from the ManyToMany parent.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Composition;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = AlbumComposition.TABLE_NAME)
public class AlbumComposition extends ManyToMany<Album, Composition> {
	public static final String TABLE_NAME = "albumcomposition";
	
	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	/**
	 * The indexed foreign key stores the composition's id under the shared lookupitem_id column
	 * name, so generic queries on ManyToMany columns also work on this table.
	 */
	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Composition lookupItem;

	@Override
	public Album getCollectible() {
		return collectible;
	}
	
	@Override
	public Composition getLookupItem() {
		return lookupItem;
	}
	
	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	@Override
	public void setLookupItem(Composition aComposition) {
		lookupItem = aComposition;
	}
}
