/*
 * Rebuilds the folder-item dataset for the new navigation trail from the root collectible IDs
 * under the current database filter and the activity's top-level folders, then loads those
 * collectibles into the list. When the list is non-empty it selects the first entry and sends that
 * entry's backdrop either to the details backdrop or to the list backdrop. Each exit path calls
 * decreaseLoadCount exactly once, and a null or empty list changes neither selection nor backdrop.
 */
package com.renvinia.android.activity

internal suspend inline fun tabletLayoutManagerOnBackPressed(activity: MainLayoutActivity, newState: NavigationState, manager: MainLayoutActivity.TabletLayoutManager) {
    val cache = activity.folderedCollectiblesCache
    val currentDatabaseFilter = activity.currentDatabaseFilter
    val rootSet = activity.getRootCollectibleIdSet(currentDatabaseFilter)
    val rootCollectibleIDSet = rootSet.collectibleIds
    val rootFolders = activity.folders
    val trail = newState.navigationSteps
    val prefs = activity.prefs
    val ignoreLookItemSortNames = prefs.sortingIgnoreLookUpItemSortNames
    // The trail from newState decides which folder level this dataset describes.
    val dataset = cache.getFolderItemDataSetFor(rootCollectibleIDSet, rootFolders, trail, ignoreLookItemSortNames)

    manager.loadAllCollectiblesInList(dataset.collectibleIds, newState)
    val collectibles = activity.listFragment.collectibles
    if(collectibles != null && !collectibles.isEmpty()) {
        val firstItem = 0
        manager.scrollAndSelect(activity.listFragment, firstItem, collectibles)

        if((activity.prefs.showBackdropOnList.not() && activity.prefs.showBackdropBehindDetails)) {
            val newUrl = collectibles.let { activity.getBackdropUrlFor(null, null, listOf(it[0])) }
            manager.updateBackdrop(newUrl)
            activity.decreaseLoadCount()
            return
        }
        if(activity.prefs.showBackdropOnList) {
            val newUrl = collectibles.let { activity.getBackdropUrlFor(null, null, listOf(it[0])) }
            activity.updateListBackdrop(newUrl)
        } else {
            activity.updateListBackdrop(null)
        }
    }
    activity.decreaseLoadCount()
}
