/*
 * Music duplication inserts a new record and, if it is an Album, copies the source into it, gives
 * it the next free index and saves it.
 */
package com.renvinia.android.main

import com.renvinia.android.database.Database
import com.renvinia.android.database.MusicDatabase
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible

class DuplicateWorkFragmentMusic(val musicDatabase: MusicDatabase, listener: DuplicateWorkFragment.Listener?) : DuplicateWorkFragment(listener) {

	override val database: Database
		get() = musicDatabase

	override fun duplicateCollectible(collectibleToCopy: Collectible) {
		val collectible = musicDatabase.insertNewCollectible()
		val album = collectible as? Album ?: return

		album.copyFrom(collectibleToCopy, filePathHelper)

		// Places the copy after every existing entry; for example, a highest index of 41 gives the
		// copy 42.
		album.setIndex(musicDatabase.getHighestIndexNumberInDatabase() + 1)

		musicDatabase.saveCollectibleChanges(album, true, true)
	}
}
