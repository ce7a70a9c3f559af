/*
 * Text field that sets the album's title to the entered value on save.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class TitleField(context: Context) : EMEditTextField<Album>(
	context,
	"Title"
) {
	override fun saveToCollectible(collectible: Album) {
		collectible.title = value
	}
}
