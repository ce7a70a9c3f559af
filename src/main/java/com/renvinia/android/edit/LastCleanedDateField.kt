/*
 * Date field with a caller-given title that on save copies its year, month and day into the
 * album's three last-cleaned date parts.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class LastCleanedDateField(context: Context, title: String) : EMEditDateView<Album>(context, title) {
    override fun saveToCollectible(collectible: Album) {
        collectible.lastCleanedDateYear = year
        collectible.lastCleanedDateMonth = month
        collectible.lastCleanedDateDay = day
    }
}
