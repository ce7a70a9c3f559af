/*
 * Switch titled "Live" whose save step passes its on/off value to Album.setIsLive.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class LiveField(context: Context) : EMEditSwitchView<Album>(
	context,
	"Live"
) {

	override fun saveToCollectible(collectible: Album) {
		collectible.setIsLive(value)
	}
}
