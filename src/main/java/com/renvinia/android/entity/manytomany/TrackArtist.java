/*
 * ORMLite link row joining a track to an artist in trackartist. It is standalone rather than a
 * ManyToMany subclass, so it declares its own column names, generated id and indexed sort order,
 * with both sides stored as foreign ids.
 */
package com.renvinia.android.entity.manytomany;

import com.renvinia.android.entity.Artist;
import com.renvinia.android.entity.Track;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = TrackArtist.TABLE_NAME)
public class TrackArtist {
	public static final String TABLE_NAME = "trackartist";
	
	public static final String COLUMN_NAME_TRACK = "track_id";
	public static final String COLUMN_NAME_ARTIST = "artist_id";
	
	public static final String COLUMN_NAME_ORDER = "sortorder";

	@DatabaseField(generatedId = true)
	protected int id;

	@DatabaseField(columnName = COLUMN_NAME_ORDER, index = true)
	protected int mSortOrder;
	
	/**
	 * Indexed foreign key holding only the track's id. It can be set through setTrack, and ORMLite
	 * fills it when rows are read.
	 */
	@DatabaseField(columnName = COLUMN_NAME_TRACK, index = true, foreign = true)
	private Track mTrack;

	@DatabaseField(columnName = COLUMN_NAME_ARTIST, index = true, foreign = true)
	private Artist mArtist;

	public Artist getArtist() {
		return mArtist;
	}

	/**
	 * Orders the artists of one track; rows linked to the same track are ordered by this value.
	 */
	public int getSortOrder() {
		return mSortOrder;
	}

	public void setArtist(Artist aArtist) {
		mArtist = aArtist;
	}

	public void setSortOrder(int aSortOrder) {
		mSortOrder = aSortOrder;
	}

	public void setTrack(Track aTrack) {
		mTrack = aTrack;
	}
	
}
