/*
 * Music partial result that adds no fields or behaviour of its own.
 */
package com.renvinia.android.database;

public class PartialResultArtistTitle extends PartialResultMusic {
	
	public PartialResultArtistTitle(int id) {
		super(id);
	}
}
