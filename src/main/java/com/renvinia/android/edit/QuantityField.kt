package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Number field titled "Quantity" whose save step stores its value as the album's quantity.
 */
class QuantityField(context: Context) : EMEditNumberField<Album>(context, "Quantity") {

    override public fun saveToCollectible(item: Album) {
        item.quantity = value
    }

}
