package com.renvinia.android.interf

import androidx.fragment.app.Fragment
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.activity.AddAutoActivity

/**
 * One tab of the add screen (barcode, artist/title, catalogue number). AddAutoActivity drives the
 * current tab through these calls.
 */
interface AddTab {
    fun setInstaSearchParameters(title: String?, subTitle: String?)

    fun setAddTabListener(addTabListener: AddAutoActivity.AddTabListener?)

    /** True when the tab went back itself, so the activity must not. */
    fun popBackStack(): Boolean

    /** The results that the add service has just processed. */
    fun activityAddedSearchResults(searchResults: List<@JvmSuppressWildcards CoreSearchResult>)

    fun willBecomeActive()

    fun willBecomeInactive()

    fun clearSearchAndFocusKeyboard()

    fun didAddManually()

    fun navigateToSearchable()

    val addTabTitle: String?

    val numberOfUnsavedBarcodeResults: Int

    val fragment: Fragment

    val isInActionMode: Boolean

    fun setBlockScanning(blockScanning: Boolean)

    val addActionForAnalytics: String?

    val isLoading: Boolean
}
