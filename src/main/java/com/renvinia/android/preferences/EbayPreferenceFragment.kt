/*
 * Builds the eBay settings screen from the ebay_preferences XML and keeps it in step with values
 * stored through Prefs, not the preference library's own storage. onViewCreated finds five
 * preferences, seeds their checked state, summaries and selections from Prefs, then attaches
 * listeners. Each change listener writes to Prefs itself, refreshes the summary and returns false,
 * so the library never persists the value. List entries are rebuilt from the enums on click, with
 * display names serving as both labels and stored values. The search filter uses a custom dialog,
 * and the four dependent settings show only while the eBay links checkbox is checked.
 */
package com.renvinia.android.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import androidx.appcompat.app.AlertDialog
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.MultiSelectListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.getEbayRegion
import com.renvinia.android.util.getEbaySearchFilter
import com.renvinia.android.util.getShowEbayBasedOnCollectionStatus
import com.renvinia.android.util.getShowEbayInActionMenu
import com.renvinia.android.util.getShowEbayInLinks
import com.renvinia.android.util.getShowEbayLinks
import com.renvinia.android.util.getShowEbayNextToCover
import com.renvinia.android.util.setEbayRegion
import com.renvinia.android.util.setEbaySearchFilter
import com.renvinia.android.util.setShowEbayBasedOnCollectionStatus
import com.renvinia.android.util.setShowEbayInActionMenu
import com.renvinia.android.util.setShowEbayInLinks
import com.renvinia.android.util.setShowEbayLinks
import com.renvinia.android.util.setShowEbayNextToCover

class EbayPreferenceFragment : PreferenceFragmentCompat() {
	/**
	 * Read once when the fragment object is constructed, so the application instance must already
	 * exist by then.
	 */
	private val prefs: Prefs = CLZApplication.instance.prefs
	/**
	 * These stay null until onViewCreated finds them; every use goes through ?. so a key missing
	 * from the XML just skips that step.
	 */
	private var showEbayLinks: CheckBoxPreference? = null
	private var ebayPositionInDetails: MultiSelectListPreference? = null
	private var showBasedOnCollectionStatus: ListPreference? = null
	private var ebaySearchFilter: Preference? = null
	private var ebayRegion: ListPreference? = null

	/**
	 * Shows a dialog with three rows; tapping a row saves that filter, updates the search filter
	 * summary and closes the dialog, while Cancel closes it without saving. Returns early if the
	 * fragment has no context.
	 */
	private fun showEbaySearchFilterDialog() {
		val context = context ?: return

		val dialogBuilder = AlertDialog.Builder(context)
		dialogBuilder.setTitle("eBay search filter")

		dialogBuilder.setNegativeButton("Cancel") { _, _ -> }

		val inflater = LayoutInflater.from(context)
		val dialogView = inflater.inflate(R.layout.dialog_ebay_search_filter, null)
		dialogBuilder.setView(dialogView)
		// Created before the row listeners below so each of them can dismiss this same dialog
		// instance.
		val alertDialog = dialogBuilder.create()

		val automaticLinearLayout = dialogView.findViewById<LinearLayout>(R.id.automaticLinearLayout)
		val automaticRadioButton = dialogView.findViewById<RadioButton>(R.id.automaticRadioButton)
		val showAllLinearLayout = dialogView.findViewById<LinearLayout>(R.id.showAllLinearLayout)
		val showAllRadioButton = dialogView.findViewById<RadioButton>(R.id.showAllRadioButton)
		val soldOnlyLinearLayout = dialogView.findViewById<LinearLayout>(R.id.soldOnlyLinearLayout)
		val soldOnlyRadioButton = dialogView.findViewById<RadioButton>(R.id.soldOnlyRadioButton)

		// Clear the radio button backgrounds
		automaticRadioButton.background = null
		showAllRadioButton.background = null
		soldOnlyRadioButton.background = null

		// Preselects the radio button matching the stored filter; the when covers all three enum
		// values.
		val currentEbaySearchFilter = prefs.getEbaySearchFilter()
		when (currentEbaySearchFilter) {
			EbaySearchFilter.AUTOMATIC -> {
				automaticRadioButton.isChecked = true
			}

			EbaySearchFilter.SHOW_ALL -> {
				showAllRadioButton.isChecked = true
			}

			EbaySearchFilter.SHOW_SOLD_ONLY -> {
				soldOnlyRadioButton.isChecked = true
			}
		}

		// Clicks are taken on the whole row layout; the filter is written to Prefs before
		// dismissing, so the next opening preselects it through the block above.
		automaticLinearLayout.setOnClickListener {
			val ebaySearchFilterToSet = EbaySearchFilter.AUTOMATIC
			prefs.setEbaySearchFilter(ebaySearchFilterToSet)
			ebaySearchFilter?.summary = ebaySearchFilterToSet.displayName
			alertDialog.dismiss()
		}

		showAllLinearLayout.setOnClickListener {
			val ebaySearchFilterToSet = EbaySearchFilter.SHOW_ALL
			prefs.setEbaySearchFilter(ebaySearchFilterToSet)
			ebaySearchFilter?.summary = ebaySearchFilterToSet.displayName
			alertDialog.dismiss()
		}

		soldOnlyLinearLayout.setOnClickListener {
			val ebaySearchFilterToSet = EbaySearchFilter.SHOW_SOLD_ONLY
			prefs.setEbaySearchFilter(ebaySearchFilterToSet)
			ebaySearchFilter?.summary = ebaySearchFilterToSet.displayName
			alertDialog.dismiss()
		}

		alertDialog.show()
	}

