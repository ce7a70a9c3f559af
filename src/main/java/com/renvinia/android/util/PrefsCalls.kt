@file:JvmName("PrefsCalls")

package com.renvinia.android.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.renvinia.android.activity.NavigationState
import com.renvinia.android.add.AddByBarcodeFragment
import com.renvinia.android.preferences.EbayRegion
import com.renvinia.android.preferences.EbaySearchFilter

// The call forms that callers use for the preference properties of PrefsKt.kt (a function
// with the preferences as argument, a setter call, a property for a getter). They live in
// their own file class so that their JVM names do not clash with the property accessors.

fun getAccessToken(prefs: Prefs): String = prefs.accessToken

fun setAccessToken(prefs: Prefs, accessToken: String) {
    prefs.accessToken = accessToken
}

fun getRefreshToken(prefs: Prefs): String = prefs.refreshToken

fun setRefreshToken(prefs: Prefs, refreshToken: String) {
    prefs.refreshToken = refreshToken
}

fun Prefs.setNavigationState(navigationState: NavigationState) {
    this.navigationState = navigationState
}

fun Prefs.setBarcodeScanMode(barcodeScanMode: BarcodeScanMode) {
    this.barcodeScanMode = barcodeScanMode
}

fun getLastAddByBarcodeTab(prefs: Prefs): AddByBarcodeFragment.SubTab = prefs.lastAddByBarcodeTab

fun setLastAddByBarcodeTab(prefs: Prefs, subTab: AddByBarcodeFragment.SubTab) {
    prefs.lastAddByBarcodeTab = subTab
}

val Prefs.ebayRegion: EbayRegion
    get() = getEbayRegion()

val Prefs.ebaySearchFilter: EbaySearchFilter
    get() = getEbaySearchFilter()

/** The colour of a colour attribute of the context's theme. */
fun getThemedColorForAttr(context: Context, attr: Int): Int = ThemeUtil.getColorFromAttr(context, attr)

/** Whether the active network is connected. */
fun isInternetAvailable(context: Context): Boolean = ConnectivityTester.isConnected(context)

/** All views below this one, at any depth (not the view itself). */
fun View.getAllChildrenSet(): Set<View> {
    val result = HashSet<View>()
    if (this is ViewGroup) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            result.add(child)
            result.addAll(child.getAllChildrenSet())
        }
    }
    return result
}
