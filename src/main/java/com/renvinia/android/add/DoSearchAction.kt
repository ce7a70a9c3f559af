/*
 * Runs a barcode lookup for one search by sending the parameters' URL and XML query through
 * QueryExecutor, then stores the parsed results and raw XML on the search. The fragment supplies
 * the preferences, listeners, sounds and scanner. Its queue mode decides whether the camera
 * resumes and whether results are shown at once. After both success and error, the search is
 * marked as no longer searching and its cell is reloaded.
 */
package com.renvinia.android.add

import android.content.Context
import com.renvinia.android.CoreSearch
import com.renvinia.android.showSafely
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.search.CoreSearchParameters
import com.renvinia.android.util.QueryExecutor
import org.apache.commons.collections4.ListUtils

class DoSearchAction<CS : CoreSearch>(
    private val context: Context,
    private val fragment: AddByBarcodeFragment<CS>,
    private val parameters: CoreSearchParameters,
    private val coreSearch: CS,
    private val barcode: String
) {
    suspend fun run() {
        val connectUtilAppName = fragment.appConstants.getConnectUtilAppName()
        val prefs = fragment.prefs
        val queryUrl = parameters.searchUrlString
        val xml = parameters.xmlQueryString
        val parser = CoreSearch.CoreSearchResponseParser()
        val response = QueryExecutor.mangledQuery(
            context,
            connectUtilAppName,
            prefs,
            queryUrl,
            xml,
            parser
        )
        fragment.addTabListener?.shouldHideLoading()

        if (response.isError) {
            // The fragment's own handler gets the first chance at the error; the tab listener
            // reports it only when that handler returns false.
            if (!fragment.handleErrorResponse(coreSearch, response)) {
                fragment.addTabListener?.handleResponseError(response)
            }
        } else {
            val results = parameters.parseSearchResultsFromXml(
                response.result.orEmpty()
            ) ?: ArrayList()
            // Results and raw XML are stored before saveQueue so that the saved queue holds them.
            coreSearch.coreSearchResults = results
            coreSearch.resultXml = response.result
            fragment.saveQueue()
            fragment.addTabListener?.didChangeSelection(fragment)

            // A search the fragment can submit is remembered as the current missing-barcode search
            // and opens the submit screen. Otherwise, in queue mode the scanner resumes for the
            // next code, and the fragment is told the search ended.
            if (fragment.canSubmit(coreSearch)) {
                fragment.currentMissingBarcodeSearch = coreSearch
                fragment.showSubmitBarcodeScreen(coreSearch)
            } else {
                if (fragment.shouldUseTheBarcodeQueue()) {
                    fragment.barcodeScanFragment.resumeDecoding()
                }

                fragment.coreSearchDidEnd(coreSearch, response)
            }

            if (fragment.prefs.scanSoundEnabled) {
                val swiftResults = ListUtils.emptyIfNull(coreSearch.coreSearchResults)
                // The beep is chosen by result count: none, exactly one, or two and more, so three
                // results play multipleResultsBeepId at full volume with no loop.
                when {
                    swiftResults.isEmpty() -> fragment.soundPool.play(fragment.noResultsBeepId, 1f, 1f, 1, 0, 1f)
                    swiftResults.size == 1 -> fragment.soundPool.play(fragment.singleResultBeepId, 1f, 1f, 1, 0, 1f)
                    else -> fragment.soundPool.play(fragment.multipleResultsBeepId, 1f, 1f, 1, 0, 1f)
                }
            }

            if (!fragment.shouldUseTheBarcodeQueue()) {
                if (results.isNotEmpty()) {
                    fragment.showSingleBarcodeSearchResult(results, barcode)
                } else {
                    // With no results, the dialog is skipped when the search can be submitted, but
                    // decoding resumes either way.
                    if (!fragment.canSubmit(coreSearch)) {
                        ThreeButtonDialogFragment.newInstance(
                            "No result",
                            "No results found for $barcode"
                        ).showSafely(fragment.childFragmentManager)
                    }
                    fragment.barcodeScanFragment.resumeDecoding()
                }
            }
        }
        coreSearch.setIsSearching(false)
        fragment.coreSearchFragment.reloadCellForSearch(coreSearch)
    }
}
