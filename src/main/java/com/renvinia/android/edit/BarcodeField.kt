/*
 * An editable text field that saves its value as the album's barcode.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class BarcodeField(context: Context) : EMEditTextField<Album>(context, "Barcode") {

    override fun saveToCollectible(item: Album) {
        item.barcode = value
    }

}
