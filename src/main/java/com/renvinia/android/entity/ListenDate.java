/*
 * Maps one row of the listendate table through ORMLite: a day given as separate year, month and
 * day integers, a sort order, and a link to one Album. The class holds only columns and plain
 * accessors; ORMLite fills the generated id when the row is inserted.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = ListenDate.TABLE_NAME)
public class ListenDate
{
	public static final String TABLE_NAME          = "listendate";
	public static final String COLUMN_NAME_ID      = "id";
	public static final String COLUMN_NAME_YEAR    = "year";
	public static final String COLUMN_NAME_MONTH   = "month";
	public static final String COLUMN_NAME_DAY     = "day";
	public static final String COLUMN_NAME_SORTORDER = "sortorder";
	public static final String COLUMN_NAME_ALBUM   = "album_id";

	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	private int id;

	@DatabaseField(columnName = COLUMN_NAME_YEAR)
	private int mYear;

	@DatabaseField(columnName = COLUMN_NAME_MONTH)
	private int mMonth;

	@DatabaseField(columnName = COLUMN_NAME_DAY)
	private int mDay;

	@DatabaseField(columnName = COLUMN_NAME_SORTORDER)
	private int mSortOrder;

	/**
	 * Only the album's id is stored in album_id; without foreignAutoRefresh, an Album read back
	 * through this field has just its id set until it is refreshed.
	 */
	@DatabaseField(columnName = COLUMN_NAME_ALBUM, foreign = true)
	private Album mAlbum;

	/* ------------------------------------- getters/setters -------------------------------------------*/
	public Album getAlbum()
	{
		return mAlbum;
	}

	public int getDay()
	{
		return mDay;
	}

	public int getId()
	{
		return id;
	}

	public int getMonth()
	{
		return mMonth;
	}

	public int getSortOrder()
	{
		return mSortOrder;
	}

	public int getYear()
	{
		return mYear;
	}

	public void setAlbum(Album album)
	{
		mAlbum = album;
	}

	public void setDay(int day)
	{
		mDay = day;
	}

	public void setMonth(int month)
	{
		mMonth = month;
	}

	public void setSortOrder(int sortOrder)
	{
		mSortOrder = sortOrder;
	}

	public void setYear(int year)
	{
		mYear = year;
	}



}
