/*
 * Text field titled "Catalog Number" whose save step copies the field's current value into the
 * album's catalogNumber.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class CatalogNumberField(context: Context) : EMEditTextField<Album>(context, "Catalog Number") {

    override fun saveToCollectible(item: Album) {
        item.catalogNumber = value
    }

}
