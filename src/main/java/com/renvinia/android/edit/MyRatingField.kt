package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

/**
 * Rating field titled "My Rating" whose save step stores its value as the album's myRating.
 */
class MyRatingField(context: Context) : EMEditRatingView<Album>(
	context,
	"My Rating"
) {
	override fun saveToCollectible(collectible: Album) {
		collectible.myRating = value
	}
}
