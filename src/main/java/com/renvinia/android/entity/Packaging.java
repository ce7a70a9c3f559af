/*
 * Lookup item stored in the packaging table; all behavior comes from LookUpItem.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Packaging.TABLE_NAME)
public class Packaging extends LookUpItem {

	public static final String TABLE_NAME = "packaging";
}
