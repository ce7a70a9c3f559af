package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Lookup item stored in the condition table (one per album). It adds no behaviour to LookUpItem.
 */
@DatabaseTable(tableName = Condition.TABLE_NAME)
public class Condition extends LookUpItem {
	public static final String TABLE_NAME = "condition";
}