	/**
	 * Checks the three stored flags from all three down to single ones, so the fullest phrase
	 * wins; e.g. next to cover true, links false, action menu true gives "Next to cover and in
	 * Action menu". All false yields an empty summary.
	 */
	private fun updateEbayInDetailsSummary() {
		val showEbayNextToCover = prefs.getShowEbayNextToCover()
		val showEbayInLinks = prefs.getShowEbayInLinks()
		val showEbayInActionMenu = prefs.getShowEbayInActionMenu()

		val summary: String
		if (showEbayNextToCover && showEbayInLinks && showEbayInActionMenu) {
			summary = "Next to cover, in Links section and in Action menu"
		} else if (showEbayNextToCover && showEbayInLinks) {
			summary = "Next to cover and in Links section"
		} else if (showEbayNextToCover && showEbayInActionMenu) {
			summary = "Next to cover and in Action menu"
		} else if (showEbayInLinks && showEbayInActionMenu) {
			summary = "In Links section and in Action menu"
		} else if (showEbayNextToCover) {
			summary = "Next to cover"
		} else if (showEbayInLinks) {
			summary = "In Links section"
		} else if (showEbayInActionMenu) {
			summary = "In Action menu"
		} else {
			summary = ""
		}

		ebayPositionInDetails?.summary = summary
	}

	/**
	 * A missing checkbox counts as unchecked, which hides all four dependent preferences.
	 */
	private fun updateVisibilities() {
		val showEbayLinksChecked = showEbayLinks?.isChecked == true
		ebayPositionInDetails?.isVisible = showEbayLinksChecked
		showBasedOnCollectionStatus?.isVisible = showEbayLinksChecked
		ebaySearchFilter?.isVisible = showEbayLinksChecked
		ebayRegion?.isVisible = showEbayLinksChecked
	}

