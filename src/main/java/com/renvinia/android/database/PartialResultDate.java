/*
 * Music partial result holding year, month and day as separate ints, each 0 until set. It has one
 * ascending comparator per field. Each comparator subtracts the two values and looks at nothing
 * else, so a full date order needs the comparators applied in turn.
 */
package com.renvinia.android.database;

import java.util.Comparator;

public class PartialResultDate extends PartialResultMusic {
	public static final Comparator<PartialResultDate> COMPARATOR_YEAR = new Comparator<PartialResultDate>() {
		public int compare(PartialResultDate partialResultDate, PartialResultDate partialResultDate2) {
			 int year1 = partialResultDate.getYear();
			 int year2 = partialResultDate2.getYear();		
			 
			 // Year 1999 against 2004 gives -5, so 1999 sorts first.
			 return year1 - year2;
		}
	};
	
	public static final Comparator<PartialResultDate> COMPARATOR_MONTH = new Comparator<PartialResultDate>() {
		public int compare(PartialResultDate partialResultDate, PartialResultDate partialResultDate2) {
			 int month1 = partialResultDate.getMonth();
			 int month2 = partialResultDate2.getMonth();		
			 
			 return month1 - month2;
		}
	};
	
	/**
	 * Day only: 31 March against 1 May gives 30, so March sorts after May unless an earlier
	 * comparator has already decided.
	 */
	public static final Comparator<PartialResultDate> COMPARATOR_DAY = new Comparator<PartialResultDate>() {
		public int compare(PartialResultDate partialResultDate, PartialResultDate partialResultDate2) {
			 int day1 = partialResultDate.getDay();
			 int day2 = partialResultDate2.getDay();
			 
			 return day1 - day2;
		}
	};
	
	private int mDay;
	private int mMonth;
	private int mYear;
	
	
	public PartialResultDate(int id) {
		super(id);
	}


	public int getDay() {
		return mDay;
	}


	public int getMonth() {
		return mMonth;
	}


	public int getYear() {
		return mYear;
	}


	public void setDay(int day) {
		mDay = day;
	}


	public void setMonth(int month) {
		mMonth = month;
	}


	public void setYear(int year) {
		mYear = year;
	}
}
