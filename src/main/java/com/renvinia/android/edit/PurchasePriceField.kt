package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Price field titled "Purchase Price" whose save step stores its decimalValue as the album's
 * purchasePriceDecimal.
 */
class PurchasePriceField(context: Context) : EMEditPriceField<Album>(context, "Purchase Price") {

    override fun saveToCollectible(item: Album) {
        item.purchasePriceDecimal = decimalValue
    }

}
