/*
 * Text field whose save step copies the entered value into the album's subtitle.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class SubtitleField(context: Context) : EMEditTextField<Album>(context, "Subtitle") {

    override fun saveToCollectible(item: Album) {
        item.subtitle = value
    }

}
