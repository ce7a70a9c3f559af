/*
 * Music partial result carrying one number, 0 until setNumber runs. Its comparator sorts
 * ascending: 2 against 10 returns -8, so 2 comes first.
 */
package com.renvinia.android.database;

import java.util.Comparator;

public class PartialResultNumber extends PartialResultMusic {
	public static final Comparator<PartialResultNumber> COMPARATOR_NUMBER = new Comparator<PartialResultNumber>() {
		public int compare(PartialResultNumber partialResultNumber, PartialResultNumber partialResultNumber2) {
			 int number1 = partialResultNumber.getNumber();
			 int number2 = partialResultNumber2.getNumber();		
			 
			 return number1 - number2;
		}
	};
	
	private int mNumber;
		
	
	public PartialResultNumber(int id) {
		super(id);
	}
	

	public int getNumber() {
		return mNumber;
	}
	
	public void setNumber(int number) {
		mNumber = number;
	}
}
