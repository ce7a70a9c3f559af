package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class ComposerField(
	context: Context,
	fieldId: Int,
	hint: String,
	fragmentListener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener
) : EMEditMultipleLookUpItem<Album>(
	context,
	"Composer",
	"composers",
	fieldId,
	hint,
	fragmentListener
) {
	override fun saveToCollectible(collectible: Album) {
		// Entered values are appended to the existing ones; an empty selection clears the field.
		if (values.isNotEmpty()) {
			// The copy is extended and passed whole; addAll does not drop composers already
			// present.
			collectible.setComposers(collectible.composerStrings.toMutableList().apply { addAll(values) })
		} else {
			collectible.setComposers(emptyList())
		}
	}
}
