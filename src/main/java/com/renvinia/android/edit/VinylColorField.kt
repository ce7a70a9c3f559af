/*
 * Single look-up field for vinyl color; on save the picked value goes to the album through
 * setVinylColor.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class VinylColorField(
    context: Context,
    fragmentListener: EditMultipleFragment<Album>.LookUpItemFieldListener
) : EMEditLookUpItem<Album>(
    context,
    "Vinyl Color",
    fragmentListener
) {
    override fun saveToCollectible(collectible: Album) {
        collectible.setVinylColor(value)
    }
}
