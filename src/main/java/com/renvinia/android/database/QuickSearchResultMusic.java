/*
 * Music search hit: id, title, year and thumbnail URL are fixed at construction. A list of artists
 * grows through addArtist and is shown as one joined string.
 */
package com.renvinia.android.database;

import android.text.TextUtils;

import jarjar.org.apache.commons.lang3.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickSearchResultMusic extends QuickSearchResult {
	private final String mTitle;
	private final String mYear;
	private final String mThumbUrl;
	
	private final List<String> mArtists = new ArrayList<String>();
	
			
	public QuickSearchResultMusic(int id, String title, String year, String thumb) {
		super(id);
		mTitle = title;
		mYear = year;
		mThumbUrl = thumb;
	}
	
	/**
	 * Null or empty names are dropped, so they never add empty entries or stray separators;
	 * duplicates are kept.
	 */
	public void addArtist(String artist) {
		if (TextUtils.isEmpty(artist) == false) {
			mArtists.add(artist);
		}
	}
	
	/**
	 * Artists "A" and "B" give "A, B"; with no artists the result is an empty string.
	 */
	public String getArtistsString() {
		return StringUtils.join(mArtists, ", ");
	}
	
	public String getThumbUrl() {
		return mThumbUrl;
	}
	
	public String getTitle() {
		return mTitle;
	} 
	
	public String getYear() {
		return mYear;
	}
}
