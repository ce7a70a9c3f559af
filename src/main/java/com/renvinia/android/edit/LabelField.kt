/*
 * Single look-up field titled "Label", wired to the fragment's look-up listener, that on save
 * passes its value to Album.setLabel.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class LabelField(context: Context, listener: EditMultipleFragment<Album>.LookUpItemFieldListener)
    : EMEditLookUpItem<Album>(context, "Label", listener) {

    override fun saveToCollectible(item: Album) {
        item.setLabel(value)
    }

}
