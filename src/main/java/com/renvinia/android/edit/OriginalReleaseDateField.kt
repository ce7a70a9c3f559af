package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Date field titled "Original Release Date" that on save copies its year, month and day into the
 * album's original release date parts.
 */
class OriginalReleaseDateField(context: Context) :
    EMEditDateView<Album>(context, "Original Release Date") {
    override fun saveToCollectible(collectible: Album) {
        collectible.originalReleaseDateYear = year
        collectible.originalReleaseDateMonth = month
        collectible.originalReleaseDateDay = day
    }
}
