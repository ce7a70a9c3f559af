/*
 * Single look-up field for an album's SPARS value; saving writes the picked value straight to the
 * album.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class SparsField(context: Context, listener: EditMultipleFragment<Album>.LookUpItemFieldListener)
    : EMEditLookUpItem<Album>(context, "SPARS", listener) {

    override fun saveToCollectible(item: Album) {
        item.spars = value
    }

}
