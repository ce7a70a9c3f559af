package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Lookup item stored in the country table (one per album). It adds no behaviour to LookUpItem.
 */
@DatabaseTable(tableName = Country.TABLE_NAME)
public class Country extends LookUpItem {
	public static final String TABLE_NAME = "country";
}
