package com.renvinia.android.iap

/**
 * Whether a purchase switches an existing subscription to the other plan, and in which direction.
 * A failed switch gets its own error text on the subscription screen.
 */
enum class SubscriptionSwitch {
    NONE,
    MONTHLY_TO_YEARLY,
    YEARLY_TO_MONTHLY
}
