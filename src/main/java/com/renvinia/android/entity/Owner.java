package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Lookup item stored in the owner table (one per album). It adds no behaviour to LookUpItem.
 */
@DatabaseTable(tableName = Owner.TABLE_NAME)
public class Owner extends LookUpItem {
	public static final String TABLE_NAME = "owner";
}
