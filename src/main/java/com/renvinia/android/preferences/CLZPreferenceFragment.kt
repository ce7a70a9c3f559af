/*
 * Builds a settings screen from the preferences XML and ties each checkbox and list entry to a
 * property of the shared Prefs object, saving changes by hand. onCreate takes its dependencies
 * from the application singleton. onViewCreated then looks up each preference and attaches its
 * listener. Four flags track what the user changed: theme, template, a direct import, and whether
 * the main list needs a reload. They are kept in the instance-state bundle and packed into a
 * result Intent by recordResults. That runs on pause, on resume and after most changes, so the
 * host activity's result stays current. Account deletion is a coroutine chain: a subscription
 * check, then a confirmation dialog, then the delete request.
 */
package com.renvinia.android.preferences

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.content.FileProvider
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.TemplateProvider
import com.renvinia.android.activity.RoboORMSherlockActivity
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.roboguice.AppThemeProvider
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.CLZSnackBar
import com.renvinia.android.util.ContextUtils
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.MainTemplateXSLTransformer
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.XMLQueryBuilder
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import java.io.File
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils

/**
 * Abstract base for the preference screen. Subclasses supply showCoreUpdateSettings and may add
 * result extras by overriding recordResultsInIntent.
 */
abstract class CLZPreferenceFragment : PreferenceFragmentCompat() {

    /**
     * Readable by subclasses but set only in onCreate, from the application instance.
     */
    lateinit var prefs: Prefs
        private set
    lateinit var appConstants: AppConstants
        private set
    private lateinit var appThemeProvider: AppThemeProvider
    private lateinit var templateProvider: TemplateProvider
    private lateinit var templateXslTransformer: MainTemplateXSLTransformer
    private lateinit var mIapHelper: IapHelper
    /**
     * Kept in a field so refreshTemplatePreference can update the list when a theme change also
     * switches the template. It stays null until onViewCreated finds it, and stays null if the XML
     * has no such entry.
     */
    private var templatePreference: ListPreference? = null

    /**
     * These flags only ever go from false to true within one instance. They reach the caller
     * through the Intent built in recordResultsInIntent.
     */
    private var isThemeChanged: Boolean = false
    private var isTemplateChanged: Boolean = false
    private var didDirectImport: Boolean = false

    /**
     * Protected so subclasses can also ask for a reload of the main list when the screen closes.
     */
    protected var reloadMainListAfterClose: Boolean = false

    /**
     * Set from outside this class. When true, the two backdrop checkboxes are kept consistent with
     * each other, as the backdrop listeners show.
     */
    var inTabletMode: Boolean = false

    /**
     * Reads the template back from prefs instead of taking a parameter, so the list shows whatever
     * setTemplate just stored. It also drops the cached XSL so the next render uses that template.
     * The flag set here reaches the activity on the next recordResults call, for example in
     * onPause.
     */
    private fun refreshTemplatePreference() {
        val template = prefs.template
        templatePreference?.apply {
            setValueIndex(templateProvider.sortedTemplates.indexOf(template))
            setSummary(template.displayName)
        }
        templateXslTransformer.invalidateCachedXSL()
        isTemplateChanged = true
    }

