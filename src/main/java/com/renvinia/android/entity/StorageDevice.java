/*
 * Lookup item stored in the storagedevice table; all behavior comes from LookUpItem.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = StorageDevice.TABLE_NAME)
public class StorageDevice extends LookUpItem {

	public static final String TABLE_NAME = "storagedevice";
}
