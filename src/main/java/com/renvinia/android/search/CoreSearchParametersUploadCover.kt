/*
 * Sends an upload request naming the submit id and cover type, with action "upload" at revision 1;
 * the data section is two sibling elements with no wrapping tag, and covertype takes
 * coverType.xmlName.
 */
package com.renvinia.android.search

import com.renvinia.XMLStringBuilder
import com.renvinia.android.CoreSearchResult

class CoreSearchParametersUploadCover(
    baseParameters: CoreSearchParameters,
    private val submitId: String,
    private val coverType: SubmitToCoreCoverType
) : CoreSearchParametersMusic(baseParameters) {
    override val action: String
        get() = "upload"
    override val revision: Int
        get() = 1
    override val dataSection: String
        get() = XMLStringBuilder().appendWithTagName(submitId, "id")
            .appendWithTagName(coverType.xmlName, "covertype").toString()

    override fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult>? {
        return ArrayList()
    }
}
