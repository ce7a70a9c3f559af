/*
 * ORMLite link row joining a track to a composer in trackcomposer. Like TrackArtist, it stands
 * alone with its own column names, generated id and indexed sort order. Both ends are stored as
 * foreign ids.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Composer;
import com.renvinia.android.entity.Track;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TrackComposer.TABLE_NAME)
public class TrackComposer {
	public static final String TABLE_NAME = "trackcomposer";
	
	public static final String COLUMN_NAME_TRACK = "track_id";
	public static final String COLUMN_NAME_COMPOSER = "composer_id";
	
	public static final String COLUMN_NAME_ORDER = "sortorder";

	@DatabaseField(generatedId = true)
	protected int id;

	@DatabaseField(columnName = COLUMN_NAME_ORDER, index = true)
	protected int mSortOrder;

	@DatabaseField(columnName = COLUMN_NAME_TRACK, index = true, foreign = true)
	private Track mTrack;

	/**
	 * Indexed foreign key holding the composer's id, so a query can list every track linked to one
	 * composer.
	 */
	@DatabaseField(columnName = COLUMN_NAME_COMPOSER, index = true, foreign = true)
	private Composer mComposer;

	public Composer getComposer() {
		return mComposer;
	}

	public int getSortOrder() {
		return mSortOrder;
	}

	public void setComposer(Composer aComposer) {
		mComposer = aComposer;
	}

	public void setSortOrder(int aSortOrder) {
		mSortOrder = aSortOrder;
	}

	/**
	 * Sets the track side of the link; the change reaches the database only when the row is
	 * created or updated through its DAO.
	 */
	public void setTrack(Track aTrack) {
		mTrack = aTrack;
	}
}
