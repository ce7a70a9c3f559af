package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Date field titled "Release Date" whose save step copies its year into releaseYear and its month
 * and day into the album's release date parts.
 */
class ReleaseDateField(context: Context) : EMEditDateView<Album>(context, "Release Date") {
    override fun saveToCollectible(collectible: Album) {
        collectible.releaseYear = year
        collectible.releaseDateMonth = month
        collectible.releaseDateDay = day
    }
}
