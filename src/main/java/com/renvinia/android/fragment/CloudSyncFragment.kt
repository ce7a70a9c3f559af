/*
 * Runs the cloud sync screen: it binds to a sync service, fetches the server's sync state, shows
 * how many local and cloud changes are pending, and lets the user start, cancel or clear a sync.
 * onCreate gathers the app singletons and gives listeners back to dialogs that survived
 * recreation, and onActivityCreated binds the service. The connection callback registers
 * mSyncServiceListener and starts tryAndGetSyncState, whose result reaches didDoSyncState.
 * didDoSyncState either opens a dialog for an account, migration or cleared-cloud case or arms the
 * sync button. While the service runs, listener callbacks count down the four pending counters and
 * append log lines, and the finishing callbacks return the button to the do-nothing placeholder.
 * mLastSyncStateData works as a cache flag: a new fetch happens only after it has been set back to
 * null.
 */
package com.renvinia.android.fragment

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.AnalyticsHelper
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.showSafely
import com.renvinia.android.database.Database
import com.renvinia.android.entity.Collectible
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment.OnDismissListener
import com.renvinia.android.fragment.ThreeButtonDialogFragment.OnButtonClickListener
import com.renvinia.android.fragment.ThreeButtonDialogFragment.OnPositiveButtonClickListener
import com.renvinia.android.fragment.ThreeButtonDialogFragment.OnYesNoClickListener
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.search.SearchResponse
import com.renvinia.android.service.CloudSyncService
import com.renvinia.android.service.CloudSyncService.SyncParameters
import com.renvinia.android.service.CloudSyncService.SyncServiceListener
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.ContextUtils
import com.renvinia.android.util.IntentUtils
import com.renvinia.android.util.Prefs
import jarjar.org.apache.commons.lang3.StringUtils
import java.util.ArrayList
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Subclasses only choose the service class to bind. Because onCreate calls
 * setRetainInstance(true), the fields below outlive activity recreation while the views are
 * rebuilt, so state that the UI must show again, such as the button listener and its enabled flag,
 * is kept in fields and applied again in onViewCreated.
 */
abstract class CloudSyncFragment : RoboORMSherlockFragment() {
    /**
     * These four labels show mNumLocalAddEdit, mNumLocalDelete, mNumCloudAddEdit and
     * mNumCloudDelete, and they are written only inside the Runnable that updateChangeDeleteLabels
     * posts.
     */
    private var mNumLocalAddEditTextView: TextView? = null
    private var mNumLocalDeleteTextView: TextView? = null
    private var mNumCloudAddEditTextView: TextView? = null
    private var mNumCloudDeleteTextView: TextView? = null
    /**
     * This determinate bar is driven by syncServiceDidUpdateProgress and filled to max on success.
     * The spinner below is shown and hidden together with it in enterSyncUI and exitSyncUI.
     */
    private var mProgressBar: ProgressBar? = null
    private var mProgressSpinner: ProgressBar? = null
    private var mSyncButton: Button? = null
    private var mSyncWarning: TextView? = null
    private var mAutoSyncCheckBox: CheckBox? = null
    private var mClearCloudButton: Button? = null
    /**
     * Assigned in onCreate, and isConnected reads it, so isConnected must not run before onCreate.
     */
    private lateinit var mConnectivityManager: ConnectivityManager
    private var mFadeInAnimation: Animation? = null
    private var mFadeOutAnimation: Animation? = null
    private var mAlphaZero: Animation? = null
    private var mAlphaOne: Animation? = null
    private lateinit var mPrefs: Prefs
    private lateinit var mAppConstants: AppConstants
    private lateinit var mIapHelper: IapHelper
    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected. tryAndGetSyncState
     * returns early while it is null, which is why the connection callback starts a fetch of its
     * own.
     */
    private var mCloudV2SyncService: CloudSyncService? = null
    private var mCloudV2SyncServiceIntent: Intent? = null
    /**
     * The list behind mLogAdapter. addToLog appends through a Runnable posted to the list view,
     * syncServiceWillSync clears it, and reset replaces it with a new list.
     */
    private var mLogList: MutableList<String>
    /**
     * Checked when a sync finishes, is canceled or fails; a non-empty list leads to a call to
     * showCoverErrorReport.
     */
    private val mFailedCoverTransfers: MutableList<String> = ArrayList()
    private var mLogListView: ListView? = null
    private var mDidShow = false
    private var mOnSaveInstanceStateCalled = false
    /**
     * Mirrors the sync button's enabled state as set through setSyncButtonEnabled, so
     * onViewCreated can apply it to a newly inflated button.
     */
    private var mButtonEnabled = false
    private lateinit var mDatabase: Database
    /**
     * Cloud counters start from the server's updates and deletes, and local counters start from
     * the database's dirty and deleted GUID counts. Each service callback lowers one counter,
     * never below zero.
     */
    private var mNumCloudAddEdit = 0
    private var mNumCloudDelete = 0
    private var mNumLocalAddEdit = 0
    private var mNumLocalDelete = 0
    /**
     * Blocks overlapping state fetches. tryAndGetSyncState sets it and didDoSyncState clears it.
     */
    private var mIsGettingSyncState = false
    /**
     * Set to true when the service writes to the local database (local update, add or delete).
     * updateActivityResult passes it to the hosting activity.
     */
    private var mHasSyncChanges = false
    /**
     * Makes sure the successful-session counter in prefs goes up at most once for this fragment
     * instance, however many syncs complete.
     */
    private var mDidIncreaseSuccessfulSyncSessions = false
    private var mIndeterminateProgressFragment: IndeterminateProgressFragment? = null
    /**
     * The listener most recently given to the sync button through setOnClickListener.
     * onViewCreated attaches it again after the view is rebuilt.
     */
    private var mButtonOnClickListener: SyncButtonOnClickListener? = null

    /**
     * A one-shot request: the normal branch of didDoSyncState reads it, resets it, and presses
     * Sync as if the user had tapped it.
     */
    internal var mShouldSyncImmediately = false
    private val mLogtext: String = ""
    /**
     * Used in onCreate to build the Intent that onActivityCreated binds.
     */
    protected abstract val cloudSyncServiceClass: Class<out CloudSyncService?>

