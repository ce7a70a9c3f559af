package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Single-select field titled "Vinyl RPM" over the given option list that on save maps its
 * selection to an Album.VinylRpm constant.
 */
class SingleSelectVinylRpmField(context: Context, list: List<String>, s: String) :
    EMEditSingleSelectView<Album>(context, "Vinyl RPM", list, s, 0) {
    override fun saveToCollectible(collectible: Album) {
        // The value is used as an index into VinylRpm.values(), in declaration order: 0 gives the
        // first constant, and an index past the last constant throws
        // ArrayIndexOutOfBoundsException.
        collectible.vinylRpm = Album.VinylRpm.values()[value]
    }
}
