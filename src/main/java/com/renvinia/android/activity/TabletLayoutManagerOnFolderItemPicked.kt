/*
 * Loads a picked folder item's collectibles into the list without rebuilding a dataset, because
 * the item already carries its IDs, then selects the first entry and routes its backdrop the same
 * way the back-press handler does.
 */
package com.renvinia.android.activity

import com.renvinia.android.folder.FolderItem

internal suspend inline fun tabletLayoutManagerOnFolderItemPicked(manager: MainLayoutActivity.TabletLayoutManager, item: FolderItem, newState: NavigationState, activity: MainLayoutActivity) {
    manager.loadAllCollectiblesInList(item.collectibleIds, newState)
    val collectibles = activity.listFragment.collectibles
    if(collectibles != null && !collectibles.isEmpty()) {
        val firstItem = 0
        manager.scrollAndSelect(activity.listFragment, firstItem, collectibles)

        // The details backdrop is used only when the list backdrop is off; this branch returns
        // early, so it must decrease the load count itself.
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
