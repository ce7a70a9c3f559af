/*
 * Carries only the shared inputs: the app version, the purchase receipts and the free-mode token,
 * read from the context, IAP helper and prefs or passed in directly. Its URL, name, action and
 * data section are empty strings, its revision is 0 and parsing gives an empty list, so it can be
 * passed as the baseParameters that the other request types copy.
 */
package com.renvinia.android.search

import android.content.Context
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.iap.Receipt
import com.renvinia.android.util.ContextUtils
import com.renvinia.android.util.Prefs

class CoreSearchParametersBase : CoreSearchParameters {

    constructor(context: Context, iapHelper: IapHelper, prefs: Prefs)
            : super(
        ContextUtils.threeNumberAppVersionString(context),
        iapHelper.purchaseReceipts,
        prefs.freeModeAccessToken
    )

    constructor(appVersion: String, receipts: Collection<Receipt>, freeModeToken: String?) :
            super(appVersion, receipts, freeModeToken)

    override val searchUrlString: String
        get() = ""
    override val applicationName: String
        get() = ""
    override val action: String
        get() = ""
    override val revision: Int
        get() = 0
    override val dataSection: String
        get() = ""

    override fun parseSearchResultsFromXml(xml: String): ArrayList<CoreSearchResult>? {
        return ArrayList()
    }
}
