package com.renvinia.android.add

import android.view.ViewGroup

/**
 * A view of the add screen that can show the onboarding hint of its tab.
 */
interface OnboardingViewAddable {
    fun addOnboardingView(onboardingView: ViewGroup, leftMarginDp: Int, topMarginDp: Int)
}
