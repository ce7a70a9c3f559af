/*
 * Searches by barcode through the music search data section, with the artist-title, TOC and
 * catalog number fields left null.
 */
package com.renvinia.android.search

import com.renvinia.android.CoreSearchMusic
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic

class CoreSearchParametersBarcodeSearch(
    baseParameters: CoreSearchParameters, barcode: String
) : CoreSearchParametersSearchMusic(baseParameters, null, barcode, null, null) {

    override fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult> {
        // The !! throws a NullPointerException if the parser returns null, so the loop below
        // always gets a list.
        val searchResults = CoreSearchResultMusic.parseSearchResults(
            xml,
            CoreSearchMusic.QueryType.ALBUM_SEARCH
        )!!

        // Adds barcode as addition information to search results and select first index
        var coreSearchResultMusic: CoreSearchResultMusic?
        for (item in searchResults) {
            // Items that are not music results are skipped, and each music result gets the
            // searched barcode copied onto it.
            coreSearchResultMusic = if (item is CoreSearchResultMusic) item else null
            coreSearchResultMusic?.barcode = barcode
        }
        // Marks only the first result as selected by setting its selectionIndex to 0; an empty
        // list, or a first item that is not a music result, is returned unmarked.
        if (searchResults.count() > 0) {
            coreSearchResultMusic = if (searchResults[0] is CoreSearchResultMusic)
                searchResults[0] as CoreSearchResultMusic
            else
                null
            coreSearchResultMusic?.selectionIndex = 0
        }
        return searchResults
    }
}
