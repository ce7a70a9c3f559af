package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

/**
 * Base of the old loaner look-up table ("loaner"). Loans point at it through LoanBase.loaner;
 * the loaner row is read back as this type by foreignAutoRefresh, so it is not abstract.
 */
@DatabaseTable(tableName = LoanerBase.TABLE_NAME)
public class LoanerBase extends LookUpItem
{
	public static final String TABLE_NAME = "loaner";
}
