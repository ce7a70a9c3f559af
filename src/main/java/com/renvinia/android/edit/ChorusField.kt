/*
 * Multiple look-up field titled "Chorus" that passes its input type, completion name and listener
 * through to the base class, and on save adds its entered values to the album's chorus list.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class ChorusField(context: Context, inputType: Int, completeValuesName: String, listener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener)
    : EMEditMultipleLookUpItem<Album>(context, "Chorus", "choruses", inputType, completeValuesName, listener) {

    override fun saveToCollectible(item: Album) {
        if (values.isNotEmpty()) {
            // The list is copied first, so the album's own list changes only through setChoruses;
            // existing [A] plus entered [B] saves [A, B].
            val currentValues = ArrayList(item.chorusStrings)
            currentValues += values
            item.setChoruses(currentValues)
        }
        else {
            // No entered values clears all choruses.
            item.setChoruses(emptyList())
        }
    }

}
