package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Lookup item stored in the store table: where the album was bought (one per album). It adds no behaviour to LookUpItem.
 */
@DatabaseTable(tableName = Store.TABLE_NAME)
public class Store extends LookUpItem {
	public static final String TABLE_NAME = "store";
}
