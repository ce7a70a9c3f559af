/*
 * Multiple look-up field titled "Orchestra" with the plural "orchestras", passing the field id,
 * hint and fragment listener to the base class; on save it adds entered values to the album's
 * orchestra list.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class OrchestraField(
    context: Context,
    fieldId: Int,
    hint: String,
    fragmentListener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener
) : EMEditMultipleLookUpItem<Album>(
    context,
    "Orchestra",
    "orchestras",
    fieldId,
    hint,
    fragmentListener
) {
    override fun saveToCollectible(collectible: Album) {
        // Entered values are appended to the existing ones; an empty selection clears the field.
        if (values.isNotEmpty()) {
            // toMutableList makes a new list, so addAll leaves the album's stored list untouched
            // until setOrchestras; existing [X] plus entered [Y] saves [X, Y].
            collectible.setOrchestras(collectible.orchestraStrings.toMutableList().apply { addAll(values) })
        } else {
            collectible.setOrchestras(emptyList())
        }
    }
}
