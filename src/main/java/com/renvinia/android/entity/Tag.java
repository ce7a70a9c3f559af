package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Lookup item stored in the tag table (many per album, via albumtag). It adds no behaviour to LookUpItem.
 */
@DatabaseTable(tableName = Tag.TABLE_NAME)
public class Tag extends LookUpItem {
	public static final String TABLE_NAME = "tag";
}
