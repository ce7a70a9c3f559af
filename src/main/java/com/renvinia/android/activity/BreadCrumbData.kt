/*
 * Holds lists of navigation steps, folders and show-sort-name flags; empty returns a fresh
 * instance with three empty lists on each access.
 */
package com.renvinia.android.activity

import com.renvinia.android.folder.Folder

data class BreadCrumbData(
	val navigationSteps: List<NavigationStep>,
	val folders: List<Folder>,
	val showSortNames: List<Boolean>
) {
	companion object {
		val empty: BreadCrumbData
			get() = BreadCrumbData(navigationSteps = listOf(), folders = listOf(), showSortNames = listOf())
	}
}
