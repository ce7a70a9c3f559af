/*
 * Music partial result carrying one string. Its comparator orders entries through the
 * ALPHA_NUM_COMPARATOR inherited from PartialResult.
 */
package com.renvinia.android.database;

import java.util.Comparator;

public class PartialResultString extends PartialResultMusic {
	public static final Comparator<PartialResultString> COMPARATOR_STRING = new Comparator<PartialResultString>() {
		public int compare(PartialResultString partialResultArtistMonth, PartialResultString partialResultArtistMonth2) {
			 String str1 = partialResultArtistMonth.getString();
			 String str2 = partialResultArtistMonth2.getString();		
			 
			 return ALPHA_NUM_COMPARATOR.compare(str1, str2);
		}
	};
	
	/**
	 * Null until setString is called, unlike the base class strings, which start empty; it reaches
	 * the comparator as is.
	 */
	private String mString;
		
	
	public PartialResultString(int id) {
		super(id);
	}
	

	public String getString() {
		return mString;
	}
	
	public void setString(String string) {
		mString = string;
	}
}
