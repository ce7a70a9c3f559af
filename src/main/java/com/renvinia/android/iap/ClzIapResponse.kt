/*
 * A billing result that adds the subscription switch it concerns to the shared response type and
 * decides whether a failure deserves an error dialog.
 */
package com.renvinia.android.iap

import com.android.billingclient.api.BillingClient
import com.renvinia.android.util.CLZResponse

class ClzIapResponse(
    success: Boolean,
    responseCode: Int,
    message: String?,
    details: String?,
    val subscriptionSwitch: SubscriptionSwitch
) : CLZResponse(success, responseCode, message, details) {

    // responseCode is a BillingClient.BillingResponseCode
    fun shouldShowErrorDialog(): Boolean {
        // ignore user cancel
        return responseCode != BillingClient.BillingResponseCode.USER_CANCELED
    }
}
