/*
 * Lookup item stored in the vinylcolor table; all behavior comes from LookUpItem.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = VinylColor.TABLE_NAME)
public class VinylColor extends LookUpItem {

	public static final String TABLE_NAME = "vinylcolor";
}
