/*
 * Single look-up field titled "Location", wired to the fragment's look-up listener, that on save
 * passes its value to Album.setLocation.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class LocationField(
	context: Context,
	fragmentListener: EditMultipleFragment<Album>.LookUpItemFieldListener
) : EMEditLookUpItem<Album>(context, "Location", fragmentListener) {
	override fun saveToCollectible(collectible: Album) {
		collectible.setLocation(value)
	}
}
