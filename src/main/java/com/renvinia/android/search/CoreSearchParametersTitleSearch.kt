/*
 * Searches by artist and title only, passing null for barcode, TOC and catalog number, and returns
 * the parser's album search results as they are.
 */
package com.renvinia.android.search

import com.renvinia.android.CoreSearchMusic
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic

class CoreSearchParametersTitleSearch(
    baseParameters: CoreSearchParameters, artistTitle: String
) : CoreSearchParametersSearchMusic(baseParameters, artistTitle, null, null, null) {

    override fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult> {
        return CoreSearchResultMusic.parseSearchResults(
            xml,
            CoreSearchMusic.QueryType.ALBUM_SEARCH
        )
    }
}
