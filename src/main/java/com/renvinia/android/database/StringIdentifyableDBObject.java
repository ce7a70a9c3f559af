package com.renvinia.android.database;

/**
 * A database row that can be found or created from one string value (a hash or a name), see
 * DatabaseHelper.getOrInsertDBObject.
 */
public interface StringIdentifyableDBObject
{
	void setIdentifier(String identifier);
}
