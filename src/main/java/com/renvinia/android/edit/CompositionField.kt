/*
 * Multiple look-up field titled "Composition" that passes its input type, completion name and
 * listener through to the base class, and on save adds entered values to the album's compositions.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class CompositionField(context: Context, inputType: Int, completeValuesName: String, listener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener)
    : EMEditMultipleLookUpItem<Album>(context, "Composition", "compositions", inputType, completeValuesName, listener) {

    override fun saveToCollectible(item: Album) {
        if (values.isNotEmpty()) {
            // The list is copied first, so the album's list changes only through setCompositions;
            // existing [A] plus entered [B, C] saves [A, B, C].
            val currentValues = ArrayList(item.compositionStrings)
            currentValues += values
            item.setCompositions(currentValues)
        }
        else {
            // An empty field clears every composition.
            item.setCompositions(emptyList())
        }
    }

}
