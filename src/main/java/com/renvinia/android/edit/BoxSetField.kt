/*
 * An album's box set, edited as a look-up item field.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * The listener is passed unchanged to the base field.
 */
class BoxSetField(context: Context, listener: EditMultipleFragment<Album>.LookUpItemFieldListener)
    : EMEditLookUpItem<Album>(context, "Box Set", listener) {

    override fun saveToCollectible(item: Album) {
        item.setBoxSet(value)
    }

}
