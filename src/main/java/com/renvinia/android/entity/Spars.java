/*
 * Lookup item stored in the spars table, with a built-in list of standard code names.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = Spars.TABLE_NAME)
public class Spars extends LookUpItem {
	
	public static final String TABLE_NAME = "spars";

	/**
	 * Returns a new mutable list on each call, ordered AAD, ADD, DAD, DDD.
	 */
	public static List<String> getStandardSparsNames() {
		List<String> result = new ArrayList<>();
		result.add("AAD");
		result.add("ADD");
		result.add("DAD");
		result.add("DDD");
		return result;
	}
}
