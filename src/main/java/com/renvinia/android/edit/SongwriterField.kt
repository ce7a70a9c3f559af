/*
 * Multi-value songwriter field of the edit-multiple screen; on save it appends the entered names
 * to the album's existing songwriters instead of replacing them.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class SongwriterField(context: Context, inputType: Int, completeValuesName: String, listener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener)
    : EMEditMultipleLookUpItem<Album>(context, "Songwriter", "songwriters", inputType, completeValuesName, listener) {

    override fun saveToCollectible(item: Album) {
        // Example: existing [A] and entered [B] give [A, B]; nothing entered clears every
        // songwriter from the album.
        if (values.isNotEmpty()) {
            val currentValues = ArrayList(item.songwriterStrings)
            currentValues += values
            item.setSongwriters(currentValues)
        }
        else {
            item.setSongwriters(emptyList())
        }
    }

}
