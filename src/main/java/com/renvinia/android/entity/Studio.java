/*
 * Lookup item stored in the studio table; all behavior comes from LookUpItem.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Studio.TABLE_NAME)
public class Studio extends LookUpItem {

	public static final String TABLE_NAME = "studio";
}
