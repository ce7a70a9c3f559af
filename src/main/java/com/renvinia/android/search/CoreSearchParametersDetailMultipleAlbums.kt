/*
 * Asks for details of several albums in one request, using action "batchdetail" at revision 1.
 * parseSearchResultsFromXml does not read the xml and returns a new empty list.
 */
package com.renvinia.android.search

import com.renvinia.XMLStringBuilder
import com.renvinia.android.ClzIdMusic
import com.renvinia.android.CoreSearchResult

class CoreSearchParametersDetailMultipleAlbums(
    baseParameters: CoreSearchParameters, private val idList: List<ClzIdMusic>
) : CoreSearchParametersMusic(baseParameters) {

    override val action: String
        get() = "batchdetail"

    override val dataSection: String
        get() {
            val xmlStringBuilder = XMLStringBuilder()
            xmlStringBuilder.appendOpenTag("details")

            // Writes one detail element per id in list order, with clzId as albumid and discId as
            // discid; an empty list gives an empty details element.
            for (clzIdMusic in idList) {
                xmlStringBuilder.appendOpenTag("detail")
                xmlStringBuilder.appendWithTagName(clzIdMusic.clzId, "albumid")
                xmlStringBuilder.appendWithTagName(clzIdMusic.discId, "discid")
                xmlStringBuilder.appendCloseTag("detail")
            }
            xmlStringBuilder.appendCloseTag("details")
            return xmlStringBuilder.toString()
        }

    override val revision: Int
        get() = 1

    override fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult>? {
        return ArrayList()
    }
}
