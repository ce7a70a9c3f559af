package com.renvinia.android.iap

import com.android.billingclient.api.ProductDetails

/**
 * The pricing phase of a subscription's base plan (the offer without an offer id, so no trial or
 * intro price): its last phase is the regular recurring price. Null when the product has no base
 * plan.
 */
fun ProductDetails.getBasePlanPricingPhase(): ProductDetails.PricingPhase? =
    subscriptionOfferDetails
        ?.firstOrNull { it.offerId == null }
        ?.pricingPhases?.pricingPhaseList?.lastOrNull()

@JvmName("basePlanPricingPhaseOf")
fun getBasePlanPricingPhase(productDetails: ProductDetails?): ProductDetails.PricingPhase? =
    productDetails?.getBasePlanPricingPhase()
