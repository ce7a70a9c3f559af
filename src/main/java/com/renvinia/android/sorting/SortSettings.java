package com.renvinia.android.sorting;

/**
 * The user's sorting preferences that every sort option honours: sort by the title instead of
 * the sort title, and by the name instead of the sort name of artists and other look-up items.
 */
public class SortSettings
{
	private final boolean mIgnoreSortTitles;
	private final boolean mIgnoreSortNames;

	public SortSettings(boolean ignoreSortTitles, boolean ignoreSortNames)
	{
		mIgnoreSortTitles = ignoreSortTitles;
		mIgnoreSortNames = ignoreSortNames;
	}

	public boolean getIgnoreSortTitles()
	{
		return mIgnoreSortTitles;
	}

	public boolean getIgnoreSortNames()
	{
		return mIgnoreSortNames;
	}
}
