package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Date field titled "Purchase Date" that on save copies its year, month and day into the album's
 * purchase date parts.
 */
class PurchaseDateField(context: Context) : EMEditDateView<Album>(context, "Purchase Date") {
    override fun saveToCollectible(collectible: Album) {
        collectible.purchaseDateYear = year
        collectible.purchaseDateMonth = month
        collectible.purchaseDateDay = day
    }
}
