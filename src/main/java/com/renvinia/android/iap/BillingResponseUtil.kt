/*
 * Turns a Play Billing response code into a readable English message for display or logging.
 */
package com.renvinia.android.iap

import com.android.billingclient.api.BillingClient

class BillingResponseUtil {

    companion object {
        /**
         * A pure lookup with no side effects, keyed on the BillingClient.BillingResponseCode
         * constants; any code not listed, including ones added to the library later, falls through
         * to the generic unknown message.
         */
        fun messageForBillingResponseCode(responseCode: Int): String {
            return when (responseCode) {
                BillingClient.BillingResponseCode.SERVICE_TIMEOUT -> "The request has reached the maximum timeout before Google Play responds."
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED -> "Requested feature is not supported by Play Store on the current device."
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED -> "Play Store service disconnected. Please restart this app and try again."
                // Success also gets a message, so callers can format every response the same way.
                BillingClient.BillingResponseCode.OK -> "All OK."
                BillingClient.BillingResponseCode.USER_CANCELED -> "User canceled the purchase flow."
                // SERVICE_UNAVAILABLE is reported to the user as a network problem.
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE -> "The network connection is down."
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE -> "Billing API version is not supported for the type requested."
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE -> "Requested product is not available for purchase."
                BillingClient.BillingResponseCode.DEVELOPER_ERROR -> "Developer error."
                BillingClient.BillingResponseCode.ERROR -> "Fatal error during the API action."
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> "Failure to purchase since item is already owned."
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED -> "Failure to consume since item is not owned."
                else -> "Unknown Play Store error."
            }
        }
    }
}
