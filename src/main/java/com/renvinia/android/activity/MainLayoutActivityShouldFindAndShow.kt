/*
 * Looks up a collectible in the folder layout. Only when it is found is it focused, selected for
 * detail, and the root refreshed.
 */
package com.renvinia.android.activity

internal suspend fun MainLayoutActivity.shouldFindAndShow(collectibleUniqueID: Int) {
	val wasSet = layoutManager.findCollectibleAndSetCurrentFolderItem(collectibleUniqueID)

	if (wasSet) {
		prefs.focusedCollectibleUniqueID = collectibleUniqueID
		prefs.selectedCollectibleIDForDetail = collectibleUniqueID
		refreshRoot()
	}
}
