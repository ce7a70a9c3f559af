/*
 * Multiple look-up field titled "Engineer" that passes its input type, completion name and
 * listener through to the base class, and on save adds entered values to the album's engineers.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class EngineerField(context: Context, inputType: Int, completeValuesName: String, listener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener)
    : EMEditMultipleLookUpItem<Album>(context, "Engineer", "engineers", inputType, completeValuesName, listener) {

    override fun saveToCollectible(item: Album) {
        if (values.isNotEmpty()) {
            // The list is copied first, so the album's list changes only through setEngineers;
            // existing [A] plus entered [B] saves [A, B].
            val currentValues = ArrayList(item.engineerStrings)
            currentValues += values
            item.setEngineers(currentValues)
        }
        else {
            // An empty field clears every engineer.
            item.setEngineers(emptyList())
        }
    }

}
