package com.renvinia.android.activity

import androidx.fragment.app.Fragment
import com.renvinia.android.folder.Folder
import com.renvinia.android.folder.FolderItem
import com.renvinia.android.folder.FolderItemSortOption

/**
 * What the main screen asks of a pane that lists the items of one folder level (the folder pane
 * on a tablet, the folder screen on a phone).
 */
interface FolderItemController {
    var bottomSystemBarMarginEnabled: Boolean

    fun getFragment(): Fragment

    fun clearSearch()
    fun setTopBarBottomText(topBarBottomText: String)
    fun setFolderButtonText(folderButtonText: String)
    fun setShowSortNames(showSortNames: Boolean)
    fun setEditLookUpItemButtonVisible(visible: Boolean)
    fun setShowHighlight(showHighlightedSelection: Boolean)
    fun setShowAllTitle(title: String)
    fun setBreadCrumbData(breadCrumbData: BreadCrumbData)
    fun setFolderItems(folder: Folder?, folderDataSet: Folder.FolderDataSet?)
    fun setFolderItemSortOption(option: FolderItemSortOption)
    fun highlightShowAllItem(selectAndScroll: Boolean, doHighlight: Boolean)
    fun highlightFolderItem(item: FolderItem, selectAndScroll: Boolean, doHighlight: Boolean)
}
