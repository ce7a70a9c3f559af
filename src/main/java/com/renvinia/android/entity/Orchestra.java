/*
 * Lookup item stored in the orchestra table; all behavior comes from LookUpItem.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Orchestra.TABLE_NAME)
public class Orchestra extends LookUpItem {

	public static final String TABLE_NAME = "orchestra";
}
