/*
 * Searches by catalog number alone, with artist-title, barcode and TOC left null, and returns the
 * parser's album search results without changes.
 */
package com.renvinia.android.search

import com.renvinia.android.CoreSearchMusic
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic

class CoreSearchParametersCatalogNrSearch(
    baseParameters: CoreSearchParameters, catalogNr: String
) : CoreSearchParametersSearchMusic(baseParameters, null, null, null, catalogNr) {

    override fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult> {
        val searchResults = CoreSearchResultMusic.parseSearchResults(
            xml,
            CoreSearchMusic.QueryType.ALBUM_SEARCH
        )

        return searchResults
    }

}
