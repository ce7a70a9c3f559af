/*
 * Builds a settings screen of maintenance actions: clearing the local database, resetting sync
 * state against CLZ Cloud, emailing license diagnostics, removing unused pick list entries and
 * launching the older desktop import. Most of these actions open a confirmation dialog in the
 * child fragment manager first. Subclasses choose which categories appear by calling the protected
 * add helpers from addPreferences, and they supply the import activity class. Dependencies come
 * from the application singleton in onCreate and must be set before the screen is built. Long work
 * reports back through listeners: the delete work fragment calls the start and end callbacks here,
 * and the unused-item deleter drives a progress dialog held in progressFragment.
 */
package com.renvinia.android.maintenance

import android.content.Intent
import android.os.Bundle
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceScreen
import com.renvinia.android.AppConstants
import com.renvinia.android.AppContainer
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.DesktopImportActivity
import com.renvinia.android.database.Database
import com.renvinia.android.database.UnusedLookupItemsDeleter
import com.renvinia.android.fragment.DeleteDatabaseWorkFragment
import com.renvinia.android.fragment.DeterminateProgressDialogFragment
import com.renvinia.android.fragment.OldProgressDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.picklists.PickListInfoProvider
import com.renvinia.android.service.CloudSyncService
import com.renvinia.android.showSafely
import com.renvinia.android.sync.SyncParametersProvider
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.IntentUtils
import com.renvinia.android.util.Prefs
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses implement addPreferences and desktopImportActivityClass; the class itself is the
 * deletion listener, so the work fragment can report start and end to it.
 */
abstract class MaintenancePreferenceFragment : PreferenceFragmentCompat(), DeleteDatabaseWorkFragment.OnDeleteDatabaseListener {
    internal lateinit var appConstants: AppConstants
    internal lateinit var database: Database
    /**
     * Holds the most recently created delete work fragment, which is also added to the child
     * fragment manager under FRAGMENT_TAG_CLEAR_DATABASE_WORK.
     */
    var databaseWorkFragment: DeleteDatabaseWorkFragment? = null
    /**
     * Called after the delete work reports its end, once the loading dialog has been dismissed.
     */
    var didClearDatabaseListener: ((MaintenancePreferenceFragment) -> Unit)? = null
    /**
     * Called on the main thread only when the cloud reset has passed every check and changed the
     * local state.
     */
    var didUpdateFromCloudListener: ((MaintenancePreferenceFragment) -> Unit)? = null
    private lateinit var filePathHelper: FilePathHelper
    private lateinit var iapHelper: IapHelper
    private lateinit var pickListInfoProvider: PickListInfoProvider
    internal lateinit var prefs: Prefs
    /**
     * Created, updated and dismissed by UnusedLookupItemsDeleterListener, which shows it under
     * FRAGMENT_TAG_PROGRESS.
     */
    internal var progressFragment: DeterminateProgressDialogFragment? = null
    /**
     * Keeps the deleter created by the latest pick list confirmation; each new confirmation
     * replaces it.
     */
    private var unusedLookupItemsDeleter: UnusedLookupItemsDeleter? = null

