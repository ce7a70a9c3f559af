/*
 * Deprecated loan whose collectible is kept as an Album in its own album_id column, overriding the
 * LoanBase collectible accessors.
 */
package com.renvinia.android.entity;

import com.j256.ormlite.field.DatabaseField;

@Deprecated
public class Loan extends LoanBase
{
	public static final String COLUMN_NAME_ALBUM = "album_id";
	@DatabaseField(columnName = COLUMN_NAME_ALBUM, foreign = true)
	private Album mAlbum;
	
	@Override
	public Collectible getCollectible()
	{
		return mAlbum;
	}

	@Override
	public void setCollectible(Collectible collectible)
	{
		// The cast throws ClassCastException for any Collectible that is not an Album.
		mAlbum = (Album)collectible;
	}
	
	
}
