/*
 * Single look-up field for the store an album was bought at; saving hands the picked value to
 * setStore.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class StoreField(
	context: Context,
	fragmentListener: EditMultipleFragment<Album>.LookUpItemFieldListener
) : EMEditLookUpItem<Album>(context, "Store", fragmentListener) {
	override fun saveToCollectible(collectible: Album) {
		collectible.setStore(value)
	}
}
