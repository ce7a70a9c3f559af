package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Multi-line text field titled "Notes" whose save step stores its value as the album's notes.
 */
class NotesField(context: Context) : EMEditMultipleLineTextField<Album>(context, "Notes") {

    override public fun saveToCollectible(item: Album) {
        item.notes = value
    }

}
