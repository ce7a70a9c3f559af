package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Single look-up field titled "Packaging", wired to the fragment's look-up listener, that on save
 * passes its current value to Album.setPackaging.
 */
class PackagingField(
    context: Context,
    fragmentListener: EditMultipleFragment<Album>.LookUpItemFieldListener
) : EMEditLookUpItem<Album>(
    context,
    "Packaging",
    fragmentListener
) {
    override fun saveToCollectible(collectible: Album) {
        collectible.setPackaging(value)
    }
}