	/**
	 * The hierarchy is added here, with onCreatePreferences left empty; findPreference in
	 * onViewCreated relies on it already being present.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		addPreferencesFromResource(R.xml.ebay_preferences)
	}

	override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// Keys come from string resources and must match the keys used in ebay_preferences.
		showEbayLinks = findPreference(getString(R.string.pref_key_ebay_show_links))
		ebayPositionInDetails = findPreference(getString(R.string.pref_key_ebay_in_details))
		showBasedOnCollectionStatus =
			findPreference(getString(R.string.pref_key_ebay_show_based_on_collection_status))
		ebaySearchFilter = findPreference(getString(R.string.pref_key_ebay_search_filter))
		ebayRegion = findPreference(getString(R.string.pref_key_ebay_region))

		// Initial state comes from Prefs rather than the library's stored values, so the two agree
		// only through the listeners below.
		showEbayLinks?.isChecked = prefs.getShowEbayLinks()
		showBasedOnCollectionStatus?.summary = prefs.getShowEbayBasedOnCollectionStatus().displayName
		// The stored enum's position in values() is used as the index, e.g. WISH_LIST_ONLY gives
		// 1, so the list's entries must follow enum order.
		showBasedOnCollectionStatus?.setValueIndex(
			EbayShowOnCollectionStatus.values().indexOf(prefs.getShowEbayBasedOnCollectionStatus()))
		ebaySearchFilter?.summary = prefs.getEbaySearchFilter().displayName
		ebayRegion?.summary = prefs.getEbayRegion().displayName
		ebayRegion?.setValueIndex(EbayRegion.values().indexOf(prefs.getEbayRegion()))

		updateEbayInDetailsSummary()

		// Returning false rejects the change for the library, so the checkbox is ticked by hand
		// and the value saved to Prefs before the dependent rows are shown or hidden.
		showEbayLinks?.onPreferenceChangeListener =
			Preference.OnPreferenceChangeListener { _, newValue ->
				if (newValue is Boolean) {
					showEbayLinks?.isChecked = newValue
					prefs.setShowEbayLinks(newValue)
					updateVisibilities()
				}

				false
			}

		// Entries and current values are filled in each time the preference is opened
		ebayPositionInDetails?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			val entries = mutableListOf<String>()
			for (e in EbayPositionInDetails.values()) {
				entries.add(e.displayName)
			}

			ebayPositionInDetails?.entries = entries.toTypedArray()
			ebayPositionInDetails?.entryValues = entries.toTypedArray()

			// The selection is rebuilt from Prefs as display names, because those are also the
			// entry values set just above.
			val set = mutableSetOf<String>()
			if (prefs.getShowEbayNextToCover()) {
				set.add(EbayPositionInDetails.NEXT_TO_COVER.displayName)
			}
			if (prefs.getShowEbayInLinks()) {
				set.add(EbayPositionInDetails.IN_LINKS.displayName)
			}
			if (prefs.getShowEbayInActionMenu()) {
				set.add(EbayPositionInDetails.IN_ACTION_MENU.displayName)
			}

			ebayPositionInDetails?.values = set

			// Returning false lets the default click handling continue and open the multi-select
			// dialog with the entries just set.
			false
		}

		ebayPositionInDetails?.onPreferenceChangeListener =
			Preference.OnPreferenceChangeListener { _, newValue ->
				val set = newValue as Set<String>

				val nextToCoverChecked = set.contains(EbayPositionInDetails.NEXT_TO_COVER.displayName)
				prefs.setShowEbayNextToCover(nextToCoverChecked)

				val inLinksChecked = set.contains(EbayPositionInDetails.IN_LINKS.displayName)
				prefs.setShowEbayInLinks(inLinksChecked)

				val inActionMenuChecked = set.contains(EbayPositionInDetails.IN_ACTION_MENU.displayName)
				prefs.setShowEbayInActionMenu(inActionMenuChecked)

				updateEbayInDetailsSummary()

				false
			}


		// Entries come from the enum and the selection is set by display name; the change listener
		// is attached here, so it is in place when the dialog opened by this click reports a
		// choice.
		showBasedOnCollectionStatus?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			val entries = mutableListOf<String>()
			for (e in EbayShowOnCollectionStatus.values()) {
				entries.add(e.displayName)
			}

			showBasedOnCollectionStatus?.entries = entries.toTypedArray()
			showBasedOnCollectionStatus?.entryValues = entries.toTypedArray()
			showBasedOnCollectionStatus?.setValueIndex(
				entries.indexOf(prefs.getShowEbayBasedOnCollectionStatus().displayName))

			showBasedOnCollectionStatus?.onPreferenceChangeListener =
				Preference.OnPreferenceChangeListener { _, newValue ->
					if (newValue is String) {
						// The chosen value is a display name mapped back to its enum; an unmatched
						// string leaves Prefs and the summary unchanged.
						val newEntry =
							EbayShowOnCollectionStatus.values().firstOrNull { ebayShowOnCollectionStatus ->
								ebayShowOnCollectionStatus.displayName == newValue
							}
						newEntry?.let {
							prefs.setShowEbayBasedOnCollectionStatus(it)
							showBasedOnCollectionStatus?.summary = newValue
						}
					}

					// False keeps the library from storing the value, so Prefs is the only store
					// written.
					false
				}

			false
		}

		// Opens the custom dialog rather than a list dialog.
		ebaySearchFilter?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			showEbaySearchFilterDialog()

			false
		}

		// Same pattern as the collection status preference: entries from EbayRegion in enum order,
		// selection by display name, and the choice mapped back by display name into Prefs.
		ebayRegion?.onPreferenceClickListener = Preference.OnPreferenceClickListener {
			val entries = mutableListOf<String>()
			for (e in EbayRegion.values()) {
				entries.add(e.displayName)
			}

			ebayRegion?.entries = entries.toTypedArray()
			ebayRegion?.entryValues = entries.toTypedArray()
			ebayRegion?.setValueIndex(entries.indexOf(prefs.getEbayRegion().displayName))

			ebayRegion?.onPreferenceChangeListener =
				Preference.OnPreferenceChangeListener { _, newValue ->
					if (newValue is String) {
						val newEntry = EbayRegion.values().firstOrNull { ebayRegion ->
							ebayRegion.displayName == newValue
						}
						newEntry?.let {
							prefs.setEbayRegion(it)
							ebayRegion?.summary = newValue
						}
					}

					false
				}

			false
		}

		// Runs last, after the checkbox has been seeded from Prefs, so visibility reflects the
		// stored setting.
		updateVisibilities()
	}
}
