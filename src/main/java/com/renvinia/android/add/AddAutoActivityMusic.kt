/*
 * Configures the shared automatic add screen for music by plugging in the music search-results
 * service, the edit and prefill activities, the barcode, title and catalog-number tabs, and the
 * popup shown after adding. Stored music prefs are read in onCreate and later feed prefillData.
 * The multi-disc flags on the music search options decide two things: how many collectibles the
 * count reports, and which extras go on the intent that opens the prefill screen.
 */
package com.renvinia.android.add

import android.content.Intent
import android.os.Bundle
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.activity.AddAutoActivity
import com.renvinia.android.activity.AfterAddingPopUpDialogFragment
import com.renvinia.android.edit.EditActivityMusic
import com.renvinia.android.interf.AddTab

class AddAutoActivityMusic : AddAutoActivity() {
    override val shouldShowAddByTextView = true
    override val addSearchResultsServiceClass = AddSearchResultsServiceMusic::class.java
    override val editActivityClass = EditActivityMusic::class.java

    private lateinit var prefs: MusicPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so that prefillData can read prefs if the base class asks for
        // it during creation; reading this lateinit field any earlier throws.
        prefs = CLZApplicationMusic.instance.prefs
        super.onCreate(savedInstanceState)
    }

    override val customBackButtonText = "My Albums"

    override val newAfterAddingPopUpDialogFragment: AfterAddingPopUpDialogFragment get() {
        return AfterAddingPopUpDialogFragmentMusic()
    }

    /**
     * The cast throws ClassCastException for options that are not music options. With multi-disc
     * adding on, all results become one album, so three selected discs count as 1.
     */
    override fun getNumberOfCollectiblesToAdd(coreSearchResults : List<CoreSearchResult>, options : AddSearchResultsServiceOptions): Int {
        val musicOptions = options as AddSearchResultsServiceOptionsMusic
        if (musicOptions.addAsMultiDiscAlbum) {
            return 1
        }
        return super.getNumberOfCollectiblesToAdd(coreSearchResults, musicOptions)
    }

    override fun getPreFillActivityClass(addTab: AddTab): Class<out PreFillActivity> {
        return PrefillActivityMusic::class.java
    }

    /**
     * The index is ignored; each call builds fresh fragment instances in this fixed order.
     */
    override fun getNewAddTabsForAddIndex(addIndex: Int): List<AddTab> {
        return listOf(AddByBarcodeFragmentMusic(), AddAutoTitleSearchFragmentMusic(), AddAutoCatalogNrSearchFragmentMusic())
    }

    override val prefillData: PrefillData? get() {
        return PrefillDataMusic.getPrefillDataFrom(prefs, 1)
    }

    override val prefillActivityOptions: PrefillActivityOptions get() {
        return PrefillActivityOptionsMusic()
    }

    override fun addResultsToIntent(intent: Intent) {

    }

    override fun addCustomIntentExtrasForPrefillScreen(intent: Intent, coreSearchResults: List<CoreSearchResult>, options: AddSearchResultsServiceOptions) {
        if (coreSearchResults == null) return
        // Options that are not music options add no extras, and neither does having both
        // multi-disc flags off.
        val musicOptions = options as? AddSearchResultsServiceOptionsMusic ?: return
        if (musicOptions.addAsMultiDiscAlbum) {
            intent.putExtra("INTENT_EXTRA_ADDING_IN_MULTI_DISC", true)
            intent.putExtra("INTENT_EXTRA_NUM_ADDING", coreSearchResults.size)
        } else {
            if (musicOptions.addSameBarcodesAsMultiDiscAlbum) {
                // Several results sharing one barcode are added as a single multi-disc album
                val barcodes = mutableSetOf<CharSequence>()
                var hasResultsWithoutBarcode = false
                for (coreSearchResult in coreSearchResults) {
                    val musicCSR = coreSearchResult as CoreSearchResultMusic
                    val barcode = musicCSR.barcode
                    if (!barcode.isNullOrEmpty()) {
                        barcodes.add(barcode)
                    } else {
                        hasResultsWithoutBarcode = true
                    }
                }
                // Results without a barcode do not enter the set, so barcodes A, A and none give
                // one distinct barcode across three results: one multi-disc album with NUM_ADDING
                // 3.
                if (barcodes.size == 1 && coreSearchResults.size > 1) {
                    intent.putExtra("INTENT_EXTRA_ADDING_IN_MULTI_DISC", true)
                    intent.putExtra("INTENT_EXTRA_NUM_ADDING", coreSearchResults.size)
                    return
                } else {
                    // Otherwise this is the number of distinct non-empty barcodes, plus one for the
                    // results without a barcode, which are added together. For example, barcodes
                    // A, A, B give 2.
                    intent.putExtra("INTENT_EXTRA_NUM_ADDING", barcodes.size + if (hasResultsWithoutBarcode) 1 else 0)
                    return
                }
            }
        }
    }

}
