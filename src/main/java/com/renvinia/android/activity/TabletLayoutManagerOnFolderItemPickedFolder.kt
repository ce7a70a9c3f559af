/*
 * Handles a folder picked inside the folder-item pane. It rebuilds the dataset for the trail from
 * the given folder list rather than the activity's root folders. It then fills the pane with the
 * folder at lastActionItemIndex, the edit button state and the breadcrumb. Finally it loads and
 * selects collectibles and routes the backdrop like the other handlers, with one decreaseLoadCount
 * on each exit.
 */
package com.renvinia.android.activity

import com.renvinia.android.folder.Folder

internal suspend inline fun tabletLayoutManagerOnFolderItemPickedFolder(activity: MainLayoutActivity, currentFolders: List<Folder>, newState: NavigationState, newFolderItemFragment: FolderItemController, lastActionItemIndex: Int, manager: MainLayoutActivity.TabletLayoutManager) {
    val cache = activity.folderedCollectiblesCache
    val currentDatabaseFilter = activity.currentDatabaseFilter
    val rootSet = activity.getRootCollectibleIdSet(currentDatabaseFilter)
    val rootCollectibleIDSet = rootSet.collectibleIds
    val trail = newState.navigationSteps
    val prefs = activity.prefs
    val ignoreLookItemSortNames = prefs.sortingIgnoreLookUpItemSortNames
    val dataset = cache.getFolderItemDataSetFor(rootCollectibleIDSet, currentFolders, trail, ignoreLookItemSortNames)

    // lastActionItemIndex must be a valid index into currentFolders, or both lookups here throw.
    newFolderItemFragment.setFolderItems(currentFolders[lastActionItemIndex], dataset)
    // The edit button shows only when the pick-list provider returns non-null info for that
    // folder.
    newFolderItemFragment.setEditLookUpItemButtonVisible(activity.pickListInfoProvider.managePickListInfoForFolder(currentFolders[lastActionItemIndex]) != null)
    newFolderItemFragment.highlightShowAllItem(false, true)
    // The breadcrumb is built from the pane's fragment, the folder list and the number of folder
    // items in the new dataset.
    newFolderItemFragment.setBreadCrumbData(manager.generateBreadCrumbLabelForFolderList(newFolderItemFragment.getFragment(), currentFolders, dataset.folderItems.size))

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
