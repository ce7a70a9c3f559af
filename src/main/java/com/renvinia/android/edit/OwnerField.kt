package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Single look-up field titled "Owner", wired to the fragment's look-up listener, that on save
 * passes its value to Album.setOwner.
 */
class OwnerField(
	context: Context,
	fragmentListener: EditMultipleFragment<Album>.LookUpItemFieldListener
) : EMEditLookUpItem<Album>(context, "Owner", fragmentListener) {
	override fun saveToCollectible(collectible: Album) {
		collectible.setOwner(value)
	}
}
