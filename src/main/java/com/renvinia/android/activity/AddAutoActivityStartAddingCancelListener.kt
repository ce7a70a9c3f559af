/*
 * Forwards a determinate progress dialog's cancel to the given add-search-results service; when
 * that service is null, cancelling does nothing.
 */
package com.renvinia.android.activity

import com.renvinia.android.add.AddSearchResultsService
import com.renvinia.android.fragment.DeterminateProgressDialogFragment

class AddAutoActivityStartAddingCancelListener(
	private val addSearchResultsService: AddSearchResultsService?
) : DeterminateProgressDialogFragment.OnCancelListener {
	
	override fun onProgressFragmentCancel(fragment: DeterminateProgressDialogFragment) {
		addSearchResultsService?.cancel()
	}
}
