/*
 * Asks for the details of one album by album id and disc id, using action "detail" at revision 1,
 * and parses the reply as album-details music results.
 */
package com.renvinia.android.search

import com.renvinia.XMLStringBuilder
import com.renvinia.android.CoreSearchMusic
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic

class CoreSearchParametersAlbumDetails(
    baseParameters: CoreSearchParameters,
    private val clzAlbumId: String?,
    private val clzDiscId: String?
) : CoreSearchParametersMusic(baseParameters) {

    override val action: String
        get() = "detail"

    /**
     * Built anew on each read, and both ids are passed to XMLStringBuilder even when they are
     * null.
     */
    override val dataSection: String
        get() = XMLStringBuilder()
            .appendOpenTag("detail")
            .appendWithTagName(clzAlbumId, "albumid")
            .appendWithTagName(clzDiscId, "discid")
            .appendCloseTag("detail")
            .toString()

    override val revision: Int
        get() = 1

    override fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult> {
        return CoreSearchResultMusic.parseSearchResults(
            xml,
            CoreSearchMusic.QueryType.ALBUM_DETAILS
        )
    }
}
