package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Date field titled "Recording Date" that on save copies its year, month and day into the album's
 * recording date parts.
 */
class RecordingDateField(context: Context) : EMEditDateView<Album>(context, "Recording Date") {
    override fun saveToCollectible(collectible: Album) {
        collectible.recordingDateYear = year
        collectible.recordingDateMonth = month
        collectible.recordingDateDay = day
    }
}
