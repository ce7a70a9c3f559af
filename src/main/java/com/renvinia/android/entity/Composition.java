/*
 * Maps composition lookup entries to the "composition" table; all behavior comes from LookUpItem.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Composition.TABLE_NAME)
public class Composition extends LookUpItem {
    public final static String TABLE_NAME = "composition";
}
