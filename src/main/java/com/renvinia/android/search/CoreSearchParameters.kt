/*
 * Builds the XML query string for a request to the search service from two parts: a meta section
 * shared by every request and a data section supplied by each subclass. Subclasses provide the
 * URL, application name, action, revision and data section, and parse the reply XML into results.
 * The app version, receipts and free-mode token are fixed at construction.
 */
package com.renvinia.android.search

import com.renvinia.XMLStringBuilder
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.iap.Receipt
import com.renvinia.android.util.XMLQueryBuilder

abstract class CoreSearchParameters(
    private val appVersion: String,
    private val receipts: Collection<Receipt>,
    private val freeModeToken: String?
) {

    /**
     * Copies the three shared inputs from another instance, so any request type can be built from
     * an existing parameters object.
     */
    constructor(baseParameters: CoreSearchParameters)
            : this(baseParameters.appVersion, baseParameters.receipts, baseParameters.freeModeToken)

    abstract val searchUrlString: String
    abstract val applicationName: String
    abstract val action: String
    abstract val revision: Int
    abstract val dataSection: String

    /**
     * Recomputed on every read, and each read calls the abstract getters, so subclass values must
     * be ready by then.
     */
    val xmlQueryString: String
        get() {
            val metaXML = XMLStringBuilder()
            metaXML.appendWithTagName(applicationName, "application")
            metaXML.appendWithTagName(appVersion, "appversion")
            metaXML.appendWithTagName("android", "os")
            metaXML.appendOpenTag("user")
            run {
                // purchases
                metaXML.appendOpenTag("purchases")
                // Adds one purchase element per receipt, holding its JSON and signature; with no
                // receipts the purchases element stays empty.
                for (receipt in receipts) {
                    metaXML.appendOpenTag("purchase")
                    metaXML.appendWithTagName(receipt.originalJson, "receipt")
                    metaXML.appendWithTagName(receipt.signature, "signature")
                    metaXML.appendCloseTag("purchase")
                }
                metaXML.appendCloseTag("purchases")
            }
            // A null or empty token still writes an empty freemodetoken element, so the tag is
            // present either way.
            if (freeModeToken.isNullOrEmpty()) {
                metaXML.appendOpenTag("freemodetoken")
                metaXML.appendCloseTag("freemodetoken")
            } else {
                metaXML.appendWithTagName(freeModeToken, "freemodetoken")
            }
            metaXML.appendCloseTag("user")
            metaXML.appendWithTagName(action, "action")
            metaXML.appendWithTagName(revision, "revision")

            val builder = XMLQueryBuilder()
            builder.appendToMetaSection(metaXML.toString())
            builder.appendToDataSection(dataSection)
            return builder.queryString()
        }

    abstract fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult>?

}
