/*
 * Extends the shared preference screen with a currency list fed by the application's currency
 * manager. When the view is created, the list is filled with currency codes and the stored
 * currency is selected. On a change the new code is stored, the selection and summary are updated
 * by hand, and the preference activity is told through its result flag.
 */
package com.renvinia.android.fragment

import android.os.Bundle
import android.view.View
import androidx.preference.ListPreference
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.MusicPrefs
import com.renvinia.android.preferences.CLZPreferenceActivity
import com.renvinia.android.preferences.CLZPreferenceFragment
import com.google.inject.Inject

class CLZPreferenceFragmentMusic : CLZPreferenceFragment() {

  /**
   * The empty body adds nothing for core update settings on this screen.
   */
  override fun showCoreUpdateSettings() {
  }

  @Inject private lateinit var mPrefs: MusicPrefs

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val application = activity?.application
    val musicApplication = application as? CLZApplicationMusic
    val currencyManager = musicApplication?.getCurrencyManager()

    val preference = findPreference<ListPreference>("currencyPreference")
    // Setup is skipped when the preference is not on the screen or the application is not a
    // CLZApplicationMusic.
    if (preference == null || currencyManager == null) {
      return
    }

    val currentClzCurrency = mPrefs.getCurrentClzCurrency()

    // Entries and values are both currency codes, so the listener receives a code.
    preference.setEntries(currencyManager.getCurrencyList().map { it.currencyCode }.toTypedArray())
    preference.setEntryValues(currencyManager.getCurrencyList().map { it.currencyCode }.toTypedArray())
    preference.setValueIndex(currencyManager.getCurrencyList().indexOf(currentClzCurrency))

    preference.setOnPreferenceChangeListener { _, newValue ->
      if (newValue is String) {
        // Looks up the currency by code; this is null when no code matches.
        val clzCurrency = currencyManager.getCurrencyList().firstOrNull { it.currencyCode == newValue }

        mPrefs.setCurrentCurrencyCode(newValue)
        preference.setValueIndex(currencyManager.getCurrencyList().indexOf(clzCurrency))
        preference.setSummary(clzCurrency?.currencyCode)

        CLZPreferenceActivity.RESULT_DID_CHANGE_CURRENCY = true
        // Compares against the currency read when the view was created, not against the previous
        // pick.
        if (currentClzCurrency.currencyCode != clzCurrency?.currencyCode) {
          reloadMainListAfterClose = true
          recordResults()
        }
      }
      // Returning false stops the preference from saving the value itself; the value index and
      // summary were already set above.
      false
    }
    preference.setSummary(currentClzCurrency.currencyCode)
  }
}
