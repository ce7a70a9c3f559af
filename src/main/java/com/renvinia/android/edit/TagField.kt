/*
 * Multi-value tag field of the edit-multiple screen; saving adds the entered tags to those the
 * album already has.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class TagField(context: Context, inputType: Int, completeValuesName: String, listener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener)
    : EMEditMultipleLookUpItem<Album>(context, "Tag", "tags", inputType, completeValuesName, listener) {

    override fun saveToCollectible(item: Album) {
        // An empty selection is not a no-op: it removes every tag from the album.
        if (values.isNotEmpty()) {
            val currentValues = ArrayList(item.tagStrings)
            currentValues += values
            item.setTags(currentValues)
        }
        else {
            item.setTags(emptyList())
        }
    }

}
