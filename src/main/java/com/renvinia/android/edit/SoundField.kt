package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class SoundField(
	context: Context,
	fieldId: Int,
	hint: String,
	fragmentListener: EditMultipleFragment<Album>.MultipleLookUpItemFieldListener
) : EMEditMultipleLookUpItem<Album>(
	context,
	"Sound",
	"sound types",
	fieldId,
	hint,
	fragmentListener
) {
	override fun saveToCollectible(collectible: Album) {
		// Entered values are appended to the existing ones; an empty selection clears the field.
		if (values.isNotEmpty()) {
			// The copy is extended and passed whole; addAll does not drop sound types already
			// present.
			collectible.setSoundTypes(collectible.soundTypeStrings.toMutableList().apply { addAll(values) })
		} else {
			collectible.setSoundTypes(emptyList())
		}
	}
}
