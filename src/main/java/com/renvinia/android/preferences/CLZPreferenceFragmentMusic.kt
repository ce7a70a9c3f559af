/*
 * Provides the music settings page. Once the view exists, it fills the currency list preference
 * from the application's currency manager and keeps the chosen code in MusicPrefs. Choosing a
 * currency stores it, updates the shown value and summary by hand, and sets the activity's shared
 * currency flag. A real change also marks the main list for reload and records results.
 */
package com.renvinia.android.preferences

import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import androidx.preference.Preference
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.MusicPrefs

class CLZPreferenceFragmentMusic : CLZPreferenceFragment() {
    private lateinit var mPrefs: MusicPrefs

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so mPrefs is ready before the base onCreate runs.
        mPrefs = CLZApplicationMusic.instance.prefs

        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val application = this.activity?.application
        val musicApplication = application as? CLZApplicationMusic

        val currencyManager = musicApplication?.currencyManager

        val currencyPreference = findPreference<ListPreference?>("currencyPreference")

        // The whole setup is skipped if the screen has no such preference or the application isn't
        // a CLZApplicationMusic.
        if (currencyPreference != null && currencyManager != null) {
            val currentCurrency = mPrefs.getCurrentClzCurrency()

            // Entries and entry values are both currency codes, so the shown text equals the
            // stored value.
            currencyPreference.setEntries(
                currencyManager.currencyList.map { it.currencyCode }
                    .toTypedArray<CharSequence?>()
            )
            currencyPreference.setEntryValues(
                currencyManager.currencyList.map { it.currencyCode }
                    .toTypedArray<CharSequence?>()
            )

            // The index comes from indexOf on the currency object itself, not on its code.
            currencyPreference.setValueIndex(currencyManager.currencyList.indexOf(currentCurrency))

            currencyPreference.setOnPreferenceChangeListener { preference1: Preference, newValue: Any? ->
                if (newValue is String) {
                    val newCurrency =
                        currencyManager.currencyList.firstOrNull { it.currencyCode == newValue }
                    mPrefs.setCurrentCurrencyCode(newValue)

                    currencyPreference.setValueIndex(
                        currencyManager.currencyList.indexOf(newCurrency)
                    )
                    currencyPreference.setSummary(newCurrency?.currencyCode)

                    CLZPreferenceActivity.RESULT_DID_CHANGE_CURRENCY = true
                    // currentCurrency was captured when the view was created, so each choice is
                    // compared with that starting currency, not with the previous choice.
                    if (currentCurrency.currencyCode != newCurrency?.currencyCode) {
                        reloadMainListAfterClose = true
                        recordResults()
                    }
                }

                // Returning false stops the preference from persisting the value itself. The
                // listener has already saved it to MusicPrefs and set the index and summary.
                false
            }
            currencyPreference.setSummary(currentCurrency.currencyCode)
        }
    }

    /**
     * This empty override means the page shows no core-update settings.
     */
    override fun showCoreUpdateSettings() = Unit
}
