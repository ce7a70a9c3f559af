/*
 * Fetches details for a chosen search result using the fragment's purchase helper, preferences and
 * constants. It then hides the loading indicator and either shows the result's detail or passes
 * the error response to the tab listener.
 */
package com.renvinia.android.add

import android.content.Context
import com.renvinia.android.CoreSearchResult

class DidSelectSearchResultAction(
    private val coreSearchResult: CoreSearchResult,
    private val context: Context,
    private val fragment: AddByBarcodeFragment<*>
) {
    suspend fun run() {
        val response = coreSearchResult.searchDetails(
            context,
            fragment.iapHelper,
            fragment.prefs,
            fragment.appConstants
        )
        fragment.addTabListener?.shouldHideLoading()
        if (response.isError) {
            fragment.addTabListener?.handleResponseError(response)
        } else {
            fragment.showDetail(coreSearchResult)
        }
    }
}
