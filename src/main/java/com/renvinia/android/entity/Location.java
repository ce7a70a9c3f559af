package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Lookup item stored in the location table (one per album). It adds no behaviour to LookUpItem.
 */
@DatabaseTable(tableName = Location.TABLE_NAME)
public class Location extends LookUpItem {
	public static final String TABLE_NAME = "location";
}
