package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Single look-up field titled "Packaging/Sleeve Condition", wired to the fragment's look-up
 * listener, whose save step passes its value to Album.setCondition.
 */
class PackagingConditionField(
    context: Context,
    fragmentListener: EditMultipleFragment<Album>.LookUpItemFieldListener
) : EMEditLookUpItem<Album>(
    context,
    "Packaging/Sleeve Condition",
    fragmentListener
) {
    override fun saveToCollectible(collectible: Album) {
        collectible.setCondition(value)
    }
}
