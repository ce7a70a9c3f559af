package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Lookup item stored in the format table (one per album). It adds no behaviour to LookUpItem.
 */
@DatabaseTable(tableName = Format.TABLE_NAME)
public class Format extends LookUpItem {
	public static final String TABLE_NAME = "format";
}
