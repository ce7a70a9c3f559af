/*
 * Subscription states read from XML strings; an unrecognised string maps to NONE, which is also
 * DEFAULT.
 */
package com.renvinia.android.iap

enum class CovrPriceSubscriptionStatus(val xmlIdentifierString: String) {
    NONE("none"),
    SUBSCRIBED("subscribed"),
    NOT_SUBSCRIBED("not-subscribed");

    companion object {
        val DEFAULT: CovrPriceSubscriptionStatus = NONE

        @JvmStatic
        fun statusForStatusString(status: String): CovrPriceSubscriptionStatus {
            // Matching is exact and case-sensitive, so "Subscribed" or " subscribed" yields NONE.
            val matchingStatus = values().find { it.xmlIdentifierString == status }

            return matchingStatus ?: NONE
        }
    }
}
