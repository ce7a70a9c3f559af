/*
 * Copies a batch of collectibles off the main thread. duplicate first tells the listener that
 * copying is starting. A background thread then loads each id from the subclass's database and
 * passes it to duplicateCollectible. Finally the completion callback is posted back to the thread
 * that called duplicate.
 */
package com.renvinia.android.main

import android.os.Handler
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.entity.Collectible
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.workfragment.WorkFragment
import gnu.trove.list.TIntList

abstract class DuplicateWorkFragment(val listener: Listener?) : WorkFragment() {

	protected val filePathHelper: FilePathHelper = CLZApplication.instance.filePathHelper

	interface Listener {
		fun workFragmentWillDuplicate(workFragment: DuplicateWorkFragment)
		fun workFragmentDidDuplicate(workFragment: DuplicateWorkFragment)
	}

	protected abstract val database: Database

	protected abstract fun duplicateCollectible(collectibleToCopy: Collectible)

	fun duplicate(partialResults: TIntList) {
		// Bound to the calling thread's looper, so duplicate must be called on a thread that has
		// one, such as the main thread.
		val handler = Handler()

		listener?.workFragmentWillDuplicate(this)

		val workFragment = this

		Thread {
			for (id in partialResults) {
				// If an id has no collectible, !! throws on the background thread and the
				// completion callback is never posted.
				val collectibleToCopy = database.getCollectible(id)!!
				workFragment.duplicateCollectible(collectibleToCopy)
			}

			handler.post { listener?.workFragmentDidDuplicate(workFragment) }
		}.start()
	}

}
