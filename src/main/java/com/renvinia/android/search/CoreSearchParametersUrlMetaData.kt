/*
 * Asks the service for metadata about one URL, using action "urlmetadata" at revision 1, and
 * always returns an empty result list.
 */
package com.renvinia.android.search

import com.renvinia.XMLStringBuilder
import com.renvinia.android.CoreSearchResult

class CoreSearchParametersUrlMetaData(
    baseParameters: CoreSearchParameters, private val url: String
) : CoreSearchParametersMusic(baseParameters) {

    override val action: String
        get() = "urlmetadata"

    override val revision: Int
        get() = 1

    /**
     * The url element comes first, followed by a fields list that requests only "title".
     */
    override val dataSection: String
        get() {
            val builder = XMLStringBuilder()
            builder.appendWithTagName(url, "url")
            builder.appendOpenTag("fields")
            builder.appendWithTagName("title", "field")
            builder.appendCloseTag("fields")
            return builder.toString()
        }

    override fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult>? {
        return ArrayList()
    }
}
