package com.renvinia.android.iap

import android.content.Context
import com.renvinia.android.AppConstants
import com.renvinia.android.util.Prefs

/** The licence state of the music app, with its two subscription products. */
class IapHelperMusic(context: Context, appConstants: AppConstants, prefs: Prefs) :
    IapHelper(context, appConstants, prefs) {

    override val monthlyProductId: String = "music_subscription_monthly"
    override val yearlyProductId: String = "music_subscription_yearly"
}
