/*
 * Single look-up field titled "Format", wired to the fragment's look-up listener, that on save
 * passes its value to Album.setFormat.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class FormatField(context: Context, listener: EditMultipleFragment<Album>.LookUpItemFieldListener)
    : EMEditLookUpItem<Album>(context, "Format", listener) {

    override fun saveToCollectible(item: Album) {
        item.setFormat(value)
    }

}
