package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class ArtistField(
	context: Context,
	fieldId: Int,
	hint: String,
	fragmentListener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener
) : EMEditMultipleLookUpItem<Album>(
	context,
	"Artist",
	"artists",
	fieldId,
	hint,
	fragmentListener
) {
	override fun saveToCollectible(collectible: Album) {
		// Entered values are appended to the existing ones; an empty selection clears the field.
		if (values.isNotEmpty()) {
			// The copy is extended and passed whole, and addAll keeps values already present, so
			// duplicates reach setArtists.
			collectible.setArtists(collectible.artistStrings.toMutableList().apply { addAll(values) })
		} else {
			collectible.setArtists(emptyList())
		}
	}
}
