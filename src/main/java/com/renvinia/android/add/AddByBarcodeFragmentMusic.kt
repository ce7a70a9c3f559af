/*
 * Adapts the generic barcode add screen to music. It builds a barcode search from a scanned or
 * typed code, and supplies the tab texts, sub-fragments and scan-mode storage. Picked results go
 * to the user through AlbumDetailBottomSheet: the fragment first pushes them into an
 * activity-scoped shared view model and then shows the sheet. Once its view exists, the fragment
 * observes that model's add events and forwards each one to addTabListener with fixed music add
 * options. The IAP helper and music prefs are fetched in onCreate, so createSearch depends on
 * running after onCreate.
 */
package com.renvinia.android.add

import com.renvinia.android.util.barcodeScanMode
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import androidx.fragment.app.activityViewModels
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.CoreSearch
import com.renvinia.android.CoreSearchMusic
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.search.CoreSearchParametersBarcodeSearch
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.util.BarcodeScanMode
import com.renvinia.android.util.CLZResponse
import org.apache.commons.collections4.ListUtils

class AddByBarcodeFragmentMusic : AddByBarcodeFragment<CoreSearchMusic>() {

    /**
     * Activity-scoped, so it outlives each bottom sheet instance and is shared with any fragment
     * of the same activity that requests it the same way.
     */
    private val sheetSharedViewModel: AlbumDetailBottomSheet.SharedViewModel by activityViewModels()

    override val addTabTitle: String
        get() = "Barcode"

    override val shouldShowKeyboardOnManualInputSwitch: Boolean
        get() = true

    /**
     * A null barcode becomes an empty string in the search parameters but stays null on the search
     * itself, which is the value the equality checks in doesBarcodeSearchExist and
     * getSearchForBarcode compare against.
     */
    override fun createSearch(barcode: String?): CoreSearchMusic {
        val coreSearchParameters = CoreSearchParametersBarcodeSearch(
            CoreSearchParametersBase(requireContext(), musicIapHelper, musicPrefs),
            barcode.orEmpty()
        )

        return CoreSearchMusic().apply {
            this.coreSearchParameters = coreSearchParameters
            this.barcode = barcode
        }
    }

    /**
     * Results with a negative selectionIndex are dropped and the rest are sorted ascending, e.g.
     * indices 2, -1, 0 yield the results with 0 then 2. If none remain, no sheet opens. The cast
     * throws if any result is not a CoreSearchResultMusic.
     */
    override fun didSelectSearch(fragment: CoreSearchFragment<*>?, coreSearch: CoreSearch) {
        val allSearchResults = ListUtils.emptyIfNull(coreSearch.coreSearchResults)
            .map { it as CoreSearchResultMusic }

        val filteredResults = allSearchResults.filter { it.selectionIndex >= 0 }
            .sortedBy { it.selectionIndex }

        if (filteredResults.isNotEmpty()) {
            showBottomSheetForSearchResults(filteredResults)
        }
    }

    private fun showBottomSheetForSearchResults(searchResults: List<CoreSearchResultMusic>) {
        // The input is set before the sheet is created, so it is already in the shared model when
        // the sheet appears.
        sheetSharedViewModel.setInput(searchResults)

        AlbumDetailBottomSheet()
            .show(
                childFragmentManager,
                "SearchResultBottomSheetFragment"
            )
    }

    override fun doesBarcodeSearchExist(
        coreSearches: List<CoreSearchMusic>,
        barcode: String?
    ): Boolean {
        // Uses plain string equality, so a null barcode matches a search whose barcode is null,
        // and codes differing only in whitespace or leading zeros count as different.
        return ListUtils.emptyIfNull(coreSearches).any {
            barcode == it.barcode
        }
    }

    override fun getAddSearchResultsServiceOptions(): AddSearchResultsServiceOptions {
        return AddSearchResultsServiceOptionsMusic(false, true)
    }

    override val newManualInputFragment: BarcodeManualInputFragment get() {
        return BarcodeManualInputFragment()
    }

    override fun getNewSearchResultsFragment(): SingleBarcodeResultsFragment {
        return SingleBarcodeSearchResultsFragmentMusic()
    }

