/*
 * Handles the positive button of a three-button dialog by passing the results, add mode and
 * options captured at construction to the activity's addSearchResults.
 */
package com.renvinia.android.activity

import com.renvinia.android.CoreSearchResult
import com.renvinia.android.add.AddSearchResultsServiceOptions
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.ThreeButtonDialogFragment

class AddAutoActivityShouldAddSearchResultsListener(
	private val activity: AddAutoActivity,
	private val coreSearchResults: List<CoreSearchResult>,
	private val addMode: CollectionStatus,
	private val options: AddSearchResultsServiceOptions
) : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
	
	/**
	 * The dialog argument goes unused; nothing here dismisses it.
	 */
	override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
		activity.addSearchResults(coreSearchResults, addMode, options)
	}
}
