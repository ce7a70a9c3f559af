package com.renvinia.android.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One row per collectible holding the normalised text that the search filter matches with LIKE
 * (titles, artists, tracks, tags, plot, notes, ...). Filled by Collectible.updateSearchFields.
 */
@DatabaseTable(tableName = SearchFields.TABLE_NAME)
public class SearchFields
{
	public static final String TABLE_NAME = "searchfields";
	public static final String COLUMN_NAME_ID = "id";
	public static final String COLUMN_NAME_SEARCH = "search";

	@DatabaseField(columnName = COLUMN_NAME_ID, generatedId = true)
	protected int id;

	@DatabaseField(columnName = COLUMN_NAME_SEARCH)
	public String search;

	public int getId()
	{
		return id;
	}
}
