/*
 * Text field that writes its entered value to the album's sort title on save.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class SortTitleField(context: Context) : EMEditTextField<Album>(
	context,
	"Sort Title"
) {
	override fun saveToCollectible(collectible: Album) {
		collectible.setSortTitle(value)
	}
}
