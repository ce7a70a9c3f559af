/*
 * A non-editable album field whose save clears the back cover.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class BackCoverField(context: Context) : EMEditTextNotEditableView<Album>(context, "Back Cover") {

    override fun saveToCollectible(item: Album) {
        item.clearBackCover()
        // Also drops the custom-cover flag.
        item.setHasCustomBackCover(false)
    }

}
