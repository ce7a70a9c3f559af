/*
 * Submits one album's data with action "submit" at revision 1. The request goes to the URL given
 * at construction rather than to the music default.
 */
package com.renvinia.android.search

import com.renvinia.XMLStringBuilder
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.entity.Album

class CoreSearchParametersSubmit(
    baseParameters: CoreSearchParameters,
    private val submitUrlString: String,
    private val album: Album
) : CoreSearchParametersMusic(baseParameters) {

    override val searchUrlString: String
        get() = submitUrlString

    override val action: String
        get() = "submit"

    override val revision: Int
        get() = 1

    override val dataSection: String
        get() {
            val builder = XMLStringBuilder()
            builder.appendOpenTag("musicinfo")
            builder.appendOpenTag("musiclist")
            // Appends the text returned by exportToSubmitToCoreXml between the musiclist tags, so
            // the album's export decides what this data section contains.
            builder.append(album.exportToSubmitToCoreXml())
            builder.appendCloseTag("musiclist")
            builder.appendCloseTag("musicinfo")
            return builder.toString()
        }

    override fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult>? {
        return ArrayList()
    }
}
