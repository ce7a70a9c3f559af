/*
 * Concrete version-2 loaner. It can fetch or create a row keyed by display name, and it saves its
 * own changes with a DAO update.
 */
package com.renvinia.android.entity;

import com.renvinia.android.database.Database;

import java.sql.SQLException;

public class LoanerV2 extends LoanerV2Base
{
	public static LoanerV2 getOrInsertLoaner(Database database, String displayName)
	{
		// The displayname column is the lookup key, so loaners with the same display name resolve
		// to the same row.
		return database.getOrInsertDBObject(LoanerV2.class, LoanerV2Base.COLUMN_NAME_DISPLAYNAME, displayName);
	}

	@Override
	protected void saveChanges(Database database)
	{
		try
		{
			// update writes to the row matching this object's id, so the loaner must already be
			// stored; getOrInsertLoaner gives such an object. A SQLException is only printed, so a
			// failed save leaves the in-memory fields changed but the row unchanged.
			database.getDaoForClass(LoanerV2.class).update(this);
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}
	}
}
