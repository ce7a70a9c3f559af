package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Lookup item stored in the genre table (many per album, via albumgenre). It adds no behaviour to LookUpItem.
 */
@DatabaseTable(tableName = Genre.TABLE_NAME)
public class Genre extends LookUpItem {
	public static final String TABLE_NAME = "genre";
}
