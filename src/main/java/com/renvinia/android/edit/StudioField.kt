package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class StudioField(
    context: Context,
    fieldId: Int,
    hint: String,
    fragmentListener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener
) : EMEditMultipleLookUpItem<Album>(
    context,
    "Studio",
    "studios",
    fieldId,
    hint,
    fragmentListener
) {
    /**
     * Multi-value look-up field for studios.
     */
    override fun saveToCollectible(collectible: Album) {
        // Entered values are appended to the existing ones; an empty selection clears the field.
        if (values.isNotEmpty()) {
            // The copy is extended and passed whole; addAll does not drop studios already present.
            collectible.setStudios(collectible.studioStrings.toMutableList().apply { addAll(values) })
        } else {
            collectible.setStudios(emptyList())
        }
    }
}
