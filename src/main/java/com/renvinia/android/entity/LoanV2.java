/*
 * Concrete version-2 loan for albums. It keeps the album and the LoanerV2 in its own mapped
 * fields, which back the abstract accessors of LoanV2Base. It also supplies the loaner parsing
 * that parseCloudLoan calls when it finds a loanedto element.
 */
package com.renvinia.android.entity;

import com.renvinia.android.database.Database;
import com.renvinia.android.util.VTDHelp;
import com.j256.ormlite.field.DatabaseField;
import com.ximpleware.BookMark;
import com.ximpleware.VTDNav;

public class LoanV2 extends LoanV2Base<Album, LoanerV2>
{
	@DatabaseField(columnName = COLUMN_NAME_COLLECTIBLE, foreign = true)
	private Album mCollectible;

	/**
	 * foreignAutoRefresh loads the loaner's name, e-mail and address along with each loan, so
	 * exports and debug output see the full loaner.
	 */
	@DatabaseField(columnName = COLUMN_NAME_LOANER, foreign = true, foreignAutoRefresh = true)
	private LoanerV2 mLoanerV2;

	/*----------------------------------------------------*/

	public Album getCollectible()
	{
		return mCollectible;
	}

	public LoanerV2 getLoaner()
	{
		return mLoanerV2;
	}

	/**
	 * Looks up or inserts a LoanerV2 row keyed by the display name under the bookmark. It then
	 * overwrites the loaner's fields from the same XML and saves them. It can return null when no
	 * loaner is found or inserted.
	 */
	public LoanerV2 parseCloudLoaner(BookMark bookMark, Database database)
	{
		VTDNav vn = VTDHelp.getNavigatorAtBookMark(bookMark);
		String displayName = VTDHelp.textForTag(vn, "displayname");
		LoanerV2 loaner = LoanerV2.getOrInsertLoaner(database, displayName);
		if(loaner != null)
		{
			loaner.parseConnectLoaner(bookMark, database);
		}

		// Moves the navigator back to the bookmarked element, since the text lookups may have
		// moved it.
		bookMark.setCursorPosition();

		return loaner;
	}

	public void setCollectible(Album collectible)
	{
		mCollectible = collectible;
	}

	public void setLoaner(LoanerV2 loaner)
	{
		mLoanerV2 = loaner;
	}
}
