/*
 * Callback contract through which the folder top bar reports taps; the filter callback receives
 * the tapped button, and the sort and view-mode callbacks receive the newly chosen value.
 */
package com.renvinia.android.main

import android.widget.ImageButton
import com.renvinia.android.folder.FolderItemSortOption
import com.renvinia.android.fragment.CollectibleListFragment

/** Told about the buttons of the [FolderTopBar] above the folder list. */
interface FolderTopBarListener {
    fun onFolderTopBarBackButtonPushed()
    fun onFolderTopBarFolderButtonPushed()
    fun onFolderTopBarFolderFilterButtonPushed(filterButton: ImageButton)
    fun onFolderTopBarFolderSortDidChange(folderItemSortOption: FolderItemSortOption)
    fun onFolderTopBarFolderViewModeChanged(viewMode: CollectibleListFragment.ViewMode)
}
