/*
 * Runs the music barcode-scanning add tab: each scanned barcode becomes a queued CoreSearchMusic,
 * and the results the user picks are shown in a modal bottom sheet before they are added. onCreate
 * picks a phone or tablet layout manager before the superclass runs, because the layout id, the
 * view lifecycle hooks and the detail display all delegate to that manager. Picking a queued
 * search and loading a single result both end in showBottomSheetForSearchResults. The sheet's
 * listener prepares and adds the results, then dismisses the sheet. When a saved queue is
 * reloaded, selection flags are turned into ordered selectionIndex values, which didSelectSearch
 * later filters and sorts on.
 */
package com.renvinia.android.add

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.fragment.app.Fragment
import com.renvinia.R
import com.renvinia.android.CoreSearch
import com.renvinia.android.CoreSearchMusic
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.fragment.AddAutoDetailFragment
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.search.CoreSearchParametersBarcodeSearch
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.util.Prefs
import com.google.inject.Inject
import com.google.inject.Injector
import org.apache.commons.collections4.ListUtils
import java.util.ArrayList

class AddAutoBarcodeSearchFragmentMusic : AddAutoTabSearchQueueFragment<CoreSearchMusic>() {
    @Inject
    private lateinit var injector: Injector

    @Inject
    private lateinit var iapHelper: IapHelperMusic

    @Inject
    private lateinit var prefs: MusicPrefs

    /**
     * Assigned in onCreate before super.onCreate runs; because it is lateinit, any read before
     * that throws UninitializedPropertyAccessException.
     */
    private lateinit var mLayoutManager: LayoutManager

    override val addAutoDetailFragmentClass: Class<out AddAutoDetailFragment<*>>
        get() = AddAutoDetailFragmentMusic::class.java

    /**
     * The layout manager binds to the view only after the base class has handled it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mLayoutManager.onViewCreated(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mLayoutManager.onViewDestroy()
    }

    override val addActionForAnalytics: String?
        get() = "add_by_barcode"

    /**
     * Both layout managers return add_barcode_search, so the phone or tablet choice does not
     * change the resource here.
     */
    override val layoutResourceId: Int
        get() = mLayoutManager.layoutResourceId

    override fun getAddSearchResultsOptions(
        results: List<CoreSearchResultMusic?>
    ): AddSearchResultsServiceOptions {
        // The result list is not inspected, so every call gets the same two positional flags.
        return AddSearchResultsServiceOptionsMusic(false, true)
    }

    override fun shouldShowOnboardingView(): Boolean {
        // Onboarding shows only while the barcode-tab preference is still set and the queue is
        // empty; once a search is queued it stays hidden even if the preference is true.
        return prefs.shouldShowAddAutoOnboardingBarcodeTab && numberOfSearchesInQueue == 0
    }

    override fun userDidDismissOnboardingView() {
        // After this, shouldShowOnboardingView returns false whatever the queue size.
        prefs.shouldShowAddAutoOnboardingBarcodeTab = false
    }

    override val onboardingText: String
        get() = "Point your camera at the\nbarcode on your CD/vinyl.\n\nNo barcode?\nUse the Artist/Title tab"

    override val onboardingLayoutId: Int
        get() = R.layout.addauto_onboarding_layout_no_arrow

    override val onboardingLeftMarginDp: Int
        get() = 32

    override val onboardingTopMarginDp: Int
        get() = 4

