/*
 * Lookup item stored in the mediacondition table, with all behavior inherited from LookUpItem.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = MediaCondition.TABLE_NAME)
public class MediaCondition extends LookUpItem {

	public static final String TABLE_NAME = "mediacondition";
}
