/*
 * Price field titled "Current Value" whose save step stores the field's decimalValue as the
 * album's currentValueDecimal.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class CurrentValueField(context: Context) : EMEditPriceField<Album>(context, "Current Value") {

    override public fun saveToCollectible(item: Album) {
        item.currentValueDecimal = decimalValue
    }

}
