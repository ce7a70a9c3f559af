package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class GenreField(
    context: Context,
    fieldId: Int,
    hint: String,
    fragmentListener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener
) : EMEditMultipleLookUpItem<Album>(context, "Genre", "genres", fieldId, hint, fragmentListener) {
	override fun saveToCollectible(collectible: Album) {
		// Entered values are appended to the existing ones; an empty selection clears the field.
		if (values.isNotEmpty()) {
			// The copy is extended and passed whole; addAll does not drop genres already present.
			collectible.setGenres(collectible.genreStrings.toMutableList().apply { addAll(values) })
		} else {
			collectible.setGenres(emptyList())
		}
	}
}
