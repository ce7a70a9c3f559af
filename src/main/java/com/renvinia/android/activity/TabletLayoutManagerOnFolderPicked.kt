/*
 * Refreshes the root view, with the load count raised only during that refresh.
 */
package com.renvinia.android.activity

internal suspend inline fun tabletLayoutManagerOnFolderPicked(activity: MainLayoutActivity, manager: MainLayoutActivity.TabletLayoutManager) {
    activity.increaseLoadCount()
    manager.refreshRoot()
    activity.decreaseLoadCount()
}
