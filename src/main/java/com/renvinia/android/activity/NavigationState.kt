/*
 * Immutable trail of navigation steps. Each "stateWith" method builds a new state from the current
 * list rather than changing it. Callers replace their held state with the result.
 */
package com.renvinia.android.activity

import com.renvinia.android.folder.FolderItemStub

data class NavigationState(
    val navigationSteps: List<NavigationStep>
) {
    /**
     * Appends a step with no folder item and the all-selected flag set. This is how "all" differs
     * from choosing a specific folder item.
     */
    fun stateWithAppendedAllSelected(): NavigationState {
        val mutableList = mutableListOf<NavigationStep>()
        mutableList.addAll(navigationSteps)
        mutableList += NavigationStep(folderItemStub = null, allSelected = true)
        return NavigationState(mutableList)
    }

    fun stateWithAppendedChosenFolderItem(selectedFolderItem: FolderItemStub): NavigationState {
        val mutableList = mutableListOf<NavigationStep>()
        mutableList.addAll(navigationSteps)
        mutableList += NavigationStep(folderItemStub = selectedFolderItem, allSelected = false)
        return NavigationState(mutableList)
    }

    fun stateWithLastStepDropped(): NavigationState {
        // An empty list returns the same instance, so dropping a step from an empty state does
        // nothing.
        if (navigationSteps.isEmpty()) return this
        return copy(navigationSteps = navigationSteps.dropLast(1))
    }

    fun stateWithMaxSteps(maxSteps: Int): NavigationState {
        // take keeps the first maxSteps entries. A count larger than the list keeps all of them,
        // and a negative count throws.
        return copy(navigationSteps = navigationSteps.take(maxSteps))
    }

    companion object {
        val empty: NavigationState
            get() = NavigationState(emptyList())
    }
}
