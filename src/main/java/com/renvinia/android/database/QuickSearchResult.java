package com.renvinia.android.database;

/**
 * One hit of the quick search: the id of the collectible it shows.
 */
public abstract class QuickSearchResult
{
	private final int mId;

	public QuickSearchResult(int id)
	{
		mId = id;
	}

	public int getId()
	{
		return mId;
	}
}