    override val newCoreSearchFragment: AddAutoBarcodeQueueInterface get() {
        return CoreSearchFragmentMusic()
    }

    override fun getInstructionTextForTab(tab: SubTab): String {
        return when(tab) {
            SubTab.SCAN -> "Point the camera at the barcode"
            SubTab.MANUAL -> "Type a barcode or connect an external barcode scanner"
        }
    }

    override fun getSearchForBarcode(
        coreSearches: List<CoreSearchMusic>,
        barcode: String
    ): CoreSearch? {
        // Returns the first match in list order, or null when none matches or the list is null.
        return ListUtils.emptyIfNull(coreSearches).find {
            barcode == it.barcode
        }
    }

    override fun getTabTitleForTab(tab: SubTab): String {
        return when(tab) {
            SubTab.SCAN -> "Scan Barcode"
            SubTab.MANUAL -> "Type Barcode"
        }
    }

    /**
     * Every error response is reported as not handled here.
     */
    override fun handleErrorResponse(coreSearch: CoreSearch, response: CLZResponse): Boolean {
        return false
    }

    /**
     * Every string is accepted, including an empty one.
     */
    override fun isValidBarcodeForSearch(barcode: String): Boolean {
        return true
    }

    override fun onboardingTextForTab(tab: SubTab): CharSequence {
        return when(tab) {
            SubTab.SCAN -> "Point your camera at the\n barcode"
            // The second line is drawn at 75% of the normal size; the span starts at the length
            // reached after the first append.
            SubTab.MANUAL -> SpannableStringBuilder().apply {
                append("Type a barcode\n")

                val subTitleSpan = RelativeSizeSpan(0.75f)
                val startIndex = length

                append("(or connect an external barcode scanner )")

                // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start would take the
                // smaller size, while text appended at its end would not.
                setSpan(subTitleSpan, startIndex, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
    }

    override fun setBarcodeScanMode(barcodeScanMode: BarcodeScanMode) {
        // Stored through the imported barcodeScanMode extension on prefs, which getBarcodeScanMode
        // reads back.
        prefs.barcodeScanMode = barcodeScanMode
    }

    override fun getBarcodeScanMode(): BarcodeScanMode {
        return prefs.barcodeScanMode
    }

    override fun shouldAddSearchResultsFromCoreFragment(
        coreFragment: CoreFragment<*>,
        searchResults: List<CoreSearchResult>,
        addMode: CollectionStatus
    ) {
        // Does nothing when no listener is attached; coreFragment is not used.
        addTabListener?.run {
            shouldAddSearchResults(
                searchResults,
                addMode,
                AddSearchResultsServiceOptionsMusic(false, true)
            )
        }
    }

    override val barcodeScanClass: Class<BarcodeScanFragmentMusic> get() {
        return BarcodeScanFragmentMusic::class.java
    }

    override fun showDetailSheetForSearchResult(result: CoreSearchResult) {
        // Throws ClassCastException if the result is not a music result.
        sheetSharedViewModel.setInput(listOf(result as CoreSearchResultMusic))

        AlbumDetailBottomSheet()
                .show(
                    childFragmentManager,
                    "SearchResultBottomSheetFragment",
                )
    }

    override fun showErrorMessageForInvalidBarcode(barcode: String?) {
    }

    override fun showSubmitBarcodeScreen(coreSearch: CoreSearchMusic?) {
    }

    private lateinit var musicIapHelper: IapHelperMusic
    private lateinit var musicPrefs: MusicPrefs

    /**
     * Both lateinit fields are read by createSearch, so a search created before this runs would
     * throw UninitializedPropertyAccessException.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        musicIapHelper = CLZApplicationMusic.instance.iapHelper
        musicPrefs = CLZApplicationMusic.instance.prefs
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // registered again on each new view. A null from getContentIfNotHandled skips the add, and
        // the cast throws if the content is another type.
        sheetSharedViewModel.addEvent.observe(viewLifecycleOwner) {
            val event = it.getContentIfNotHandled() as AlbumDetailBottomSheet.AddActionEvent?

            event?.let {
                addTabListener?.run {
                    shouldAddSearchResults(
                        event.results,
                        event.status,
                        AddSearchResultsServiceOptionsMusic(false, true)
                    )
                }
            }
        }
    }
}