    public override fun onCreate(savedInstanceState: Bundle?) {
        // The layout choice comes before super.onCreate, so mLayoutManager is already set when the
        // superclass's creation runs.
        mLayoutManager = if (determineLayout() === Layout.PHONE) {
            PhoneLayoutManagerBarcodeMusic()
        } else {
            TabletLayoutManagerBarcodeMusic()
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Returns null when the fragment has no context. Otherwise it wraps the context, IAP helper
     * and prefs in base parameters and adds the barcode. It then gets a CoreSearchMusic from the
     * Guice injector and stores the barcode both in the parameters and on the search itself, where
     * doesBarcodeSearchExist compares it.
     */
    override fun createSearch(barcode: String): CoreSearchMusic? {
        val context = this.context ?: return null

        val coreSearchParametersBase = CoreSearchParametersBase(
            context,
            iapHelper,
            prefs
        )

        val coreSearchParameters: CoreSearchParametersBarcodeSearch =
            CoreSearchParametersBarcodeSearch(coreSearchParametersBase, barcode)

        val coreSearchMusic = injector.getInstance(CoreSearchMusic::class.java)

        coreSearchMusic.coreSearchParameters = coreSearchParameters
        coreSearchMusic.barcode = barcode
        return coreSearchMusic
    }

    /**
     * A linear scan that returns true at the first queued search whose barcode equals the given
     * one; a null list is treated as empty and gives false.
     */
    override fun doesBarcodeSearchExist(coreSearches: List<CoreSearchMusic?>, barcode: String): Boolean {
        val emptyIfNullcoreSearches: List<CoreSearchMusic?> =
            ListUtils.emptyIfNull(coreSearches)

        for (coreSearch: CoreSearchMusic? in emptyIfNullcoreSearches) {
            if (barcode == coreSearch!!.barcode) {
                return true
            }
        }
        return false
    }

    override fun getNewBarcodeHelpFragment(): BarcodeHelpFragment? {
        return BarcodeHelpFragment()
    }

    override fun showSubmitBarcodeScreen(coreSearch: CoreSearchMusic) {
    }

    override fun showDetailsFragment() {
        mLayoutManager.showDetailsFragment()
    }

    override fun loadSearchResultInDetailsFragment(result: CoreSearchResult) {
        mLayoutManager.loadSearchResultInDetailsFragment(result)
    }

    /**
     * Looks the sheet up by the ModalBottomSheet tag that showBottomSheetForSearchResults uses; if
     * no fragment has that tag, or it is of another type, nothing happens.
     */
    override fun dismissDetailSheet() {
        val fragment: Fragment? =
            getChildFragmentManager().findFragmentByTag("ModalBottomSheet")
        if (fragment is AlbumDetailBottomSheet) {
            val fragment1: AlbumDetailBottomSheet = fragment
            fragment1.dismiss()
        }
    }

    /**
     * Handles the sheet's confirm callback in order: results are prepared, then added with the
     * collection status chosen in the sheet and the fixed options from getAddSearchResultsOptions,
     * and only then is the sheet dismissed.
     */
    private val detailsSheetListener: AlbumDetailBottomSheet.Listener =
        AlbumDetailBottomSheet.Listener { bottomSheet, searchResults, collectionStatus ->
            prepareSearchResultsForAdding(searchResults)
            shouldAddSearchResults(
                searchResults,
                collectionStatus,
                getAddSearchResultsOptions(searchResults)
            )
            bottomSheet.dismiss()
        }

    override fun didSelectSearchResult(fragment: CoreSearchFragment?, result: CoreSearchResult?) {
        super.didSelectSearchResult(fragment, result)
    }

    /**
     * Collects the results of a queued search whose selectionIndex is non-negative and shows them
     * in the sheet ordered by that index. For example, indices 2, -1 and 0 give a two-item sheet
     * ordered 0 then 2. A search with null results or no selected result opens nothing.
     */
    override fun didSelectSearch(
        coreSearchResultsFragment: CoreSearchFragment,
        coreSearch: CoreSearch
    ) {
        val searchResults: MutableList<CoreSearchResult?>? = coreSearch.coreSearchResults
        if (searchResults != null) {
            val selectedSearchResults: MutableList<CoreSearchResultMusic> =
                ArrayList<CoreSearchResultMusic>()
            for (searchResult: CoreSearchResult? in searchResults) {
                val searchResultMusic: CoreSearchResultMusic = searchResult as CoreSearchResultMusic
                if (searchResultMusic.selectionIndex >= 0) {
                    selectedSearchResults.add(searchResultMusic)
                }
            }
            if (!selectedSearchResults.isEmpty()) {
                showBottomSheetForSearchResults(selectedSearchResults.sortedBy { it.selectionIndex })
            }
        }
    }

    /**
     * Each call gets a sheet from the injector, gives it the results and the shared listener, and
     * shows it under the tag that dismissDetailSheet searches for.
     */
    private fun showBottomSheetForSearchResults(searchResults: List<CoreSearchResultMusic>) {
        val sheet: AlbumDetailBottomSheet? =
            injector.getInstance(AlbumDetailBottomSheet::class.java)
        sheet!!.searchResults = searchResults
        sheet.setListener(detailsSheetListener)
        sheet.show(getChildFragmentManager(), "ModalBottomSheet")
    }

    override fun clearSearchAndFocusKeyboard() {
    }

    /**
     * Rewrites selection state after the base class loads the queue, and skips searches with null
     * result lists. A lone result is unselected and given index 0, so didSelectSearch always
     * treats it as chosen. With several results, each selected one is unselected and numbered from
     * 0 in list order; for flags false, true, true the second result gets 0 and the third gets 1,
     * while the unselected first keeps its existing index.
     */
    override fun didLoadQueue(queue: ArrayList<out Parcelable?>?) {
        super.didLoadQueue(queue)
        if (queue == null) {
            return
        }

        for (parcelable: Parcelable? in queue) {
            val coreSearchMusic: CoreSearchMusic = parcelable as CoreSearchMusic
            val separateSearchResults: MutableList<CoreSearchResultMusic>? =
                coreSearchMusic.coreSearchResults as MutableList<CoreSearchResultMusic>?
            if (separateSearchResults == null) {
                continue
            }

            if (separateSearchResults.size == 1) {
                val singleResult: CoreSearchResultMusic =
                    separateSearchResults.first()
                singleResult.setIsSelected(false)
                singleResult.selectionIndex = 0
            } else {
                var selectionIndex = 0
                val iterator: MutableIterator<CoreSearchResultMusic> =
                    separateSearchResults.iterator()
                while (iterator.hasNext()) {
                    val separateSearchResult: CoreSearchResultMusic = iterator.next()
                    if (separateSearchResult.isSelected) {
                        separateSearchResult.setIsSelected(false)
                        separateSearchResult.selectionIndex = selectionIndex++
                    }
                }
            }
        }
    }

    override fun shouldScanExtensionBarcodes(): Boolean {
        return false
    }

    /**
     * On phones no detail panel is shown: loading a result opens the bottom sheet with that single
     * result instead, and results that are not CoreSearchResultMusic are ignored.
     */
    private inner class PhoneLayoutManagerBarcodeMusic :
        PhoneLayoutManagerBarcode() {
        override fun getLayoutResourceId(): Int {
            return R.layout.add_barcode_search
        }

        override fun showDetailsFragment() {
        }

        override fun loadSearchResultInDetailsFragment(coreSearchResult: CoreSearchResult?) {
            var result: CoreSearchResultMusic? = null
            if (coreSearchResult is CoreSearchResultMusic) {
                result = coreSearchResult
            }
            if (result == null) {
                return
            }
            showBottomSheetForSearchResults(listOf(result))
        }

        /**
         * The tablet manager returns a different id, so the two layouts keep separate splitter
         * settings.
         */
        override fun getAddAutoSplitterSettingsId(): String {
            return "SPLITTER_ID_BARCODE_PHONE"
        }
    }

    /**
     * Loads results into the bottom sheet the same way as the phone manager, and also restores the
     * first splitter per orientation.
     */
    private inner class TabletLayoutManagerBarcodeMusic :
        TabletLayoutManagerBarcodeDualPanel() {
        /**
         * Runs the base restore first, then applies the saved first-splitter position for the
         * current orientation. A value of -1 means no position was saved, and null settings leave
         * the splitter as the base class set it. The float is truncated, so 412.7 gives 412.
         */
        override fun restoreSplitterPositions(settings: Prefs.AddAutoSplitterSettings?) {
            super.restoreSplitterPositions(settings)

            if (isInPortraitMode) {
                val hasSplitter1PositionPortrait =
                    settings != null && settings.spl1Portrait != -1f
                if (hasSplitter1PositionPortrait) {
                    mSplitView1.setSplitPosition(settings.spl1Portrait.toInt())
                    mSplitView1.requestLayout()
                }
            } else {
                val hasSplitter1PositionLandscape =
                    settings != null && settings.spl1Landscape != -1f
                if (hasSplitter1PositionLandscape) {
                    mSplitView1.setSplitPosition(settings.spl1Landscape.toInt())
                    mSplitView1.requestLayout()
                }
            }
        }

        override fun showImageFullScreen(url: String?) {
        }

        override fun getLayoutResourceId(): Int {
            return R.layout.add_barcode_search
        }

        override fun showDetailsFragment() {
        }

        override fun loadSearchResultInDetailsFragment(coreSearchResult: CoreSearchResult?) {
            var result: CoreSearchResultMusic? = null
            if (coreSearchResult is CoreSearchResultMusic) {
                result = coreSearchResult
            }
            if (result == null) {
                return
            }
            showBottomSheetForSearchResults(listOf(result))
        }

        override fun getAddAutoSplitterSettingsId(): String {
            return "SPLITTER_ID_BARCODE_TABLET"
        }
    }
}
