/*
 * Number field whose save step copies the entered number into the album's vinyl weight.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class VinylWeightField(context: Context) : EMEditNumberField<Album>(
    context,
    "Vinyl Weight"
) {
    override fun saveToCollectible(collectible: Album) {
        collectible.vinylWeight = value
    }
}
