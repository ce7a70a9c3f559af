/*
 * Lookup entity for record labels in table "label", inheriting everything from LookUpItem.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Label.TABLE_NAME)
public class Label extends LookUpItem {
	public static final String TABLE_NAME = "label";
}