    /**
     * The work runs on the application-wide IO scope rather than a lifecycle scope, so it can
     * outlive the fragment; that is why the activity and isAdded checks guard every UI step.
     */
    private val resetCloudButtonListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            AppContainer.applicationIoScope.launch {
                // If the fragment is no longer attached, there is no context for the sync call, so
                // the whole reset is abandoned.
                val activity = this@MaintenancePreferenceFragment.activity ?: return@launch

                val syncState = CloudSyncService.getFastSyncState(
                    activity, appConstants.connectUtilAppName, prefs,
                    SyncParametersProvider.getSyncParameters(activity, prefs, appConstants)
                )

                // Each failed check shows a dialog and returns before any prefs or database call,
                // so a refused reset leaves local state as it was.
                if (syncState.response.isError) {
                    showDialogOnMain(ThreeButtonDialogFragment.newInstance("Error", syncState.response.responseMessage))
                    return@launch
                }

                val analysis = CloudSyncService.getSyncStateAnalysis(
                    prefs.lastSyncedUserID,
                    prefs.lastUpdateCount,
                    prefs.lastClearCount,
                    syncState
                )

                // Any analysis result other than OK is reported by its enum name.
                if (analysis != CloudSyncService.SyncState.OK) {
                    showDialogOnMain(ThreeButtonDialogFragment.newInstance("Error", "Sync analysis error: ${analysis.name}"))
                    return@launch
                }

                val numDirty = database.getDirtyGUIDs().size
                val numDeleted = database.getDeletedGUIDs().size

                // The reset needs the local copy to match the server exactly. For example, a
                // stored lastUpdateCount of 42, a server updateCount of 42 and no dirty or deleted
                // GUIDs lets it proceed, but a server count of 43 or a single dirty record makes
                // it refuse.
                if (syncState.updateCount != prefs.lastUpdateCount || numDeleted + numDirty != 0) {
                    showDialogOnMain(ThreeButtonDialogFragment.newInstance(
                        "Database not in sync",
                        "Open the 'Sync With CLZ Cloud' screen and sync before using this option."
                    ))
                    return@launch
                }

                // Auto sync is switched off, the stored update count is zeroed and every local
                // record is marked non-dirty; the listener hears of it only after these three
                // calls return.
                prefs.setAutoSyncEnabled(false)
                prefs.setLastUpdateCount(0)
                database.makeAllNonDirty()
                withContext(Dispatchers.Main) {
                    didUpdateFromCloudListener?.invoke(this@MaintenancePreferenceFragment)
                }
            }
        }
    }

    /**
     * Switches to the main thread and drops the dialog without notice when the fragment is
     * detached or its state is already saved, so nothing is shown into a fragment manager that can
     * no longer commit.
     */
    private suspend fun showDialogOnMain(dialog: ThreeButtonDialogFragment) = withContext(Dispatchers.Main) {
        if (isAdded && !childFragmentManager.isStateSaved) {
            dialog.show(childFragmentManager)
        }
    }

    /**
     * The dependencies are assigned before super.onCreate because
     * PreferenceFragmentCompat.onCreate calls onCreatePreferences, and the add helpers read
     * appConstants, prefs and the other fields; reversing the order would hit uninitialised
     * lateinit properties.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = CLZApplication.instance.prefs
        appConstants = CLZApplication.instance.appConstants
        database = CLZApplication.instance.database
        pickListInfoProvider = CLZApplication.instance.pickListInfoProvider
        filePathHelper = CLZApplication.instance.filePathHelper
        iapHelper = CLZApplication.instance.iapHelper

        super.onCreate(savedInstanceState)
    }

    /**
     * The screen is built in code: an empty screen is created, the subclass fills it, and only
     * then is it installed.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = preferenceManager.context
        val screen = preferenceManager.createPreferenceScreen(context)
        addPreferences(screen)
        preferenceScreen = screen
    }

    abstract fun addPreferences(screen: PreferenceScreen)

    /**
     * Dismisses the loading dialog started in onDeleteDatabaseStart before notifying the owner.
     */
    override fun onDeleteDatabaseDidEnd(service: DeleteDatabaseWorkFragment) {
        hideLoading()
        didClearDatabaseListener?.invoke(this)
    }

    override fun onDeleteDatabaseStart(service: DeleteDatabaseWorkFragment) {
        showLoading("Clearing database...", null)
    }

    /**
     * The preference click only opens a Yes/Cancel confirmation; the deletion itself starts from
     * clearDatabaseButtonListener.
     */
    protected fun addClearDatabaseCategory(screen: PreferenceScreen) {
        val clearDatabaseCategory = PreferenceCategory(requireContext())
        clearDatabaseCategory.key = "clearDatabaseCategory"
        clearDatabaseCategory.title = "Clear database"
        screen.addPreference(clearDatabaseCategory)

        val clearDatabasePreference = Preference(requireContext())
        clearDatabasePreference.key = "clearDatabase"
        clearDatabasePreference.title = "Clear Database"
        // The plural name is lowercased with Locale.ROOT so the text does not depend on the device
        // language, e.g. "Comics" becomes "comics".
        clearDatabasePreference.summary = "Removes all ${appConstants.collectibleNamePlural.lowercase(Locale.ROOT)} from your local database"
        clearDatabasePreference.setOnPreferenceClickListener {
            ThreeButtonDialogFragment.newInstance(
                "Clear Database",
                "Do you want to remove the entire database from your device?",
                "Yes",
                "Cancel",
                null,
                clearDatabaseButtonListener
            ).show(childFragmentManager, FRAGMENT_TAG_DIALOG_CLEAR_DATABASE)
            // Returning true marks the click as handled.
            true
        }
        clearDatabaseCategory.addPreference(clearDatabasePreference)
    }

    private val clearDatabaseButtonListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            // The getter builds a new work fragment on every read, so it is read once and stored.
            // The fragment is added under its tag and then told to delete, with this fragment as
            // the listener for start and end.
            databaseWorkFragment = newDeleteDatabaseWorkFragment
            databaseWorkFragment?.let { fragment ->
                childFragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG_CLEAR_DATABASE_WORK).commit()
                fragment.deleteDatabaseAsynchronous(this@MaintenancePreferenceFragment)
            }
        }
    }

    /**
     * Open so subclasses can supply a specialised delete work fragment.
     */
    open val newDeleteDatabaseWorkFragment: DeleteDatabaseWorkFragment
        get() = DeleteDatabaseWorkFragment()

    /**
     * The reset preference warns in its summary and confirms in a dialog; the checks and changes
     * run in resetCloudButtonListener.
     */
    protected fun addClzCloudCategory(screen: PreferenceScreen) {
        val clzCloudCategory = PreferenceCategory(requireContext())
        clzCloudCategory.key = "clzCloudCategory"
        clzCloudCategory.title = "CLZ Cloud"
        screen.addPreference(clzCloudCategory)

        val resetCloudPreference = Preference(requireContext())
        resetCloudPreference.key = "resetCloud"
        resetCloudPreference.title = "Update all from CLZ Cloud"
        resetCloudPreference.summary = "Warning: only use this button when instructed by our support staff as this can corrupt your database!"
        resetCloudPreference.setOnPreferenceClickListener {
            ThreeButtonDialogFragment.newInstance(
                "Warning",
                "Are you sure you want to update all ${appConstants.collectibleNamePlural.lowercase(Locale.ROOT)} from CLZ Cloud?",
                "Yes",
                "Cancel",
                null,
                resetCloudButtonListener
            ).show(childFragmentManager, FRAGMENT_TAG_DIALOG_RESET_CLOUD)
            true
        }
        clzCloudCategory.addPreference(resetCloudPreference)
    }

    protected fun addDiagnosticsCategory(screen: PreferenceScreen) {
        val diagnosticsCategory = PreferenceCategory(requireContext())
        diagnosticsCategory.key = "diagnosticsCategory"
        diagnosticsCategory.title = "Diagnostics"
        screen.addPreference(diagnosticsCategory)

        val diagnosticsPreference = Preference(requireContext())
        diagnosticsPreference.key = "diagnostics"
        diagnosticsPreference.title = "Send diagnostic information"
        diagnosticsPreference.summary = "Note: only do this when instructed by our support staff"
        diagnosticsPreference.setOnPreferenceClickListener {
            // The license debug lines are joined one per line and handed to the email intent along
            // with the stored CLZ user name, then offered through a chooser.
            val debugInfo = iapHelper.getDebugInfo().joinToString("\n")
            val emailIntent = IntentUtils.newEmailIntent(requireContext(), appConstants, "License debug", debugInfo, prefs.clzUserName)
            startActivity(Intent.createChooser(emailIntent, "Send E-Mail..."))
            true
        }
        diagnosticsCategory.addPreference(diagnosticsPreference)
    }

    /**
     * The removal runs from removeUnusedLookupItemsListener only after the user confirms.
     */
    protected fun addManagePickListsCategeory(screen: PreferenceScreen) {
        val screenCategory = PreferenceCategory(requireContext())
        screenCategory.key = "lookupItemsCategory"
        screenCategory.title = "Manage Pick Lists"
        screen.addPreference(screenCategory)

        val removeUnusedPicklistItemsPreference = Preference(requireContext())
        removeUnusedPicklistItemsPreference.key = "removeUnusedLookupItems"
        removeUnusedPicklistItemsPreference.title = "Remove all unused pick list entries"
        removeUnusedPicklistItemsPreference.summary = "Removes all unused pick list entries from your database"
        removeUnusedPicklistItemsPreference.setOnPreferenceClickListener {
            ThreeButtonDialogFragment.newInstance(
                "Remove unused pick list entries",
                "Do you want to remove all unused pick list entries from your database?",
                "Yes",
                "Cancel",
                null,
                removeUnusedLookupItemsListener
            ).show(childFragmentManager, FRAGMENT_TAG_DIALOG_UNUSED_LOOKUP_ITEMS)
            true
        }
        screenCategory.addPreference(removeUnusedPicklistItemsPreference)
    }

    private val removeUnusedLookupItemsListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            // Without a license that allows basic app use, confirming does nothing and shows no
            // message.
            if (!iapHelper.getLicense().canDoBasicAppStuff()) return
            // The deleter gets the provider's pick list info and removeUnusedExceptions; its
            // progress and result reach this screen through UnusedLookupItemsDeleterListener.
            unusedLookupItemsDeleter = UnusedLookupItemsDeleter(
                pickListInfoProvider.picklistInfoList,
                pickListInfoProvider.removeUnusedExceptions,
                database, filePathHelper,
                UnusedLookupItemsDeleterListener(this@MaintenancePreferenceFragment)
            )
            unusedLookupItemsDeleter?.start()
        }
    }

    protected fun addOldImportCategory(screen: PreferenceScreen) {
        val oldImportCategory = PreferenceCategory(requireContext())
        oldImportCategory.key = "oldImportCategory"
        oldImportCategory.title = "Old Import"
        screen.addPreference(oldImportCategory)

        val oldImportPreference = Preference(requireContext())
        oldImportPreference.key = "oldImport"
        oldImportPreference.title = "Old Import from ${appConstants.desktopAppName}"
        oldImportPreference.summary = "This is the old way of importing. This import supports less fields than CLZ Cloud syncing."
        oldImportPreference.setOnPreferenceClickListener {
            val license = iapHelper.getLicense()
            // Only users who are neither subscribed nor grandfathered are stopped. The dialog's
            // positive button opens appConstants.iapActivityClass and its third button cancels.
            if (!license.isSubscribed && !license.isGrandfathered) {
                ThreeButtonDialogFragment.newInstance(
                    "Subscription required",
                    "In order to use the direct import you need a valid subscription.",
                    "Manage subscriptions",
                    null,
                    "Cancel",
                    onNoSubscriptionForImportDialogListener
                ).show(childFragmentManager, FRAGMENT_TAG_NO_SUBSCRIPTION_FOR_IMPORT)
                return@setOnPreferenceClickListener true
            }
            val intent = Intent(activity, desktopImportActivityClass)
            // 578 is the request code for the desktop import
            activity?.startActivityForResult(intent, 578)
            true
        }
        oldImportCategory.addPreference(oldImportPreference)
    }

    /**
     * Each subclass names its own import activity, which must extend DesktopImportActivity.
     */
    abstract val desktopImportActivityClass: Class<out DesktopImportActivity>

    private val onNoSubscriptionForImportDialogListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            startActivity(Intent(activity, appConstants.iapActivityClass))
        }
    }

    /**
     * Looks up the loading dialog by tag; when state has been saved, the dismissal is skipped and
     * the dialog stays on screen.
     */
    protected fun hideLoading() {
        val fragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_LOADING) as? OldProgressDialogFragment
        if (!childFragmentManager.isStateSaved) {
            fragment?.dismiss()
        }
    }

    /**
     * Any loading dialog already shown under the same tag is dismissed before the new one is
     * shown.
     */
    protected fun showLoading(title: String, message: String?) {
        hideLoading()
        val fragment = OldProgressDialogFragment.newInstance(title, message)
        fragment.showSafely(childFragmentManager, FRAGMENT_TAG_LOADING)
    }

    companion object {
        /**
         * Used by UnusedLookupItemsDeleterListener for the determinate progress dialog, which is
         * separate from the loading dialog tagged FRAGMENT_TAG_LOADING.
         */
        const val FRAGMENT_TAG_PROGRESS = "FRAGMENT_TAG_PROGRESS"

        const val FRAGMENT_TAG_CLEAR_DATABASE_WORK = "FRAGMENT_TAG_CLEAR_DATABASE_WORK"
        const val FRAGMENT_TAG_DIALOG_CLEAR_DATABASE = "FRAGMENT_TAG_DIALOG_CLEAR_DATABASE"
        const val FRAGMENT_TAG_LOADING = "FRAGMENT_TAG_LOADING"

        const val FRAGMENT_TAG_DIALOG_RESET_CLOUD = "FRAGMENT_TAG_DIALOG_RESET_CLOUD"
        const val FRAGMENT_TAG_NO_SUBSCRIPTION_FOR_IMPORT = "FRAGMENT_TAG_NO_SUBSCRIPTION_FOR_IMPORT"

        const val FRAGMENT_TAG_DIALOG_UNUSED_LOOKUP_ITEMS = "FRAGMENT_TAG_DIALOG_UNUSED_LOOKUP_ITEMS"
    }
}
