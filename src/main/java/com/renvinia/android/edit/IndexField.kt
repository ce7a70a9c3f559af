/*
 * Number field titled "Index" whose save step stores its value as the album's index.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class IndexField(context: Context) : EMEditNumberField<Album>(
	context,
	"Index"
) {
	override fun saveToCollectible(collectible: Album) {
		collectible.index = value
	}
}
