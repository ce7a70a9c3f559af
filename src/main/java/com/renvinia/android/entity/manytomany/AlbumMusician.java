/*
 * ORMLite link row tying an album to a musician. It uses the same collectible and lookup item
 * columns as the other album links, plus the id and sort order from ManyToMany. It also records
 * which instrument the musician played on that album.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Album;
import com.renvinia.android.entity.Instrument;
import com.renvinia.android.entity.Musician;
import com.j256.ormlite.field.DatabaseField;

public class AlbumMusician extends ManyToMany<Album, Musician> {
	public static final String COLUMN_NAME_INSTRUMENT = "instrument";
	
	public static final String TABLE_NAME = "albummusician";

	@DatabaseField(columnName = COLLECTIBLE_ID_FIELD_NAME, index = true, foreign = true)
	protected Album collectible;

	@DatabaseField(columnName = LOOKUPITEM_ID_FIELD_NAME, index = true, foreign = true)
	protected Musician lookupItem;
	
	/**
	 * The extra foreign key on this link records the instrument per album and musician pair, so
	 * one musician can appear in several rows with different instruments. Unlike the two link
	 * columns, it is not indexed.
	 */
	@DatabaseField(columnName = COLUMN_NAME_INSTRUMENT, foreign = true)
	private Instrument mInstrument;

	@Override
	public Album getCollectible() {
		return collectible;
	}

	public Instrument getInstrument() {
		return mInstrument;
	}

	@Override
	public Musician getLookupItem() {
		return lookupItem;
	}

	@Override
	public void setCollectible(Album aCollectible) {
		collectible = aCollectible;
	}

	/**
	 * The instrument is kept only in memory until the row is created or updated through its DAO.
	 */
	public void setInstrument(Instrument anInstrument) {
		mInstrument = anInstrument;
	}

	@Override
	public void setLookupItem(Musician aMusician) {
		lookupItem = aMusician;
	}
}
