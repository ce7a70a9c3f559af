package com.renvinia.android.main

import android.view.View
import com.renvinia.android.fragment.CollectibleListFragment

/** Told about the buttons of the [ListTopBar] above the collection list. */
interface ListTopBarListener {
    fun onListTopBarBackButtonPushed()
    fun onListTopBarFolderButtonPushed()
    fun onListTopBarSortButtonPushed()
    fun onListTopBarChangeViewButtonPushed(view: View)
    fun onListTopBarJumpToButtonPushed()
    fun onListTopBarViewModeChanged(viewMode: CollectibleListFragment.ViewMode)
}
