/*
 * Multiple look-up field titled "Signed By" with the plural "signed by", passing its input type,
 * completion name and listener to the base class; on save it adds entered names to the album's
 * signed-by list.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class SignedByField(context: Context, inputType: Int,
                                             completeValuesName: String, listener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener)
    : EMEditMultipleLookUpItem<Album>(context, "Signed By", "signed by", inputType, completeValuesName, listener) {

    override fun saveToCollectible(item: Album) {
        if (values.isNotEmpty()) {
            // The list is copied first, so the album's list changes only through setSignedBy;
            // existing [A] plus entered [B] saves [A, B].
            val currentValues = ArrayList(item.signedByStrings)
            currentValues += values
            item.setSignedBy(currentValues)
        }
        else {
            // An empty field clears every signed-by entry.
            item.setSignedBy(emptyList())
        }
    }

}
