/*
 * Collection-status field whose save step writes the selected value straight into the album's
 * collectionStatus.
 */
package com.renvinia.android.edit

import android.content.Context

import com.renvinia.android.entity.Album

class CollectionStatusField(context: Context) : EMEditCollectionStatusView<Album>(
	context,
	"Collection Status"
) {
	override fun saveToCollectible(collectible: Album) {
		collectible.collectionStatus = value
	}
}
