/*
 * Handles choices from the collections menu dialog, dismissing the dialog first in each case. It
 * either opens collection management or switches the activity to the chosen sub-collection.
 */
package com.renvinia.android.activity

import com.renvinia.android.entity.SubCollectionBase
import com.renvinia.android.main.CollectionsMenuDialogFragment

class MainLayoutActivityCollectionsMenuListener(
	private val dialogFragment: CollectionsMenuDialogFragment,
	private val activity: MainLayoutActivity,
) : CollectionsMenuDialogFragment.Listener {
	override fun didSelectManageCollections(dialog: CollectionsMenuDialogFragment) {
		dialogFragment.dismiss()
		activity.showManageCollectionsActivity()
	}

	override fun didSelectSubCollection(
		dialog: CollectionsMenuDialogFragment,
		subCollection: SubCollectionBase,
	) {
		dialogFragment.dismiss()
		// The hash is stored before didSelectSubCollection runs and is read back below to find the
		// bar position.
		activity.prefs.currentCollectionHash = subCollection.hash
		activity.didSelectSubCollection(subCollection)
		// scroll so that the current subcollection is in fact visible
		val indexOfItem = activity.subCollections
			.indexOfFirst { it.hash == activity.prefs.currentCollectionHash }
		// indexOfFirst gives -1 when no sub-collection has that hash, and then nothing scrolls.
		if (indexOfItem >= 0) {
			activity.collectionsBarRecyclerViewLayoutManager.scrollToPosition(indexOfItem)
		}
	}
}
