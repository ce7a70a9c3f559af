/*
 * Music partial result that also carries a release month and day. It has one comparator per field,
 * and each orders by that field alone. Both fields are 0 until their setters run, so unset entries
 * sort before any positive month or day.
 */
package com.renvinia.android.database;

import java.util.Comparator;

public class PartialResultArtistReleaseDate extends PartialResultMusic {
	public static Comparator<PartialResultArtistReleaseDate> COMPARATOR_RELEASE_MONTH = new Comparator<PartialResultArtistReleaseDate>() {
		public int compare(PartialResultArtistReleaseDate partialResultArtistReleaseYear, PartialResultArtistReleaseDate partialResultArtistReleaseYear2) {
			 int month1 = partialResultArtistReleaseYear.getReleaseMonth();
			 int month2 = partialResultArtistReleaseYear2.getReleaseMonth();		
			 
			 // Ascending order: month 3 against month 11 gives -8, so month 3 sorts first. Ties
			 // return 0 and ignore the day.
			 return month1 - month2;
		}
	};
	
	public static Comparator<PartialResultArtistReleaseDate> COMPARATOR_RELEASE_DAY = new Comparator<PartialResultArtistReleaseDate>() {
		public int compare(PartialResultArtistReleaseDate partialResultArtistReleaseYear, PartialResultArtistReleaseDate partialResultArtistReleaseYear2) {
			 int day1 = partialResultArtistReleaseYear.getReleaseDay();
			 int day2 = partialResultArtistReleaseYear2.getReleaseDay();		
			 
			 // Day alone, ignoring month: 28 against 5 gives 23, so the 5th sorts first even if it
			 // falls in a later month.
			 return day1 - day2;
		}
	};
	
	private int mReleaseMonth;
	private int mReleaseDay;
		

	public int getReleaseDay() {
		return mReleaseDay;
	}

	public int getReleaseMonth() {
		return mReleaseMonth;
	}

	public PartialResultArtistReleaseDate(int id) {
		super(id);
	}

	public void setReleaseDay(int releaseDay) {
		this.mReleaseDay = releaseDay;
	}

	public void setReleaseMonth(int releaseMonth) {
		this.mReleaseMonth = releaseMonth;
	}

}
