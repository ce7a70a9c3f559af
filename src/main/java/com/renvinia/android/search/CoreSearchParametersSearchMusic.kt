/*
 * Shared music search request using action "search" at revision 1, with a query data section of
 * four optional criteria. Each subclass fills in one criterion and passes null for the other
 * three.
 */
package com.renvinia.android.search

import com.renvinia.XMLStringBuilder

abstract class CoreSearchParametersSearchMusic(
    baseParameters: CoreSearchParameters,
    private val artistTitle: String?,
    val barcode: String?,
    private val toc: String?,
    private val catalogNr: String?
) : CoreSearchParametersMusic(baseParameters) {

    override val action: String
        get() = "search"

    override val revision: Int
        get() = 1

    override val dataSection: String
        get() = XMLStringBuilder()
            .appendOpenTag("query")
            .appendWithTagName(artistTitle, "artisttitle")
            .appendWithTagName(barcode, "barcode")
            .appendWithTagName(toc, "toc")
            .appendWithTagName(catalogNr, "catalognr")
            .appendCloseTag("query")
            .toString()
}
