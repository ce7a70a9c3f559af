/*
 * Builds an XML query that describes one collectible, posts it to a fixed server address, and
 * pulls the eBay link from the reply's url tag. Subclasses supply the app name, version, category
 * and the collectible's own XML. The base class places that XML between the meta block and the
 * closing query tag. The companion decides from the search filter and collection status whether
 * only sold listings are wanted. That one decision drives both the showsold flag in the request
 * and the link label shown for it.
 */
package com.renvinia.android.ebay

import android.content.Context
import com.renvinia.XMLStringBuilder
import com.renvinia.android.NetworkResult
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.preferences.EbayRegion
import com.renvinia.android.preferences.EbaySearchFilter
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.VTDHelp

abstract class EbayLinkFetcher<T : EbayLinkFetcher.Input> {

    /**
     * Carries only the collection status, which the sold-only decision needs; subclasses add the
     * item fields their appendXml writes.
     */
    abstract class Input(val collectionStatus: CollectionStatus)

    abstract val xmlVersion: Int
    abstract val connectUtilAppName: String

    protected abstract fun appendXml(sb: XMLStringBuilder, input: T)
    protected abstract fun getCategory(input: T): String

    suspend fun getEbayLink(context: Context, prefs: Prefs, input: T, ebaySearchFilter: EbaySearchFilter, region: EbayRegion): NetworkResult<String> {
        // Computed with the same function as getEbayLinkText, so the request's showsold flag
        // agrees with the label shown for the same filter and status.
        val showSoldOnly = shouldShowSoldOnly(ebaySearchFilter, input.collectionStatus)

        val sb = XMLStringBuilder()
        sb.appendDeclaration()
        sb.appendOpenTag("query")
        sb.appendOpenTag("meta")
        sb.appendWithTagName(connectUtilAppName, "app")
        sb.appendWithTagName("android", "platform")
        sb.appendWithTagName(region.code, "region")
        sb.appendWithTagName(getCategory(input), "category")
        sb.appendWithTagName(xmlVersion, "version")
        sb.appendOneZeroWithTagName(showSoldOnly, "showsold")
        sb.appendCloseTag("meta")

        sb.appendOpenTag("collectible")
        // The subclass writes its item fields here, between the open and close collectible tags,
        // before the query is closed.
        appendXml(sb, input)
        sb.appendCloseTag("collectible")

        sb.appendCloseTag("query")

        val parser = CLZResponse.DefaultParser()

        val response = QueryExecutor.mangledQuery(context, connectUtilAppName, prefs, URL_STRING, sb.toString(), parser)
        // The cast throws if the executor returns any type other than CLZResponse.
        val clzResponse = response as CLZResponse

        // An error response is passed back wrapped as is, without trying to read XML from it.
        if (clzResponse.isError) {
            return NetworkResult.Error(response)
        } else {
            // A non-error reply must still parse as XML and contain a url tag; either failure
            // gives an error holding the raw reply text.
            val nav = VTDHelp.navigatorInRootForXMLString(clzResponse.result)
            if (nav != null) {
                val theUrl = VTDHelp.textForTag(nav, "url")
                if (theUrl == null) {
                    return NetworkResult.Error("Could not parse URL from XML: ${response.result}")
                } else {
                    return NetworkResult.Success(theUrl)
                }
            } else {
                return NetworkResult.Error("Invalid XML received: ${response.result}")
            }
        }
    }

    companion object {
        const val URL_STRING = "https://xml.catalog-host.example/ebay.php"

        fun getEbayLinkText(searchFilter: EbaySearchFilter, collectionStatus: CollectionStatus): String {
            return if (shouldShowSoldOnly(searchFilter, collectionStatus)) {
                FIND_SOLD_LISTINGS_TEXT
            } else {
                FIND_ON_EBAY_TEXT
            }
        }

        fun shouldShowSoldOnly(searchFilter: EbaySearchFilter, collectionStatus: CollectionStatus): Boolean {
            return when (searchFilter) {
                // Automatic shows sold listings only for statuses outside the combined wish-list
                // set, e.g. a status not in that set gives true.
                EbaySearchFilter.AUTOMATIC -> !CollectionStatus.getCombinedOnWishListStatuses().contains(collectionStatus)
                EbaySearchFilter.SHOW_ALL -> false
                EbaySearchFilter.SHOW_SOLD_ONLY -> true
            }
        }

        const val FIND_ON_EBAY_TEXT = "Find on eBay"
        const val FIND_SOLD_LISTINGS_TEXT = "Find sold listings on eBay"
    }
}
