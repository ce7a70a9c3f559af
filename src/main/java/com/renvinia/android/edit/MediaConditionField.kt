/*
 * Single look-up field titled "Media Condition", wired to the fragment's look-up listener, that on
 * save passes its value to Album.setMediaCondition.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class MediaConditionField(
    context: Context,
    fragmentListener: EditMultipleFragment<Album>.LookUpItemFieldListener
) : EMEditLookUpItem<Album>(
    context,
    "Media Condition",
    fragmentListener
) {
    override fun saveToCollectible(collectible: Album) {
        collectible.setMediaCondition(value)
    }
}
