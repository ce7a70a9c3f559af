package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Multiple look-up field titled "Producer" that passes its input type, completion name and
 * listener through to the base class, and on save adds entered values to the album's producers.
 */
class ProducerField(context: Context, inputType: Int, completeValuesName: String, listener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener)
    : EMEditMultipleLookUpItem<Album>(context, "Producer", "producers", inputType, completeValuesName, listener) {

    override fun saveToCollectible(item: Album) {
        if (values.isNotEmpty()) {
            // The list is copied first, so the album's list changes only through setProducers;
            // existing [A] plus entered [B] saves [A, B].
            val currentValues = ArrayList(item.producerStrings)
            currentValues += values
            item.setProducers(currentValues)
        }
        else {
            // An empty field clears every producer.
            item.setProducers(emptyList())
        }
    }

}
