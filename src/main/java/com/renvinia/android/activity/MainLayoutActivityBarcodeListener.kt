/*
 * Treats a scanned barcode as a search. It closes the pop-up, puts the barcode into the search
 * view and the saved search string, and clears the look-up filters. It then counts the matching
 * root collectible ids in the activity's lifecycle scope. That count decides whether the list
 * shows nothing, opens one item, or shows all matches.
 */
package com.renvinia.android.activity

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.renvinia.android.main.BarcodeScanPopUpFragment
import com.renvinia.android.view.CLZSearchView
import com.renvinia.android.util.setNavigationState
import kotlinx.coroutines.launch

class MainLayoutActivityBarcodeListener(
	private val searchView: CLZSearchView,
	private val activity: MainLayoutActivity,
) : BarcodeScanPopUpFragment.Listener {
	override fun didScanBarcode(barcodeScanPopUpFragment: BarcodeScanPopUpFragment, barcode: String) {
		barcodeScanPopUpFragment.dismiss()
		searchView.setQuery(barcode)
		activity.prefs.savedSearchString = barcode
		activity.clearLookUpItemFilters()

		activity.lifecycleScope.launch {
			val rootIdSet: MainLayoutActivity.RootCollectibleIdSet = activity.getRootCollectibleIdSet(activity.currentDatabaseFilter)
			val count: Int = rootIdSet.collectibleIds.size
			if (count == 0) {
				Toast.makeText(activity, "No results found", Toast.LENGTH_SHORT).show()
				activity.refreshAllFragments()
				return@launch
			}

			// With exactly one match, the item is located in the folders, focused and opened in
			// detail before the navigation stack is rebuilt.
			if (count == 1) {
				val foundUniqueId = rootIdSet.collectibleIds[0]
				activity.layoutManager.findCollectibleAndSetCurrentFolderItem(foundUniqueId)

				activity.prefs.focusedCollectibleUniqueID = foundUniqueId
				activity.prefs.selectedCollectibleIDForDetail = foundUniqueId
				activity.layoutManager.setupNavigationStack()
				activity.refreshAllFragments()
			} else {
				val folders = activity.folders
				if (folders.size != 0) {
					var navigationState = NavigationState.empty
					// Appends one all-selected step per folder level, so two folders give two
					// steps and every match stays visible.
					while (navigationState.navigationSteps.size < folders.size) {
						navigationState = navigationState.stateWithAppendedAllSelected()
					}
					activity.prefs.setNavigationState(navigationState)
				} else {
					activity.prefs.setNavigationState(NavigationState.empty)
				}
				activity.layoutManager.setupNavigationStack()
				activity.refreshAllFragments()
			}
		}
	}
}
