/*
 * Deprecated loaner mapped to the loaner table, adding only that table name.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = Loaner.TABLE_NAME)
@Deprecated
public class Loaner extends LoanerBase
{
	public static final String TABLE_NAME = "loaner";
}