    // region LIFE CYCLE

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
    }

    /**
     * Only request code 578 with result code 1 counts. It marks a direct import and republishes
     * the result at once, so the host sees it even if the screen closes right away.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 578 && resultCode == 1) {
            didDirectImport = true
            recordResults()
        }
    }

    /**
     * Dependencies are assigned before super.onCreate. PreferenceFragmentCompat.onCreate calls
     * onCreatePreferences, so anything a subclass reaches from there already has them set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val app = CLZApplication.instance
        templateXslTransformer = app.mainTemplateXSLTransformer
        prefs = app.prefs
        appConstants = app.appConstants
        templateProvider = app.templateProvider
        appThemeProvider = app.appThemeProvider
        mIapHelper = app.iapHelper

        super.onCreate(savedInstanceState)

        // A retained instance keeps the flags in memory across configuration changes such as the
        // recreate started by a theme change. The bundle covers the case where the process is
        // recreated.
        retainInstance = true
        addPreferencesFromResource(R.xml.preferences)

        // On first creation the bundle is null, so each flag falls back to false. A missing key
        // also yields false.
        isTemplateChanged = savedInstanceState?.getBoolean("RESULT_TEMPLATE_CHANGED") ?: false
        isThemeChanged = savedInstanceState?.getBoolean("RESULT_THEME_CHANGED") ?: false
        didDirectImport = savedInstanceState?.getBoolean("RESULT_DIRECT_IMPORT_DONE") ?: false
        reloadMainListAfterClose = savedInstanceState?.getBoolean("RESULT_RELOAD_MAIN_LIST_AFTER_CLOSE") ?: false
    }

    // endregion

    override fun onPause() {
        super.onPause()

        // Recording on pause means the latest flags are set as the activity result before the user
        // can leave the screen.
        recordResults()
    }

    override fun onResume() {
        super.onResume()

        // Recording on resume sets a result even when nothing has changed yet; in that case all
        // flags are false.
        recordResults()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys match those read in onCreate and those put in the result Intent, so the same
        // names carry state both ways.
        outState.putBoolean("RESULT_THEME_CHANGED", isThemeChanged)
        outState.putBoolean("RESULT_TEMPLATE_CHANGED", isTemplateChanged)
        outState.putBoolean("RESULT_DIRECT_IMPORT_DONE", didDirectImport)
        outState.putBoolean("RESULT_RELOAD_MAIN_LIST_AFTER_CLOSE", reloadMainListAfterClose)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both backdrop preferences are looked up first, because each one's listener changes the
        // other.
        val backDropInListPreference = findPreference<CheckBoxPreference>(getString(R.string.pref_key_backdrop_in_list))
        val backDropBehindDetailsPreference =
                findPreference<CheckBoxPreference>(getString(R.string.pref_key_backdrop_behind_details))

        (findPreference<Preference>(getString(R.string.pref_key_scan_sound)) as? CheckBoxPreference)?.apply {
            // The checkbox is seeded from Prefs, not from its own stored value.
            setChecked(prefs.scanSoundEnabled)
            // Returning false tells the preference library not to save the new value itself. The
            // listener therefore sets isChecked and Prefs by hand, which keeps Prefs the one place
            // the value lives. Values that are not Boolean are ignored and leave both untouched.
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    isChecked = newValue
                    prefs.scanSoundEnabled = newValue
                }
                false
            }
        }

        (findPreference<Preference>(getString(R.string.pref_key_scan_vibrate)) as? CheckBoxPreference)?.apply {
            setChecked(prefs.scanVibrateEnabled)
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    isChecked = newValue
                    prefs.scanVibrateEnabled = newValue
                }
                false
            }
        }

        (findPreference<Preference>(getString(R.string.pref_key_theme)) as? ListPreference)?.apply {
            // Names and identifiers come from the same provider, so entry i and value i describe
            // the same theme. The index of the current theme picks which one is ticked.
            entries = appThemeProvider.getThemeNamesForPreferences()
            entryValues = appThemeProvider.getThemeIdentifiersForPreferences()
            setValueIndex(appThemeProvider.indexOfThemeInList(prefs.getCurrentTheme()))
            // A theme change saves the theme, updates the summary, recreates the activity so the
            // new theme takes effect, and records the result.
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is String) {
                    val newTheme = appThemeProvider.getThemeForIdentifier(newValue)
                    prefs.setCurrentTheme(newTheme)
                    setSummary(newTheme.themeTitle)
                    activity?.recreate()
                    isThemeChanged = true
                    recordResults()

                    // A theme may carry a preferred template. If it does, the template switches
                    // too, and the template list is refreshed to match.
                    val preferredTemplate = newTheme.preferredTemplate
                    if (preferredTemplate != null) {
                        prefs.setTemplate(preferredTemplate)
                        refreshTemplatePreference()
                    }
                }
                false
            }
            // The summary shows the current theme's title as soon as the screen binds, before any
            // change.
            setSummary(prefs.getCurrentTheme().themeTitle)
        }

        // Stored in the field as well as a local, so refreshTemplatePreference can reach it later
        // from the theme listener.
        templatePreference = findPreference<Preference>(getString(R.string.pref_key_template)) as? ListPreference
        val templatePref = templatePreference
        templatePref?.apply {
            val currentTemplate = prefs.getTemplate()
            entries = templateProvider.prefEntries
            entryValues = templateProvider.prefEntryValues
            // The selected index is found by position in sortedTemplates. That matches the entries
            // only if prefEntries is built in the same order.
            setValueIndex(templateProvider.sortedTemplates.indexOf(currentTemplate))
            setSummary(currentTemplate.displayName)

            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is String) {
                    // The chosen entry value is the template's ID in text form. Integer.parseInt
                    // throws NumberFormatException if an entry value is not numeric.
                    val newTemplate = templateProvider.getTemplateForID(Integer.parseInt(newValue))
                    prefs.setTemplate(newTemplate)
                    // The value index is set by hand because this listener returns false, so the
                    // library does not change the selection.
                    setValueIndex(templateProvider.sortedTemplates.indexOf(newTemplate))
                    setSummary(newTemplate.displayName)
                    // Dropping the cached XSL forces the next transform to load the newly chosen
                    // template.
                    templateXslTransformer.invalidateCachedXSL()
                    isTemplateChanged = true
                    recordResults()
                }
                false
            }
        }

        // Each sorting and display toggle below sets reloadMainListAfterClose and records it right
        // away, so the caller reloads its list after this screen closes.
        val ignoreCollectibleSortTitlePref =
                findPreference<CheckBoxPreference>(getString(R.string.pref_key_sorting_ignore_collectible_sort_title))
        ignoreCollectibleSortTitlePref?.apply {
            setChecked(prefs.sortingIgnoreCollectibleSortTitles)
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    reloadMainListAfterClose = true
                    recordResults()
                    isChecked = newValue
                    prefs.sortingIgnoreCollectibleSortTitles = newValue
                }
                false
            }
        }

        val ignoreLookupSortNamePref =
                findPreference<CheckBoxPreference>(getString(R.string.pref_key_sorting_ignore_lookupitem_sort_name))
        ignoreLookupSortNamePref?.apply {
            setChecked(prefs.sortingIgnoreLookUpItemSortNames)
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    reloadMainListAfterClose = true
                    recordResults()
                    isChecked = newValue
                    prefs.sortingIgnoreLookUpItemSortNames = newValue
                }
                false
            }
        }

        findPreference<CheckBoxPreference>(getString(R.string.pref_key_display_show_collectible_sort_title))?.apply {
            setChecked(prefs.displayShowSortTitles)
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    reloadMainListAfterClose = true
                    recordResults()
                    isChecked = newValue
                    prefs.displayShowSortTitles = newValue
                }
                false
            }
        }

        findPreference<CheckBoxPreference>(getString(R.string.pref_key_display_show_lookupitem_sort_name))?.apply {
            setChecked(prefs.displayShowSortNames)
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    reloadMainListAfterClose = true
                    recordResults()
                    isChecked = newValue
                    prefs.displayShowSortNames = newValue
                }
                false
            }
        }

        findPreference<CheckBoxPreference>(getString(R.string.pref_key_shake_to_shuffle_enabled))?.apply {
            setChecked(prefs.isShakeToShuffleEnabled)
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    reloadMainListAfterClose = true
                    recordResults()
                    isChecked = newValue
                    prefs.isShakeToShuffleEnabled = newValue
                }
                false
            }
        }

        // In tablet mode, turning the list backdrop on also turns on the backdrop behind details.
        // Turning it off leaves the other setting alone.
        backDropInListPreference?.apply {
            setChecked(prefs.showBackdropOnList)
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    reloadMainListAfterClose = true
                    recordResults()
                    isChecked = newValue
                    prefs.showBackdropOnList = newValue
                    if (inTabletMode && newValue) {
                        // setChecked does not call the other preference's change listener, so its
                        // Prefs value is written here explicitly.
                        backDropBehindDetailsPreference?.setChecked(true)
                        prefs.showBackdropBehindDetails = true
                    }
                }
                false
            }
        }

        // This is the mirror rule. In tablet mode, turning off the backdrop behind details also
        // turns off the list backdrop. Together with the rule above, the list backdrop is never on
        // while behind-details is off, as far as these two listeners go. For example, clearing
        // behind-details while the list backdrop is ticked clears both.
        backDropBehindDetailsPreference?.apply {
            setChecked(prefs.showBackdropBehindDetails)
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    reloadMainListAfterClose = true
                    recordResults()
                    isChecked = newValue
                    prefs.showBackdropBehindDetails = newValue
                    if (inTabletMode && !newValue) {
                        backDropInListPreference?.setChecked(false)
                        prefs.showBackdropOnList = false
                    }
                }
                false
            }
        }

        // This setting uses getter and setter functions instead of a property, but follows the
        // same pattern: seed from Prefs, then save by hand.
        findPreference<CheckBoxPreference>(getString(R.string.pref_key_download_backcovers))?.apply {
            setChecked(prefs.downloadBackCoversEnabled())
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    isChecked = newValue
                    prefs.setDownloadBackCoversEnabled(newValue)
                }
                false
            }
        }

        (findPreference<Preference>(getString(R.string.pref_key_show_index_in_ui)) as? CheckBoxPreference)?.apply {
            // isChecked is the property form of setChecked. The binding is the same as for the
            // other checkboxes.
            isChecked = prefs.showIndexInUi
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    isChecked = newValue
                    prefs.showIndexInUi = newValue
                }
                false
            }
        }

        (findPreference<Preference>(getString(R.string.pref_key_show_my_rating_in_ui)) as? CheckBoxPreference)?.apply {
            isChecked = prefs.showMyRatingInUi
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    isChecked = newValue
                    prefs.showMyRatingInUi = newValue
                }
                false
            }
        }

        // Returning true marks the click as handled. The subclass decides what showing core update
        // settings means.
        findPreference<Preference>(getString(R.string.pref_key_show_core_update_settings))
                ?.setOnPreferenceClickListener {
                    showCoreUpdateSettings()
                    true
                }

        findPreference<CheckBoxPreference>(getString(R.string.pref_key_show_on_screen_sync_button))?.apply {
            isChecked = prefs.showOnScreenSyncButton
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    isChecked = newValue
                    prefs.showOnScreenSyncButton = newValue
                }
                false
            }
        }

        findPreference<CheckBoxPreference>(getString(R.string.pref_key_show_backup_suggestion_bar))?.apply {
            isChecked = prefs.showBackupSuggestionBar
            setOnPreferenceChangeListener { _, newValue ->
                if (newValue is Boolean) {
                    isChecked = newValue
                    prefs.showBackupSuggestionBar = newValue
                }
                false
            }
        }

        // The click only starts the subscription check. Nothing is deleted until the user confirms
        // in the dialog that follows.
        findPreference<Preference>(getString(R.string.pref_key_delete_clz_account))
                ?.setOnPreferenceClickListener {
                    sendDeleteClzAccountRequest()
                    true
                }

        // This requires the host activity to be CLZPreferenceActivity, because the cast is not a
        // safe cast.
        findPreference<Preference>(getString(R.string.pref_key_show_ebay_preferences))?.setOnPreferenceClickListener {
            (activity as CLZPreferenceActivity).showEbayPreferences()
            true
        }

        if (DEBUG_SENDDB) {
            val debugPref = Preference(requireContext()).apply {
                title = "Send Database"
                setOnPreferenceClickListener {
                    val mediaExportPath = requireActivity().getExternalFilesDir(null)!!
                            .absolutePath
                    try {
                        FileUtils.copyFile(requireActivity().getDatabasePath("database"),
                                File(mediaExportPath + File.separator + "clzdebugdb.sqlite"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val fileLocation = mediaExportPath + File.separator + "clzdebugdb.sqlite"
                    val uri = FileProvider.getUriForFile(
                            requireContext(),
                            requireContext().packageName + ".provider", File(fileLocation))

                    var email = Intent(Intent.ACTION_SEND)
                    email.type = "vnd.android.cursor.dir/email"
                    email.putExtra(Intent.EXTRA_EMAIL, arrayOf(appConstants.supportEmailAddress))
                    email.putExtra(Intent.EXTRA_STREAM, uri)
                    email.putExtra(Intent.EXTRA_SUBJECT, "Sending Android Database")
                    email.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    startActivityForResult(Intent.createChooser(email, "Send email..."), 1234)

                    false
                }
            }
            preferenceScreen.addPreference(debugPref)
        }
        if (DEBUG_IMPORTDB) {
            val debugPref = Preference(requireContext()).apply {
                title = "Import Database"
                setOnPreferenceClickListener {
                    var importFile: File? = null

                    val allStorageLocations = FilePathHelper.getAllStorageLocations()
                    for (storageFile in allStorageLocations.values) {
                        importFile = File(storageFile.absolutePath + File.separator + "Android" + File.separator +
                                "media" + File.separator + "clzimport.sqlite")
                        Log.d(LOG, importFile.absolutePath)
                        if (importFile.exists()) {
                            break
                        }
                        importFile = null
                    }

                    if (importFile == null) {
                        for (storageFile in allStorageLocations.values) {
                            if (importFile != null) {
                                break
                            }
                            importFile = File(storageFile.absolutePath + File.separator + "clzimport.sqlite")
                            Log.d(LOG, importFile.absolutePath)
                            if (importFile.exists()) {
                                break
                            }
                            importFile = null
                        }
                    }

                    if (importFile == null) {
                        var mediaExportPath: String? = null
                        val externalFilesDir = requireActivity().getExternalFilesDir(null)
                        if (externalFilesDir != null) {
                            mediaExportPath = externalFilesDir.absolutePath
                        }
                        importFile = File(mediaExportPath + File.separator + "clzimport.sqlite")
                        if (!importFile.exists()) {
                            importFile = null
                        }
                    }
                    if (importFile == null) {
                        CLZSnackBar.showSnackBar(activity, "Could not find import file", 0)
                        return@setOnPreferenceClickListener false
                    }

                    try {
                        FileUtils.copyFile(importFile, requireActivity().getDatabasePath("database"))
                        CLZSnackBar.showSnackBar(activity, "Import OK", 0)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CLZSnackBar.showSnackBar(activity, "Import Failed", 0)
                    }

                    importFile.delete()
                    false
                }
            }
            preferenceScreen.addPreference(debugPref)
        }

        // With clipToPadding off, list rows can scroll into the bottom padding instead of being
        // cut off above it.
        listView.clipToPadding = false
        // The bottom padding is the provided inset value plus the system bars' bottom inset, so
        // the last row can scroll clear of the navigation bar.
        listView.doOnApplyWindowInsetsPadding { view, windowInset, insets ->
            view.updatePadding(bottom = insets.bottom +
                    windowInset.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
        }
    }

    /**
     * Called from the core-update-settings preference click. Each subclass decides what to show.
     */
    abstract fun showCoreUpdateSettings()

    // region RESULTS

    protected fun recordResults() {
        // A new Intent is built on every call and set with the fixed result code 231, so the
        // latest call replaces any earlier result. When the fragment is detached, activity is null
        // and nothing is set.
        val intent = Intent()
        recordResultsInIntent(intent)
        activity?.setResult(231, intent)
    }

    /**
     * Overrides should call super so the four base flags stay in the result next to any extras
     * they add.
     */
    open fun recordResultsInIntent(intent: Intent) {
        intent.putExtra("RESULT_THEME_CHANGED", isThemeChanged)
        intent.putExtra("RESULT_TEMPLATE_CHANGED", isTemplateChanged)
        intent.putExtra("RESULT_DIRECT_IMPORT_DONE", didDirectImport)
        intent.putExtra("RESULT_RELOAD_MAIN_LIST_AFTER_CLOSE", reloadMainListAfterClose)
    }

    // endregion

    private val deleteAccountListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        // Runs when the user confirms deletion. If the fragment is already detached, context is
        // null and the handler returns before showing the loading dialog.
        override fun onPositiveButtonClicked(dialog: ThreeButtonDialogFragment) {
            val context = context ?: return
            (activity as? RoboORMSherlockActivity)?.showIndeterminateLoadingDialog()

            // The query is built from the action name, the app's connect name, its three-part
            // version string and the device size taken from the context.
            val queryVars = XMLQueryBuilder.XMLQueryBuilderVars(
                    "delete_account",
                    appConstants.connectUtilAppName,
                    ContextUtils.threeNumberAppVersionString(context),
                    ContextUtils.getDeviceSizeForContext(context).xmlString)
            // The query string is built here, outside the coroutine, from values taken while the
            // fragment is attached.
            val queryXMLBuilder = XMLQueryBuilder(queryVars)

            // lifecycleScope cancels the request if the fragment is destroyed. The loading dialog
            // is hidden once a result arrives, whether it is an error or not.
            lifecycleScope.launch {
                val result = QueryExecutor.mangledQuery(
                        context,
                        appConstants.connectUtilAppName,
                        prefs,
                        "https://validate.service.example/mobile/app",
                        queryXMLBuilder.queryString(),
                        CLZResponse.DefaultParser())

                (activity as? RoboORMSherlockActivity)?.hideIndeterminateLoadingDialog()

                // On error, the generic dialog is shown only if QueryExecutor returns one; a null
                // result shows nothing. On success, the server's response message is shown as the
                // text of the confirmation.
                if (result.isError) {
                    QueryExecutor.getNewGenericErrorDialogForResponse(result)?.run {
                        show(childFragmentManager)
                    }
                } else {
                    ThreeButtonDialogFragment.newInstance("Deletion requested", result.responseMessage)
                            .show(childFragmentManager)
                }
            }
        }
    }

    /**
     * The confirm button opens the subscription management page with ACTION_VIEW, so the user can
     * cancel subscriptions before trying again.
     */
    private val manageSubscriptionsListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(dialog: ThreeButtonDialogFragment) {
            val browserIntent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/account/subscriptions"))
            startActivity(browserIntent)
        }
    }

    /**
     * This first checks for recurring subscriptions, with the loading dialog shown while
     * checkRecurring suspends. The response code then picks one of four dialogs.
     */
    private fun sendDeleteClzAccountRequest() {
        (activity as? RoboORMSherlockActivity)?.showIndeterminateLoadingDialog()
        lifecycleScope.launch {
            val checkRecurringResult = mIapHelper.checkRecurring()
            (activity as? RoboORMSherlockActivity)?.hideIndeterminateLoadingDialog()
            // 11/12: credentials rejected, 310: no ongoing subscriptions, 311: ongoing subscriptions
            when (checkRecurringResult.responseCode) {
                // Both credential codes share one message asking the user to log in again.
                11,
                12 -> ThreeButtonDialogFragment.newInstance("Request Failed",
                        "Incorrect username/password combination.\nPlease log out, then log in again " +
                                "using the correct credentials.")
                        .show(childFragmentManager)
                // Only this branch wires in deleteAccountListener. The delete request is therefore
                // sent only when there are no ongoing subscriptions and the user taps Yes.
                310 -> ThreeButtonDialogFragment.newInstance("Delete CLZ Account",
                        "Are you sure you want to delete your CLZ Account?\n" +
                                "This will delete your account, your cloud data and all your " +
                                "CLZ subscriptions: mobile, desktop and web-based.",
                        "Yes", null, "Cancel",
                        deleteAccountListener)
                        .show(childFragmentManager)
                // This branch offers a button that opens subscription management instead of
                // deleting.
                311 -> ThreeButtonDialogFragment.newInstance("Request Failed",
                        "You still have ongoing subscriptions. Please cancel your ongoing subscriptions first.",
                        "Manage subscription", null, "Cancel",
                        manageSubscriptionsListener)
                        .show(childFragmentManager)
                else -> ThreeButtonDialogFragment.newInstance("Error",
                        checkRecurringResult.responseMessage)
                        .show(childFragmentManager)
            }
        }
    }

    /**
     * LOG is the tag for debug logging.
     */
    companion object {
        private val LOG = CLZPreferenceFragment::class.java.simpleName
        private const val DEBUG_IMPORTDB = false
        private const val DEBUG_SENDDB = false
    }
}
