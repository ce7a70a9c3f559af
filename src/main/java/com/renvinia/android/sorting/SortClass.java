package com.renvinia.android.sorting;

/**
 * What a sort option sorts by; it decides how the two direction buttons are labelled
 * (A-Z / Z-A, Lowest / Highest First, Newest / Oldest First).
 */
public enum SortClass
{
	TEXT,
	NUMBER,
	DATE
}
