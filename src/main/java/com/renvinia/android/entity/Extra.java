package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Lookup item stored in the extra table (many per album, via albumextra). It adds no behaviour to LookUpItem.
 */
@DatabaseTable(tableName = Extra.TABLE_NAME)
public class Extra extends LookUpItem {
	public static final String TABLE_NAME = "extra";
}