    /**
     * Binding starts in onActivityCreated, but the connection arrives asynchronously. A fetch
     * launched from onResume before that point finds the service null and returns, so this
     * callback starts the first real fetch.
     */
    private val mCloudV2SyncServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder) {
            // The cast expects the service to return its own ServiceBinder from onBind. Any other
            // binder type would throw ClassCastException here.
            val service: CloudSyncService.ServiceBinder =
                iBinder as CloudSyncService.ServiceBinder
            mCloudV2SyncService = service.service
            mCloudV2SyncService!!.addSyncServiceListener(mSyncServiceListener)
            lifecycleScope.launch {
                tryAndGetSyncState()
            }
        }

        // Removes the listener before the reference is dropped, so a service that comes back later
        // does not keep calling into this fragment.
        override fun onServiceDisconnected(componentName: ComponentName?) {
            mCloudV2SyncService!!.removeSyncServiceListener(mSyncServiceListener)
            mCloudV2SyncService = null
        }
    }
    /**
     * The normal Sync action. In free mode it first compares the cloud total against the local
     * count. For example, a cloud total of 500 against 200 local items opens the limit warning,
     * while 100 against 200 starts at once. With no sync state, the cloud total counts as 0 and
     * the warning is never shown.
     */
    private val mSyncOnClickListener: SyncButtonOnClickListener =
        object : SyncButtonOnClickListener() {
            override val syncButtonTitle: String
                get() = "Sync Changes"

            override fun onClick(view: View?) {
                val isInFreeMode = mIapHelper!!.license.isInFreeMode
                if (isInFreeMode) {
                    val count = (mLastSyncStateData?.total ?: 0).toLong()
                    if (count > mDatabase!!.totalNumberOfCollectibles) {
                        // The limit and the plural noun come from app constants and appear only in
                        // the warning text. The check itself compares cloud total with local
                        // count, not with this limit.
                        val maxCount = mAppConstants!!.getFreeModeMaxCollectibles()
                        val collectibleNamePlural = mAppConstants!!.getCollectibleNamePlural()
                        val pluralLowerCase: String = collectibleNamePlural.lowercase(
                            Locale.getDefault()
                        )
                        ThreeButtonDialogFragment.newInstance(
                            "Free trial Active",
                            "The free trial is limited to " + maxCount + " " + pluralLowerCase + ".\nThe sync will stop at that limit.\n\nWould you like to continue?",
                            "Yes",
                            null,
                            "Cancel",
                            object : OnYesNoClickListener() {
                                override fun onYesClicked(fragment: ThreeButtonDialogFragment?) {
                                    startSync()
                                }

                                override fun onNoClicked(fragment: ThreeButtonDialogFragment?) {
                                    //do nothing
                                }
                            }
                        ).show(childFragmentManager)
                        // Returning here means that in this case startSync runs only through the
                        // dialog's Yes button.
                        return
                    }
                    startSync()
                    return
                }
                startSync()
            }
        }
    /**
     * Armed by didDoSyncState when the local update count is -1 and the server reports no updates
     * or deletes. On tap it marks every local record dirty, resets lastUpdateCount to 0 and stores
     * the server's clearCount, then uploads. Without a connection it only shows a message.
     */
    private val mSyncForDirtyAllOnClickListener: SyncButtonOnClickListener =
        object : SyncButtonOnClickListener() {
            override val syncButtonTitle: String
                get() = "Sync Changes"

            override fun onClick(view: View?) {
                val cloudConnected = isConnected()
                if (cloudConnected) {
                    mDatabase!!.makeAllDirty()
                    mPrefs!!.lastUpdateCount = 0
                    // Storing the server's clear count here keeps the next state fetch out of the
                    // cleared-cloud branch of didDoSyncState, which fires when the local clear
                    // count is below the server's.
                    mPrefs!!.lastClearCount = mLastSyncStateData!!.clearCount
                    // Counted again after makeAllDirty, so the labels show the full upload size
                    // before the service starts.
                    mNumLocalAddEdit = mDatabase!!.dirtyGUIDs.size
                    mNumLocalDelete = mDatabase!!.deletedGUIDs.size
                    updateChangeDeleteLabels()
                    tryStartSync()
                } else {
                    val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                        null, "Not connected to the internet", "OK", null, null, null
                    )
                    dialog.show(childFragmentManager, null)
                }
            }
        }
    /**
     * Put on the button by syncServiceWillSync for the length of a run. It cancels only a running
     * service; the result arrives later through syncServiceDidCancel.
     */
    private val mSyncCancelOnClickListener: SyncButtonOnClickListener =
        object : SyncButtonOnClickListener() {
            override val syncButtonTitle: String
                get() = "Cancel Sync"

            override fun onClick(v: View?) {
                if (mCloudV2SyncService!!.isRunning) {
                    mCloudV2SyncService!!.cancel(false, null)
                }
            }
        }
    /**
     * The default button action and the one restored after a sync ends, fails or is canceled. It
     * keeps the "Sync Changes" title but does nothing. Its button is usually disabled as well.
     */
    private val mPlaceholderOnClickListener: SyncButtonOnClickListener =
        object : SyncButtonOnClickListener() {
            override val syncButtonTitle: String
                get() = "Sync Changes"

            override fun onClick(v: View?) {
                //do nothing
            }
        }
    /**
     * Set while no user name is stored. A log-in closes the account dialog, and its dismiss
     * listener then triggers a fresh state fetch.
     */
    private val mNoAccountOnClickListener: SyncButtonOnClickListener =
        object : SyncButtonOnClickListener() {
            override val syncButtonTitle: String
                get() = "Sync Changes"

            override fun onClick(v: View?) {
                val dialog = newAccountDialog()
                dialog.setOnDismissListener(mAccountDialogOnDismissListener)
                dialog.show(childFragmentManager, "FRAGMENT_TAG_ACCOUNT_DIALOG")
            }
        }
    /**
     * The last state the server returned. tryAndGetSyncState does nothing while this is non-null,
     * so code that wants a new fetch sets it to null first: after cancel or error, in reset, and
     * in pushAccountFragment.
     */
    internal var mLastSyncStateData: CloudSyncService.SyncStateData? = null
    /**
     * Positive path: clear the cloud, then upload everything. After a successful clear, everything
     * is marked dirty and the prefs are reset before the upload starts.
     */
    private val mDifferentAccountClearCloudClickListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnButtonClickListener {
            override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment?) {
                lifecycleScope.launch {
                    // On a successful clear, the steps below mark everything dirty, reset the
                    // prefs counters and start a full upload. On an error, only the message dialog
                    // is shown.
                    val response = doClearClzCloud() ?: return@launch

                    // The clear button is enabled again once the clear request returns, whatever
                    // its result.
                    mClearCloudButton!!.isEnabled = true

                    if (response.isError) {
                        ThreeButtonDialogFragment.newInstance(
                            "Error", response.responseMessage, "OK", null, null, null
                        ).show(childFragmentManager)
                    } else {
                        mDatabase!!.makeAllDirty()
                        mPrefs!!.lastUpdateCount = 0
                        mPrefs!!.lastClearCount = mLastSyncStateData!!.clearCount
                        mNumLocalAddEdit = mDatabase!!.dirtyGUIDs.size
                        mNumLocalDelete = mDatabase!!.deletedGUIDs.size

                        updateChangeDeleteLabels()
                        tryStartSync()
                    }
                }
            }

            override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment?) {
                // More info opens a support page from the app constants with a plain ACTION_VIEW
                // intent.
                val uri = mAppConstants!!.getCloudV2DifferentAccountSupportURL()
                startActivity(Intent("android.intent.action.VIEW", uri))
            }

            override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }
    /**
     * Chosen by didDoSyncState when the database was last synced under another account but the
     * server reports an update count of 0 and nothing pending. It takes the same steps as the
     * clear-cloud path without clearing the cloud first.
     */
    private val mDifferentAccountMakeAllDirtyClickListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnButtonClickListener {
            override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment?) {
                mDatabase!!.makeAllDirty()
                mPrefs!!.lastUpdateCount = 0
                // mLastSyncStateData must be non-null here. didDoSyncState sets it before showing
                // this dialog, and onCreate rebinds this listener only to the dialog instance that
                // carries the matching tag.
                mPrefs!!.lastClearCount = mLastSyncStateData!!.clearCount
                mNumLocalAddEdit = mDatabase!!.dirtyGUIDs.size
                mNumLocalDelete = mDatabase!!.deletedGUIDs.size
                updateChangeDeleteLabels()
                tryStartSync()
            }

            override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment?) {
                val uri = mAppConstants!!.getCloudV2DifferentAccountSupportURL()
                startActivity(Intent("android.intent.action.VIEW", uri))
            }

            override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }
    /**
     * Bound to the dialog that localErrorEncountered shows. OK resets the sync UI and leaves the
     * button disabled with the placeholder action.
     */
    private val mLocalErrorEncounteredClickListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnButtonClickListener {
            override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment?) {
                exitSyncUI()
                mSyncButton!!.isEnabled = false
                setOnClickListener(mSyncButton!!, mPlaceholderOnClickListener)
            }

            override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }

            override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }
    /**
     * Chosen when the local update count is positive and the local clear count is below the
     * server's. For example, local clear count 2 against server 3 leads here. Upload marks
     * everything dirty and starts a full upload, and More info opens the clear-database support
     * page.
     */
    private val mCloudClearedClickListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnButtonClickListener {
            override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment?) {
                val cloudConnected = isConnected()
                if (cloudConnected) {
                    mDatabase!!.makeAllDirty()
                    mPrefs!!.lastUpdateCount = 0
                    mPrefs!!.lastClearCount = mLastSyncStateData!!.clearCount
                    mNumLocalAddEdit = mDatabase!!.dirtyGUIDs.size
                    mNumLocalDelete = mDatabase!!.deletedGUIDs.size
                    updateChangeDeleteLabels()
                    tryStartSync()
                } else {
                    val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                        null, "Not connected to the internet", "OK", null, null, null
                    )
                    dialog.show(childFragmentManager, null)
                }
            }

            override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment?) {
                val url = mAppConstants!!.getCloudV2ClearDatabaseSupportURL()
                startActivity(Intent("android.intent.action.VIEW", url))
            }

            override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }
    /**
     * After a cancel, mLastSyncStateData is cleared before the launch. Without that,
     * tryAndGetSyncState would return early and the counts would stay at their values from before
     * the cancel.
     */
    private val mSyncCanceledClickListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnButtonClickListener {
            override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment?) {
                exitSyncUI()
                if (mFailedCoverTransfers.size > 0) {
                    showCoverErrorReport()
                }
                mLastSyncStateData = null
                lifecycleScope.launch {
                    tryAndGetSyncState()
                }
                setOnClickListener(mSyncButton!!, mPlaceholderOnClickListener)
            }

            override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }

            override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }
    /**
     * Follows the same recovery as a cancel: reset the UI, clear the cached state, fetch it again,
     * and report any cover failures.
     */
    private val mSyncErrorClickListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnButtonClickListener {
            override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment?) {
                exitSyncUI()
                setOnClickListener(mSyncButton!!, mPlaceholderOnClickListener)
                mLastSyncStateData = null
                lifecycleScope.launch {
                    tryAndGetSyncState()
                }
                if (mFailedCoverTransfers.size > 0) {
                    showCoverErrorReport()
                }
            }

            override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }

            override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }
    /**
     * Only the neutral button does anything; it opens the account dialog through
     * pushAccountFragment.
     */
    private val mNeedAccountClickListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnButtonClickListener {
            override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }

            override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment?) {
                pushAccountFragment()
            }

            override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }
    /**
     * Shown when a device still has the -1 update-count marker while the server reports changes.
     * The positive button writes an email through a chooser and pre-fills the stored user name,
     * and More info opens the migration support page.
     */
    private val mSyncTheOldWayClickListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnButtonClickListener {
            override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment?) {
                val context: Context = requireContext()
                val subject = "Cloudv1 Migration."
                val body = ""
                val email = mPrefs!!.clzUserName
                val intent: Intent? = IntentUtils.newEmailIntent(
                    context, mAppConstants, subject, body, email
                )
                startActivity(Intent.createChooser(intent, "Send E-Mail..."))
            }

            override fun onNeutralButtonClicked(dialogFragment: ThreeButtonDialogFragment?) {
                val uri = mAppConstants!!.getCloudV2MigrationSupportURL()
                startActivity(Intent("android.intent.action.VIEW", uri))
            }

            override fun onNegativeButtonClicked(dialogFragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }
    /**
     * Backs the log list. Its rows are plain TextViews, and every row reports itself disabled, so
     * no row can be tapped or selected.
     */
    private val mLogAdapter: BaseAdapter = object : BaseAdapter() {
        override fun getCount(): Int {
            return mLogList.size
        }

        override fun getItem(position: Int): Any {
            return mLogList[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // Any recycled view is cast to TextView. That holds because this adapter creates no
            // other kind of row.
            val view: TextView = (if (convertView != null) convertView else TextView(activity))
                    as TextView
            // The position check leaves a recycled row unchanged instead of throwing if mLogList
            // shrank after the list asked for this position.
            if (position < mLogList.size) {
                view.text = mLogList[position]
            }
            return view
        }

        override fun areAllItemsEnabled(): Boolean {
            return false
        }

        override fun isEnabled(position: Int): Boolean {
            return false
        }
    }
    /**
     * Attached to every account dialog opened with the no-account button, and again in onCreate to
     * a restored one. On dismiss it refreshes the logged-in label and attempts a fetch. The fetch
     * only goes ahead if mLastSyncStateData is null and a user name is now stored.
     */
    private val mAccountDialogOnDismissListener: RoboORMSherlockDialogFragment.OnDismissListener =
        object : OnDismissListener {
            override fun dialogDidDismiss(fragment: RoboORMSherlockDialogFragment?) {
                refreshLoggedInAs()
                lifecycleScope.launch {
                    tryAndGetSyncState()
                }
            }
        }
    /**
     * Used for subscription errors from a running sync. It resets the UI and, while an activity is
     * attached, opens the purchase screen that the app constants name.
     */
    private val onInvalidUserErrorListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnPositiveButtonClickListener() {
            override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
                exitSyncUI()
                setOnClickListener(mSyncButton!!, mPlaceholderOnClickListener)

                val activity = getActivity()
                if (activity != null) {
                    val intent: Intent = Intent(activity, mAppConstants!!.getIapActivityClass())
                    startActivity(intent)
                }
            }
        }
    /**
     * Used when a running sync fails with a login error. It resets the UI and opens a new account
     * dialog, whose dismissal is handled by CloudSyncInvalidLoginDismissListener.
     */
    private val onInvalidLoginErrorListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnPositiveButtonClickListener() {
            override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
                exitSyncUI()
                setOnClickListener(mSyncButton!!, mPlaceholderOnClickListener)
                val dialog = newAccountDialog()
                dialog.setOnDismissListener(CloudSyncInvalidLoginDismissListener(this@CloudSyncFragment))
                dialog.showSafely(childFragmentManager, "FRAGMENT_TAG_ACCOUNT_DIALOG")
            }
        }
    /**
     * Receives the service's progress reports. Uploads and remote deletes lower the local
     * counters, because those changes are leaving the device. Local adds, updates and conflicts
     * lower the cloud add/edit counter, and local deletes lower the cloud delete counter. Each
     * report then refreshes the labels and writes a log line.
     */
    private val mSyncServiceListener: SyncServiceListener = object : SyncServiceListener {
        override fun additionalLog(
            syncService: CloudSyncService,
            logMessage: String
        ) {
            addToLog(logMessage)
        }

        override fun didAddRemote(syncService: CloudSyncService, collectible: Collectible) {
            // Floored at zero. If 3 local edits were pending, three uploads give 2, 1 and 0, and a
            // fourth report leaves the count at 0 instead of -1.
            if (mNumLocalAddEdit > 0) {
                mNumLocalAddEdit--
            }
            updateChangeDeleteLabels()
            addToLog("Uploaded to cloud: '" + collectible.syncLogTitle + "'")
        }

        override fun didUpdateLocal(syncService: CloudSyncService, collectible: Collectible) {
            if (mNumCloudAddEdit > 0) {
                mNumCloudAddEdit--
            }
            updateChangeDeleteLabels()
            addToLog("Updated in app: '" + collectible.syncLogTitle + "'")

            mHasSyncChanges = true
        }

        override fun didEncounterConflict(syncService: CloudSyncService, collectible: Collectible) {
            if (mNumCloudAddEdit > 0) {
                mNumCloudAddEdit--
            }
            updateChangeDeleteLabels()
            addToLog("Conflict resolved: '" + collectible.syncLogTitle + "'")
        }

        override fun didAddLocal(syncService: CloudSyncService, collectible: Collectible) {
            if (mNumCloudAddEdit > 0) {
                mNumCloudAddEdit--
            }
            updateChangeDeleteLabels()
            addToLog("Added to app: '" + collectible.syncLogTitle + "'")

            mHasSyncChanges = true
        }

        override fun didDeleteRemote(syncService: CloudSyncService, collectibleInfo: String) {
            if (mNumLocalDelete > 0) {
                mNumLocalDelete--
            }
            updateChangeDeleteLabels()
            // A remote delete with empty info writes no log line but still lowers the counter.
            // didDeleteLocal logs in every case.
            if (!TextUtils.isEmpty(collectibleInfo)) {
                addToLog("Removed from cloud: '" + collectibleInfo + "'")
            }
        }

        override fun didDeleteLocal(syncService: CloudSyncService, collectibleInfo: String) {
            if (mNumCloudDelete > 0) {
                mNumCloudDelete--
            }
            updateChangeDeleteLabels()
            addToLog("Removed from app: '" + collectibleInfo + "'")

            mHasSyncChanges = true
        }

        override fun didUploadCover(
            syncService: CloudSyncService,
            collectible: Collectible,
            coverUploadType: CloudSyncService.CoverUploadType
        ) {
            addToLog(coverUploadType.displayString + " cover uploaded for '" + collectible.syncLogTitle + "'")
        }

        override fun didFailOnUploadingCover(
            syncService: CloudSyncService,
            errorMessage: String?,
            collectible: Collectible
        ) {
            // The failure is recorded for the cover report, and the log line also carries the
            // service's error message, which may be null.
            addToFailedCoverTransfers("Failed to upload cover for: " + collectible.syncLogTitle)
            addToLog("Cover upload failed: '" + collectible.syncLogTitle + "' - " + errorMessage)
        }

        // Runs when a sync starts. It clears the log, shows progress, and makes the enabled button
        // a Cancel button.
        override fun syncServiceWillSync(syncService: CloudSyncService) {
            mLogList.clear()
            mLogAdapter.notifyDataSetChanged()
            enterSyncUI()
            setSyncButtonEnabled(true)
            setOnClickListener(mSyncButton!!, mSyncCancelOnClickListener)
        }

        override fun syncServiceDidUpdateProgress(
            syncService: CloudSyncService,
            status: String,
            progress: Int,
            max: Int
        ) {
            // The max is set before the progress because ProgressBar clamps progress to the
            // current max. Reversing the order could cut off the first value after a larger max.
            mProgressBar!!.max = max
            mProgressBar!!.progress = progress
        }

        // Sorts errors by code. INVALID_LOGIN or HTTP 401 opens the login dialog, INVALID_USER or
        // INVALID_RIGHTS opens the subscription dialog, and every other code gets a generic error
        // dialog that uses mSyncErrorClickListener.
        override fun syncServiceDidStopWithError(
            syncService: CloudSyncService,
            response: CLZResponse
        ) {
            Log.d(LOG, "syncServiceDidStopWithError: " + response.responseMessage)
            if (response.responseCode == SearchResponse.INVALID_LOGIN.code || response.responseCode == 401) {
                val fragment: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                    "Not logged in",
                    "Incorrect username/password combination",
                    "Open login screen",
                    null,
                    "Cancel",
                    onInvalidLoginErrorListener
                )
                fragment.showSafely(childFragmentManager, FRAGMENT_TAG_INVALID_LOGIN_ERROR)
            } else if (response.responseCode == SearchResponse.INVALID_USER.code || response.responseCode == SearchResponse.INVALID_RIGHTS.code) {
                val fragment: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                    "Subscription required",
                    "In order to use this online feature you need a valid subscription.",
                    "Manage subscriptions",
                    null,
                    "Cancel",
                    onInvalidUserErrorListener
                )
                fragment.showSafely(childFragmentManager, FRAGMENT_TAG_INVALID_USER_ERROR)
            } else {
                val fragment: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                    "Sync Error", response.responseMessage, "OK", null, null, mSyncErrorClickListener
                )
                fragment.showSafely(childFragmentManager, FRAGMENT_TAG_DIALOG_SYNC_ERROR)
            }
            // The result is reported on error as well, so the caller still learns about local
            // changes applied before the failure.
            updateActivityResult()
        }

        override fun syncServiceDidCancel(syncService: CloudSyncService) {
            // A FragmentManager commit after state has been saved throws IllegalStateException, so
            // the dialog is skipped in that case. The activity result is still updated.
            if (!childFragmentManager.isStateSaved) {
                ThreeButtonDialogFragment.newInstance(
                    "Sync Canceled", "Sync has been canceled", "OK", null, null, mSyncCanceledClickListener
                ).show(childFragmentManager, FRAGMENT_TAG_DIALOG_SYNC_CANCELED)
            }
            updateActivityResult()
        }

        // Runs on success. It fills the bar, bumps the session counter once if the license has
        // purchases, and sets all four counters to zero, since both sides now match. It also
        // disables the button with the placeholder action, reports cover failures and logs a
        // completion banner.
        override fun syncServiceDidSync(syncService: CloudSyncService) {
            mProgressBar!!.progress = mProgressBar!!.max

            val license = mIapHelper!!.license
            if (!mDidIncreaseSuccessfulSyncSessions && license.hasPurchases()) {
                mPrefs!!.incrementNumberOfSuccessfulSyncSessions()
                mDidIncreaseSuccessfulSyncSessions = true
            }

            updateActivityResult()
            exitSyncUI()
            mNumCloudAddEdit = 0
            mNumCloudDelete = 0
            mNumLocalAddEdit = 0
            mNumLocalDelete = 0
            updateChangeDeleteLabels()
            setOnClickListener(mSyncButton!!, mPlaceholderOnClickListener)
            setSyncButtonEnabled(false)
            if (mFailedCoverTransfers.size > 0) {
                showCoverErrorReport()
            }
            addToLog(" ")
            addToLog("***")
            addToLog("Sync with CLZ Cloud completed.")
            addToLog("***")
            addToLog(" ")

            AnalyticsHelper.logEvent("sync_manually", null)
        }
    }
    /**
     * Used when the state fetch itself reports an invalid login. After a recreation, onCreate
     * gives a restored dialog under the account tag mAccountDialogOnDismissListener, which does
     * the same refresh and fetch as this inline listener.
     */
    private val mInvalidLoginOnClickListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : OnButtonClickListener {
            override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment?) {
                val dialog = newAccountDialog()
                dialog.setOnDismissListener(object : OnDismissListener {
                    override fun dialogDidDismiss(fragment: RoboORMSherlockDialogFragment?) {
                        refreshLoggedInAs()
                        lifecycleScope.launch {
                            tryAndGetSyncState()
                        }
                    }
                })
                // The account dialog is not shown once state is saved, because its commit would
                // throw.
                if (!childFragmentManager.isStateSaved) {
                    dialog.show(childFragmentManager, "FRAGMENT_TAG_ACCOUNT_DIALOG")
                }
            }

            override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }

            override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }
    /**
     * Confirms the manual clear. Success resets lastUpdateCount to 0, copies the server's clear
     * count into prefs and sets the cloud counters to zero. The local counters stay as they were,
     * so the labels still show the local work left to upload.
     */
    private val mConfirmClearClzCloudClickListener: ThreeButtonDialogFragment.OnYesNoClickListener =
        object : OnYesNoClickListener() {
            override fun onYesClicked(fragment: ThreeButtonDialogFragment?) {
                addToLog("Clearing CLZ Cloud...")
                enterSyncUI()
                lifecycleScope.launch {
                    val response = doClearClzCloud()
                    if (response == null) return@launch

                    mClearCloudButton!!.isEnabled = true

                    if (response.isError) {
                        // On error the progress UI is closed before the message appears. On
                        // success exitSyncUI runs after the prefs are updated.
                        exitSyncUI()
                        ThreeButtonDialogFragment.newInstance(
                                null, response.responseMessage, "OK", null, null, null
                            )
                            .show(childFragmentManager)
                    } else {
                        mPrefs!!.lastUpdateCount = 0
                        mPrefs!!.lastClearCount = mLastSyncStateData!!.clearCount
                        mNumCloudAddEdit = 0
                        mNumCloudDelete = 0
                        exitSyncUI()
                    }
                }
            }

            override fun onNoClicked(fragment: ThreeButtonDialogFragment?) {
                //do nothing
            }
        }

    /**
     * mLogList is a non-null var without an initializer, so it has to be assigned here before any
     * adapter call reads it.
     */
    init {
        mLogList = ArrayList()
    }

    /**
     * Order of setup: singletons and the connectivity service first, then retained-instance and
     * options-menu flags, the placeholder button action, and the bind Intent. Last come the dialog
     * listeners: a dialog restored by the child fragment manager does not get these in-memory
     * listener objects back, so each tagged dialog is looked up and given its listener again.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        mAppConstants = CLZApplication.instance.appConstants
        mPrefs = CLZApplication.instance.prefs
        mDatabase = CLZApplication.instance.database
        mConnectivityManager =
            requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        mIapHelper = CLZApplication.instance.iapHelper

        super.onCreate(savedInstanceState)

        setRetainInstance(true)
        setHasOptionsMenu(true)

        // The initial action, which onViewCreated puts on the button until a state fetch or
        // onResume replaces it.
        mButtonOnClickListener = mPlaceholderOnClickListener

        mCloudV2SyncServiceIntent = Intent(getActivity(), cloudSyncServiceClass)

        mAlphaZero = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_zero)
        mAlphaZero!!.setFillEnabled(true)
        mAlphaZero!!.setFillAfter(true)
        mAlphaOne = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_one)
        mFadeInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in)
        mFadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out)

        connectClickListener(
            FRAGMENT_TAG_DIALOG_DIFFERENT_ACCOUNT_CLEAR_CLOUD,
            mDifferentAccountClearCloudClickListener
        )
        connectClickListener(
            FRAGMENT_TAG_DIALOG_DIFFERENT_ACCOUNT_DIRTY_ALL, mDifferentAccountMakeAllDirtyClickListener
        )
        connectClickListener(
            FRAGMENT_TAG_DIALOG_LOCAL_ERROR_ENCOUNTERED, mLocalErrorEncounteredClickListener
        )
        connectClickListener(FRAGMENT_TAG_DIALOG_SYNC_CANCELED, mSyncCanceledClickListener)
        connectClickListener(FRAGMENT_TAG_DIALOG_SYNC_ERROR, mSyncErrorClickListener)
        connectClickListener(FRAGMENT_TAG_DIALOG_NEED_ACCOUNT, mNeedAccountClickListener)
        connectClickListener(FRAGMANT_TAG_DIALOG_SYNC_THE_OLD_WAY, mSyncTheOldWayClickListener)
        connectClickListener(FRAGMENT_TAG_DIALOG_CLOUD_CLEARED, mCloudClearedClickListener)
        connectClickListener(
            FRAGMENT_TAG_DIALOG_CONFIRM_CLEAR_CLOUD, mConfirmClearClzCloudClickListener
        )
        // The invalid-login dialog is rebound through ThreeButtonDialogFragment.bindListener
        // rather than connectClickListener.
        ThreeButtonDialogFragment.bindListener(
            childFragmentManager, FRAGMENT_TAG_DIALOG_INVALID_LOGIN, mInvalidLoginOnClickListener
        )

        // Reattaches the dismiss listener if an account dialog with this tag survived in this
        // fragment's child fragment manager.
        val fragment: AccountDialogFragment? =
            childFragmentManager
                .findFragmentByTag("FRAGMENT_TAG_ACCOUNT_DIALOG") as AccountDialogFragment?
        if (fragment != null) {
            fragment.setOnDismissListener(mAccountDialogOnDismissListener)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_cloud, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The help item opens the manual URL from app constants; every other item goes to the
        // superclass.
        if (item.itemId == R.id.cloud_menu_help) {
            val url = mAppConstants!!.getCloudManualURL()
            startActivity(Intent(Intent.ACTION_VIEW, url))
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val fragmentView: View?
        val themedContext = ContextThemeWrapper(getContext(), requireContext().getTheme())
        val contextThemeInflater: LayoutInflater = inflater.cloneInContext(themedContext)
        fragmentView = contextThemeInflater.inflate(R.layout.fragment_cloudv2, container, false)
        return fragmentView
    }

    /**
     * Chooses what to do on each resume. The -2 update-count marker shows the sync-disabled dialog
     * and fetches nothing. An offline device only logs a hint. A missing user name arms the
     * no-account action on an enabled button. Otherwise a state fetch starts. After that the
     * account label, the counters (when state exists) and the log scroll are refreshed in every
     * case.
     */
    override fun onResume() {
        super.onResume()

        if (mPrefs!!.lastUpdateCount == -2) {
            val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                "CLZ Cloud Sync disabled",
                "This database was imported directly from " + mAppConstants!!.getDesktopAppName() + " and can not be synced with the CLZ Cloud. To enable cloud syncing, please clear your database on this device using: ’Side menu -> Maintenance -> Clear Database'",
                null,
                null,
                null,
                null
            )
            dialog.show(childFragmentManager, null)
        } else if (isConnected() == false) {
            addToLog("Your device is not connected, please connect to the Internet to start syncing.")
        } else {
            if (StringUtils.isEmpty(mPrefs!!.clzUserName)) {
                setOnClickListener(mSyncButton!!, mNoAccountOnClickListener)
                mSyncButton!!.isEnabled = true
            } else {
                lifecycleScope.launch {
                    tryAndGetSyncState()
                }
            }
        }
        refreshLoggedInAs()

        // Labels are refreshed only when cached state exists, because without it the counters are
        // still their defaults.
        if (mLastSyncStateData != null) {
            updateChangeDeleteLabels()
        }

        scrollDownLog()
    }

    /**
     * Shows the user's cloud-page link while a non-blank user name is stored and hides it
     * otherwise. It returns at once if no view exists.
     */
    private fun refreshLoggedInAs() {
        val visitYourCloudTextView = view?.findViewById<TextView>(R.id.visitYourCloudTextView) ?: return
        if (StringUtils.isNotBlank(mPrefs!!.clzUserName)) {
            val linkText = "View your CLZ Cloud page: " + mPrefs!!.clzUserName
            val ss: SpannableString = SpannableString(linkText)
            ss.setSpan(
                object : ClickableSpan() {
                    // A tap first cancels a running sync, without forcing it, and then opens the
                    // page. The address is built from a fixed base, the user name and
                    // cloudURLAppExtension, joined by slashes.
                    override fun onClick(widget: View) {
                        if (mCloudV2SyncService != null) {
                            if (mCloudV2SyncService!!.isRunning) {
                                mCloudV2SyncService!!.cancel(false, null)
                            }
                        }
                        val foo = "https://vault.example/" + mPrefs!!.clzUserName
                        val t = foo + "/" + mAppConstants!!.cloudURLAppExtension
                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(t))
                        startActivity(intent)
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        super.updateDrawState(ds)
                        ds.setColor(-0x1)
                    }
                },
                0,
                linkText.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            visitYourCloudTextView.text = ss
            // A ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
            visitYourCloudTextView.movementMethod = LinkMovementMethod.getInstance()
            visitYourCloudTextView.visibility = View.VISIBLE
        } else {
            visitYourCloudTextView.visibility = View.GONE
        }
    }

    /**
     * Runs each time the view is rebuilt. It binds the view references and sets the progress UI
     * from whether the service is running. It also applies the retained button state and wires the
     * auto-sync checkbox to prefs and the clear button to its confirmation dialog.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mNumLocalAddEditTextView = view.findViewById<TextView>(R.id.num_local_add_edit)
        mNumLocalDeleteTextView = view.findViewById<TextView>(R.id.num_local_delete)
        mNumCloudAddEditTextView = view.findViewById<TextView>(R.id.num_cloud_add_edit)
        mNumCloudDeleteTextView = view.findViewById<TextView>(R.id.num_cloud_delete)

        mProgressSpinner = view.findViewById<ProgressBar>(R.id.progress_spinner)
        mProgressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
        mLogListView = view.findViewById<ListView>(R.id.progress_log_listview)
        mSyncButton = view.findViewById<Button>(R.id.button)
        mSyncWarning = view.findViewById<TextView>(R.id.syncwarning)
        mAutoSyncCheckBox = view.findViewById<CheckBox>(R.id.autosyncCheckbox)
        mClearCloudButton = view.findViewById<Button>(R.id.clearCloudButton)

        // On first creation the service is usually not bound yet, so the reset state is shown.
        // After a rotation during a run, the bound service reports running and the progress UI
        // comes back.
        if (mCloudV2SyncService != null) {
            val serviceRunning_alt = mCloudV2SyncService!!.isRunning
            if (serviceRunning_alt) {
                enterSyncUI() //restore running state
            } else {
                exitSyncUI() //restore reset state
            }
        } else {
            exitSyncUI()
        }

        // Restores both the enabled flag and the action from retained fields, so a rotation in the
        // middle of a sync keeps the Cancel button.
        setSyncButtonEnabled(mButtonEnabled)
        setOnClickListener(mSyncButton!!, mButtonOnClickListener)

        mAutoSyncCheckBox!!.isChecked = mPrefs!!.autoSyncEnabled()
        mAutoSyncCheckBox!!.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                mPrefs!!.setAutoSyncEnabled(isChecked)
            }
        })
        mAutoSyncCheckBox!!.buttonTintList = requireContext().getResources().getColorStateList(R.color.white)

        mClearCloudButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Before any sync state has arrived, the clear button does nothing. The dialog
                // text uses the cloud total from that state.
                if (mLastSyncStateData != null) {
                    val count = mLastSyncStateData!!.total
                    // Worked values: a total of 1 gives "entry"; totals of 0 or 5 give "entries".
                    val collectiblesString = if ((count == 1)) "entry" else "entries"
                    val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                        "Are you sure?",
                        "This action will delete $count CLZ Cloud $collectiblesString and might take a while to complete.",
                        "Yes",
                        null,
                        "No",
                        mConfirmClearClzCloudClickListener
                    )
                    dialog.show(childFragmentManager, FRAGMENT_TAG_DIALOG_CONFIRM_CLEAR_CLOUD)
                }
            }
        })
    }

    /**
     * Binds through the application context, which is not tied to a single activity instance, so
     * the binding belongs to the retained fragment. onDestroy unbinds with the same context. The
     * log adapter is attached here, after the views exist.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val applicationContext: Context = requireActivity().getApplicationContext()
        applicationContext.bindService(
            mCloudV2SyncServiceIntent!!, mCloudV2SyncServiceConnection, Context.BIND_AUTO_CREATE
        )

        mLogListView!!.setAdapter(mLogAdapter)

        mOnSaveInstanceStateCalled = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mOnSaveInstanceStateCalled = true
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Tears down in this order: unregister the listener, force-cancel a running sync with true,
     * then unbind. The listener is removed first so that callbacks caused by the cancel do not
     * reach a fragment that is going away.
     */
    override fun onDestroy() {
        super.onDestroy()

        if (mCloudV2SyncService != null) {
            mCloudV2SyncService!!.removeSyncServiceListener(mSyncServiceListener)
            if (mCloudV2SyncService!!.isRunning) {
                mCloudV2SyncService!!.cancel(true, null)
            }
        }

        val applicationContext: Context = requireActivity().getApplicationContext()
        applicationContext.unbindService(mCloudV2SyncServiceConnection)
    }

    /**
     * Every enable or disable that should survive a view rebuild has to go through here, so
     * mButtonEnabled matches the button.
     */
    private fun setSyncButtonEnabled(enabled: Boolean) {
        mButtonEnabled = enabled
        mSyncButton!!.setEnabled(mButtonEnabled)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the request code 1337 result triggers reset, which drops the cached state and the
        // log so the next fetch runs again.
        if (requestCode == REQUEST_CODE_IAP_ACTIVITY) {
            reset()
        }
    }

    /**
     * Lets the host ask for a sync to start right after the next successful state fetch that
     * reaches the normal branch of didDoSyncState.
     */
    fun setShouldSyncImmediately(shouldSyncImmediately: Boolean) {
        mShouldSyncImmediately = shouldSyncImmediately
    }

    /**
     * Reports false while no service is bound.
     */
    fun isRunning(): Boolean {
        if (mCloudV2SyncService != null) {
            return mCloudV2SyncService!!.isRunning
        }
        return false
    }

    /**
     * Does nothing while the service is not bound. Otherwise it asks for a non-forced cancel.
     */
    fun cancelSync() {
        if (mCloudV2SyncService != null) {
            mCloudV2SyncService!!.cancel(false, null)
        }
    }

    private fun showCoverErrorReport() {
    }

    /**
     * Lines are added only once the list view has a height greater than zero. Before layout, a
     * message is dropped. The append, the adapter notification and the scroll all run in one
     * Runnable posted to the list view, so they happen together and in posting order.
     */
    internal fun addToLog(logText: String) {
        if (mLogListView!!.getHeight() > 0) {
            mLogListView!!.post(object : Runnable {
                override fun run() {
                    mLogList!!.add(logText)
                    mLogAdapter!!.notifyDataSetChanged()
                    scrollDownLog()
                }
            })
        }
    }

    /**
     * Posted so the selection runs after the adapter has handled pending changes. An empty list is
     * skipped because index -1 is not a valid row.
     */
    private fun scrollDownLog() {
        val listView = mLogListView
        if (listView != null) {
            mLogListView!!.post(object : Runnable {
                override fun run() {
                    if (mLogList!!.size > 0) {
                        mLogListView!!.setSelection(mLogList!!.size - 1)
                    }
                }
            })
        }
    }

    /**
     * Counts the device as connected whenever ConnectivityManager reports any active network. It
     * does not check that the network actually reaches the internet.
     */
    private fun isConnected(): Boolean {
        return mConnectivityManager.activeNetworkInfo != null
    }

    private fun localErrorEncountered(errorMessage: String) {
        addToLog(errorMessage)
        // The dialog appears only while an activity is attached and not finishing; the log line is
        // written either way.
        if (getActivity() != null && !requireActivity().isFinishing()) {
            val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                "Sync Error", errorMessage, "OK", null, null, mLocalErrorEncounteredClickListener
            )
            dialog.show(childFragmentManager, FRAGMENT_TAG_DIALOG_LOCAL_ERROR_ENCOUNTERED)
        }
    }

    /** Every account dialog of this screen hands its log-in to [CloudSyncAccountDialogListener]. */
    private fun newAccountDialog() = AccountDialogFragment().apply { accountDialogFragmentListener = CloudSyncAccountDialogListener() }

    /**
     * Clears the cached state so that the fetch started when the account dialog is dismissed
     * really asks the server again.
     */
    private fun pushAccountFragment() {
        newAccountDialog().show(childFragmentManager, "FRAGMENT_TAG_ACCOUNT_DIALOG")
        mLastSyncStateData = null
    }

    /**
     * Hides both progress views and enables the clear button only when the last cloud total is
     * positive. A total of 0, or no state at all, leaves it disabled. The work is posted to the
     * view, so nothing happens while no view exists.
     */
    internal fun exitSyncUI() {
        val view = getView()
        if (view != null) {
            getView()!!.post(object : Runnable {
                override fun run() {
                    mProgressBar!!.setVisibility(View.GONE)
                    mProgressSpinner!!.setVisibility(View.GONE)
                    val count = mLastSyncStateData?.total ?: 0
                    mClearCloudButton!!.setEnabled(count > 0)
                }
            })
        }
    }

    /**
     * Shows progress, hides the sync warning and disables clearing during a run. 200 ms later it
     * scrolls the log to its maximum offset, giving the list time to lay out its new rows.
     */
    private fun enterSyncUI() {
        val view = getView()
        if (view != null) {
            getView()!!.post(object : Runnable {
                override fun run() {
                    mProgressBar!!.setVisibility(View.VISIBLE)
                    mProgressSpinner!!.setVisibility(View.VISIBLE)
                    mSyncWarning!!.setVisibility(View.GONE)
                    mClearCloudButton!!.setEnabled(false)
                }
            })
        }

        if (mLogListView != null) {
            mLogListView!!.postDelayed(object : Runnable {
                override fun run() {
                    mLogListView!!.scrollTo(0, mLogListView!!.getMaxScrollAmount())
                }
            }, 200)
        }
    }

    /**
     * The guards run in this order: the -2 update-count marker, a missing context, an unbound
     * service, no user name, state already cached, and a fetch already in progress. Because both
     * onResume and onServiceConnected launch this method, the flag and the cached state keep a
     * second launch from fetching again before didDoSyncState runs.
     */
    internal suspend fun tryAndGetSyncState() {
        //return early
        if (mPrefs!!.lastUpdateCount == -2) {
            return
        }
        val context = context
        if (context == null) {
            return
        }
        if (mCloudV2SyncService == null) {
            return
        }
        if (StringUtils.isEmpty(mPrefs!!.clzUserName)) {
            return
        }
        if (mLastSyncStateData != null) {
            return
        }

        if (mIsGettingSyncState) {
            return
        }
        mIsGettingSyncState = true

        if (getActivity() == null) {
            return
        }
        if (requireActivity().isFinishing()) {
            return
        }

        mIsGettingSyncState = true
        mIndeterminateProgressFragment = IndeterminateProgressFragment.newInstance(
            null, "Fetching sync state", false, null
        )
        // The progress dialog stays open until didDoSyncState dismisses it.
        mIndeterminateProgressFragment!!.show(childFragmentManager, null)

        val clzApp = mAppConstants!!.connectUtilAppName
        val syncParams = compileSyncParameters()
        // The request uses parameters compiled from the current prefs, and its result goes
        // straight to didDoSyncState, which handles both error and success.
        val data: CloudSyncService.SyncStateData = CloudSyncService.Companion.getSyncState(
            context, clzApp, mPrefs, syncParams
        )
        didDoSyncState(data)
    }

    /**
     * Takes a snapshot of prefs and constants at call time. Fetch, start and clear each compile
     * their own copy, so a value changed just before the call is included. For example, after
     * lastUpdateCount is reset to 0, the next tryStartSync sends 0.
     */
    private fun compileSyncParameters(): SyncParameters {
        val cloudURL = mAppConstants!!.cloudV2SyncURL
        val lastSyncDate = mPrefs!!.lastSyncDate
        val lastUpdateCount = mPrefs!!.lastUpdateCount
        val collectibleTagString = mAppConstants!!.connectXMLCollectibleTagString
        val listTagString = mAppConstants!!.connectXMLListTagString
        val infoTagString = mAppConstants!!.connectXMLInfoTagString
        val versionNumber = ContextUtils.threeNumberAppVersionString(getActivity())
        val lastClearCount = mPrefs!!.lastClearCount
        val cloudV2FieldSetVersion = mAppConstants!!.cloudV2FieldSetVersion
        val coreDataRevision = mAppConstants!!.coreDataRevision

        val params: SyncParameters = SyncParameters(
            cloudURL,
            lastSyncDate,
            lastUpdateCount,
            collectibleTagString,
            listTagString,
            infoTagString,
            versionNumber,
            lastClearCount,
            cloudV2FieldSetVersion,
            coreDataRevision
        )
        return params
    }

    /**
     * Starts the bound service with new parameters and the current license; if a run is already in
     * progress it only shows an error. The service's first callback, syncServiceWillSync, turns
     * the button into Cancel.
     */
    private fun tryStartSync() {
        if (mCloudV2SyncService!!.isRunning == false) {
            val license = mIapHelper!!.license
            mCloudV2SyncService!!.start(compileSyncParameters(), false, license)
        } else {
            val dialog: ThreeButtonDialogFragment =
                ThreeButtonDialogFragment.newInstance("Error", "Sync is still running")
            dialog.show(childFragmentManager)
        }
    }

    /**
     * Sends the hosting activity a fixed result code with the has-changes flag. It is called after
     * every run, whether it succeeded, failed or was canceled.
     */
    private fun updateActivityResult() {
        if (getActivity() != null) {
            val intent = Intent()
            intent.putExtra("INTENT_RESULT_HAS_SYNC_CHANGES", mHasSyncChanges)
            requireActivity().setResult(573, intent)
        }
    }

    /**
     * Posted to the view so that callbacks from any thread end up writing the labels on the UI
     * thread. It is skipped while no view exists.
     */
    private fun updateChangeDeleteLabels() {
        val v = getView()
        if (v != null) {
            v.post(object : Runnable {
                override fun run() {
                    mNumLocalAddEditTextView!!.setText(mNumLocalAddEdit.toString())
                    mNumLocalDeleteTextView!!.setText(mNumLocalDelete.toString())
                    mNumCloudAddEditTextView!!.setText(mNumCloudAddEdit.toString())
                    mNumCloudDeleteTextView!!.setText(mNumCloudDelete.toString())
                }
            })
        }
    }

    /**
     * Sets the button's action and its title together (a null listener gives an empty title), and
     * remembers the listener so onViewCreated can attach it again after a rebuild.
     */
    private fun setOnClickListener(
        button: Button,
        buttonOnClickListener: SyncButtonOnClickListener?
    ) {
        button.setOnClickListener(buttonOnClickListener)
        if (buttonOnClickListener != null) {
            button.text = buttonOnClickListener.syncButtonTitle
        } else {
            button.text = ""
        }

        mButtonOnClickListener = buttonOnClickListener
    }

    /**
     * The log gets a new list instead of being cleared in place. The adapter reads mLogList on
     * every call, so it sees the new list once notified.
     */
    private fun reset() {
        mLastSyncStateData = null
        mLogList = ArrayList()
        mLogAdapter!!.notifyDataSetChanged()
    }

    /**
     * Returns a generic error response when the fragment has no context. Otherwise it asks the
     * service companion to reset the cloud database with the current parameters and returns the
     * server's response unchanged.
     */
    internal suspend fun doClearClzCloud(): CLZResponse {
        val context = context
        if (context == null) {
            return CLZResponse.genericErrorResponse("No context found")
        }

        val appName = mAppConstants!!.connectUtilAppName
        val syncParameters = compileSyncParameters()
        val response: CLZResponse =
            CloudSyncService.Companion.resetCLZCloudDBWithParameters(
                context, appName, mPrefs, syncParameters
            )
        return response
    }

    /**
     * Rebinds a listener only when the tag finds a ThreeButtonDialogFragment. A missing tag or
     * another fragment type is ignored.
     */
    private fun connectClickListener(
        fragmentTag: String?,
        listener: ThreeButtonDialogFragment.OnButtonClickListener?
    ) {
        val baseFragment: Fragment? = childFragmentManager.findFragmentByTag(fragmentTag)
        if (baseFragment is ThreeButtonDialogFragment) {
            baseFragment.setOnButtonClickListener(listener)
        }
    }

    private fun addToFailedCoverTransfers(errorString: String?) {
    }

    /**
     * Decides what the screen offers after a fetch. The state is cached and the busy flag cleared
     * before the view check, so even a fetch that finishes without a view blocks further fetches
     * until something sets the state back to null. Error responses show a dialog, unless state has
     * been saved, and return.
     */
    fun didDoSyncState(syncStateData: CloudSyncService.SyncStateData) {
        mLastSyncStateData = syncStateData
        mIsGettingSyncState = false

        val view = getView()
        if (view == null) {
            return
        }

        if (mIndeterminateProgressFragment != null) {
            mIndeterminateProgressFragment!!.dismissAllowingStateLoss()
        }

        if (syncStateData.response.isError) {
            if (!childFragmentManager.isStateSaved) {
                // Only the INVALID_LOGIN sync response code gets the log-in prompt; every other
                // error just shows the server's message.
                if ((syncStateData.response.responseCode == CloudSyncService.SyncResponseCode.INVALID_LOGIN.code)) {
                    val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                        "Invalid login",
                        "Please verify your login information to continue",
                        "Log in with CLZ Account",
                        "Cancel",
                        null,
                        mInvalidLoginOnClickListener
                    )
                    dialog.show(childFragmentManager, FRAGMENT_TAG_DIALOG_INVALID_LOGIN)
                } else {
                    val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                        "Unable to get sync state",
                        syncStateData.response.responseMessage,
                        "OK",
                        null,
                        null,
                        null
                    )
                    dialog.show(childFragmentManager, null)
                }
            }
            return
        }

        val localLastUpdateCount = mPrefs!!.lastUpdateCount
        val localLastSyncedUserName = mPrefs!!.lastSyncedUserID
        val localLastClearCount = mPrefs!!.lastClearCount

        // Local counts come from the database, cloud counts from the response. From here on they
        // are the starting values that the service callbacks count down.
        mNumLocalAddEdit = mDatabase!!.dirtyGUIDs.size
        mNumLocalDelete = mDatabase!!.deletedGUIDs.size
        mNumCloudAddEdit = syncStateData.updates
        mNumCloudDelete = syncStateData.deletes

        val count = mDatabase!!.totalNumberOfCollectibles
        if (CLZApplication.DEBUG) {
            addToLog("local last usn: $localLastUpdateCount")
            addToLog("local last synced user name: $localLastSyncedUserName")
            addToLog("local last clear count: $localLastClearCount")
            addToLog("local changes: $mNumLocalAddEdit")
            addToLog("local removals: $mNumLocalDelete")
            addToLog("cloud changes: " + mNumCloudAddEdit)
            addToLog("cloud removals: " + mNumCloudDelete)
            addToLog("cloud usn: " + syncStateData.updateCount)
            addToLog("cloud clear count: " + syncStateData.clearCount)
            addToLog("cloud user name: " + syncStateData.userID)
            addToLog("current user name: " + (mPrefs!!.clzUserName ?: ""))
        }

        Log.d(LOG, "local last usn: $localLastUpdateCount")
        Log.d(LOG, "local last synced user name: $localLastSyncedUserName")
        Log.d(LOG, "local last clear count: $localLastClearCount")
        Log.d(LOG, "local changes: $mNumLocalAddEdit")
        Log.d(LOG, "local removals: $mNumLocalDelete")
        Log.d(LOG, "cloud changes: " + mNumCloudAddEdit)
        Log.d(LOG, "cloud removals: " + mNumCloudDelete)
        Log.d(LOG, "cloud usn: " + syncStateData.updateCount)
        Log.d(LOG, "cloud clear count: " + syncStateData.clearCount)
        Log.d(LOG, "cloud user name: " + syncStateData.userID)

        // Cloud deletions are not counted while the local update count is zero or negative. For
        // example, with lastUpdateCount 0 and a server delete count of 4, mNumCloudDelete becomes
        // 0.
        if (localLastUpdateCount <= 0) {
            mNumCloudDelete = 0
        }

        // Example: 2 dirty, 0 deleted, 3 cloud updates, and cloud deletes zeroed above, give 5, so
        // the button will be enabled in the normal branch.
        val hasChanges: Boolean = mNumLocalAddEdit + mNumLocalDelete + mNumCloudAddEdit + mNumCloudDelete > 0

        // The branches are tried in order. First comes an account mismatch while the cloud has an
        // update count or pending changes, then any other mismatch. Next are the -1 update-count
        // marker with and without server changes, then a cloud clear count above the local one.
        // Everything else reaches the normal branch. The names are compared case-insensitively, so
        // "Alice" and "alice" count as the same, and an empty last-synced name skips both account
        // branches.
        if (StringUtils.isNotEmpty(localLastSyncedUserName) && !CLZStringUtils.equalsCaseInsensitive(
                localLastSyncedUserName,
                syncStateData.userID
            ) && (syncStateData.updateCount > 0
                    || (mNumCloudDelete + mNumCloudAddEdit) > 0)
        ) {
            Log.d(
                LOG,
                "different account popup: last-> " + localLastSyncedUserName + " from server-> " + syncStateData.userID
            )

            val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                null,
                "This database was synced with a different CLZ Account. Would you like to clear your CLZ Cloud and upload this database?",
                "Yes",
                "More info",
                "Cancel",
                mDifferentAccountClearCloudClickListener
            )
            dialog.show(
                childFragmentManager, FRAGMENT_TAG_DIALOG_DIFFERENT_ACCOUNT_CLEAR_CLOUD
            )
        } else if (StringUtils.isNotEmpty(localLastSyncedUserName) && !CLZStringUtils.equalsCaseInsensitive(
                localLastSyncedUserName,
                syncStateData.userID
            )
        ) {
            Log.d(
                LOG,
                "different account popup: last-> " + localLastSyncedUserName + " from server-> " + syncStateData.userID
            )

            val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                null,
                "This database was synced with a different CLZ Account. Would you like to upload this database?",
                "Yes",
                "More info",
                "Cancel",
                mDifferentAccountMakeAllDirtyClickListener
            )
            dialog.show(
                childFragmentManager, FRAGMENT_TAG_DIALOG_DIFFERENT_ACCOUNT_DIRTY_ALL
            )
        } else if ((localLastUpdateCount == -1)
            && ((syncStateData.updates + syncStateData.deletes) == 0)
        ) {
            setOnClickListener(mSyncButton!!, mSyncForDirtyAllOnClickListener)
            mSyncButton!!.setEnabled(true)

            updateChangeDeleteLabels()
        } else if ((localLastUpdateCount == -1)
            && ((syncStateData.updates + syncStateData.deletes) > 0)
        ) {
            val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                "Cloud V2",
                "The last time this device was synced with Cloud v1. Contact support to migrate to Cloud v2",
                "Contact support",
                "More info",
                "OK",
                mSyncTheOldWayClickListener
            )
            dialog.show(childFragmentManager, FRAGMANT_TAG_DIALOG_SYNC_THE_OLD_WAY)

            updateChangeDeleteLabels()
        } else if (((localLastUpdateCount > 0)
                    && (localLastClearCount < syncStateData.clearCount))
        ) {
            Log.d(
                LOG,
                "cloud collection reset: last-> " + localLastClearCount + " from server-> " + syncStateData.clearCount
            )

            val dialog: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(
                null,
                "You cleared your collection in CLZ Cloud. You can upload this database or start with a new one. Upload this database?",
                "Upload this database",
                "More info",
                "Cancel",
                mCloudClearedClickListener
            )
            dialog.show(childFragmentManager, FRAGMENT_TAG_DIALOG_CLOUD_CLEARED)
        } else {
            updateChangeDeleteLabels()
            setSyncButtonEnabled(hasChanges)
            setOnClickListener(mSyncButton!!, mSyncOnClickListener)

            // The request is cleared before the click, so one request starts at most one sync.
            if (mShouldSyncImmediately) {
                mShouldSyncImmediately = false
                mSyncOnClickListener.onClick(mSyncButton)
            }
        }

        // The hint is logged whenever the button ended up enabled, including the dirty-all branch.
        if (mSyncButton!!.isEnabled) {
            addToLog("Tap “Sync Changes” to start processing the changes")
        }

        // After any successful fetch the clear button is enabled, even for an empty cloud.
        // exitSyncUI later applies the total-greater-than-zero rule.
        mClearCloudButton!!.setEnabled(true)
    }

    /**
     * Counts the local changes again before starting, because records may have been edited since
     * the last state fetch.
     */
    internal fun startSync() {
        mNumLocalAddEdit = mDatabase!!.dirtyGUIDs.size
        mNumLocalDelete = mDatabase!!.deletedGUIDs.size
        updateChangeDeleteLabels()

        tryStartSync()
    }

    /**
     * An inner class, so its subclasses can reach the fragment's members. setOnClickListener shows
     * syncButtonTitle on the button.
     */
    private abstract inner class SyncButtonOnClickListener : View.OnClickListener {
        abstract val syncButtonTitle: String
    }

    private interface ClearCloudListener {
        fun onCloudCleared(response: CLZResponse?)
    }

    companion object {
        /**
         * Tag strings are used both when a dialog is shown and when onCreate looks it up again, so
         * each pair has to match exactly, spelling included.
         */
        private val LOG: String = CloudSyncFragment::class.java.getSimpleName()

        private const val REQUEST_CODE_IAP_ACTIVITY = 1337

        private const val INSTANCE_STATE_SYNCBUTTON_ENABLED =
            "INSTANCE_STATE_SYNCBUTTON_ENABLED"

        private const val FRAGMENT_TAG_DIALOG_NEED_ACCOUNT =
            "FRAGMENT_TAG_DIALOG_NEED_ACCOUNT"
        private const val FRAGMENT_TAG_DIALOG_LOCAL_ERROR_ENCOUNTERED =
            "FRAGMENT_TAG_DIALOG_LOCAL_ERROR_ENCOUNTERED"
        private const val FRAGMENT_TAG_DIALOG_DIFFERENT_ACCOUNT_DIRTY_ALL =
            "FRAGMENT_TAG_DIALOG_DIFFERENT_ACCOUNT_DIRTY_ALL"
        private const val FRAGMENT_TAG_DIALOG_DIFFERENT_ACCOUNT_CLEAR_CLOUD =
            "FRAGMENT_TAG_DIALOG_DIFFERENT_ACCOUNT_CLEAR_CLOUD"
        private const val FRAGMENT_TAG_DIALOG_CLOUD_CLEARED =
            "FRAGMENT_TAG_DIALOG_CLOUD_CLEARED"
        private const val FRAGMANT_TAG_DIALOG_SYNC_THE_OLD_WAY =
            "FRAGMANT_TAG_DIALOG_SYNC_THE_OLD_WAY"
        private const val FRAGMENT_TAG_DIALOG_CONFIRM_CLEAR_CLOUD =
            "FRAGMENT_TAG_DIALOG_CONFIRM_CLEAR_CLOUD"
        private const val FRAGMENT_TAG_DIALOG_SYNC_CANCELED =
            "FRAGMENT_TAG_DIALOG_SYNC_CANCELED"
        private const val FRAGMENT_TAG_DIALOG_SYNC_ERROR = "FRAGMENT_TAG_DIALOG_SYNC_ERROR"
        private const val FRAGMENT_TAG_DIALOG_SYNC_COMPLETED =
            "FRAGMENT_TAG_DIALOG_SYNC_COMPLETED"
        private const val FRAGMENT_TAG_INVALID_LOGIN_ERROR = "FRAGMENT_TAG_INVALID_LOGIN_ERROR"
        private const val FRAGMENT_TAG_DIALOG_INVALID_LOGIN = "FRAGMENT_TAG_DIALOG_INVALID_LOGIN"
        private const val FRAGMENT_TAG_INVALID_USER_ERROR = "FRAGMENT_TAG_INVALID_USER_ERROR"
    }
}
