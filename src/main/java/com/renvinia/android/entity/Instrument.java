/*
 * Lookup entity for instruments in table "instrument", with all behavior inherited from
 * LookUpItem.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Instrument.TABLE_NAME)
public class Instrument extends LookUpItem {

	public static final String TABLE_NAME = "instrument";

}
