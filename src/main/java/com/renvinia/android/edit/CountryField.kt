/*
 * Single look-up field titled "Country", wired to the editing fragment's look-up listener, that on
 * save hands its current value to Album.setCountry.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class CountryField(
    context: Context,
    fragmentListener: EditMultipleFragment<Album>.LookUpItemFieldListener
) : EMEditLookUpItem<Album>(
    context,
    "Country",
    fragmentListener
) {
    override fun saveToCollectible(collectible: Album) {
        collectible.setCountry(value)
    }
}
