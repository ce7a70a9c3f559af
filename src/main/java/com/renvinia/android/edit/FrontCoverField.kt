/*
 * Read-only "Front Cover" row whose save step removes the album's front covers and sets its
 * custom-cover flag to false.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class FrontCoverField(context: Context) : EMEditTextNotEditableView<Album>(context, "Front Cover") {

    override fun saveToCollectible(item: Album) {
        item.clearFrontCovers()
        item.setHasCustomCover(false)
    }

}
