/*
 * This screen is shown before the main layout. It decides whether maintenance is needed and runs
 * that work on a background thread, keeping the screen on and ignoring back presses meanwhile.
 * When the work ends, it starts the subclass's main layout activity and finishes. A companion flag
 * and activity reference let an instance recreated mid-run take over that handoff. Progress
 * helpers post every UI change to the main thread, so worker code can call them directly.
 */
package com.renvinia.android.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.util.ContextUtils
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.MainTemplateXSLTransformer
import com.renvinia.android.util.Prefs
import java.io.File

abstract class PreMaintenanceActivity : RoboORMSherlockActivity() {
    private lateinit var mMainTemplateXSLTransformer: MainTemplateXSLTransformer
    private lateinit var filePathHelper: FilePathHelper
    protected lateinit var mDatabase: Database
    protected lateinit var mPrefs: Prefs
    protected lateinit var mAppConstants: AppConstants
    private lateinit var mDeterminateProgressBar: ProgressBar
    private lateinit var mIndeterminateProgressBar: ProgressBar
    private lateinit var mProgressMessageTextView: TextView
    /**
     * Set once per instance, so a later onResume after a pause does not start a second worker.
     */
    private var mDidCheckForMaintenance = false
    /**
     * True while this instance's own worker runs. While it is set, onResume does not close the
     * screen early.
     */
    private var mIsRunningMaintenance = false

    companion object {
        // Shared across instances, so a recreated screen waits for the worker started earlier.
        // Accessed only on the main thread.
        private var sIsRunningMaintenance = false
        /**
         * The instance that the worker's completion closes. Whichever instance last resumed during
         * the run replaces it, and onDestroy clears it.
         */
        private var sMaintenanceActivity: PreMaintenanceActivity? = null
    }
    abstract fun getMainLayoutActivityClass(): Class<out MainLayoutActivity?>
    abstract fun performQuickMigrations()
    abstract fun applyDefaultMultiLevelFolderSets()

    /**
     * Created during construction on the main thread, so every posted block runs on the main
     * thread.
     */
    protected val mMainThreadHandler: Handler = Handler()

    protected enum class ProgressMode {
        NONE, DETERMINATE, INDETERMINATE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without the expected application class, the exit is posted and the activity finishes
        // without calling super.onCreate. The setup below depends on CLZApplication.instance.
        if (application !is CLZApplication) {
            Handler().post {
                System.exit(0)
                throw RuntimeException("System.exit returned normally, while it was supposed to halt JVM.")
            }
            finish()
            return
        }
        // These dependencies are set before performQuickMigrations, because the subclass hooks can
        // use the protected fields.
        mDatabase = CLZApplication.instance.database
        mPrefs = CLZApplication.instance.prefs
        mAppConstants = CLZApplication.instance.appConstants
        filePathHelper = CLZApplication.instance.filePathHelper
        mMainTemplateXSLTransformer = CLZApplication.instance.mainTemplateXSLTransformer
        super.onCreate(savedInstanceState)
        performQuickMigrations()
        setContentView(R.layout.activity_premaintenance)
        mDeterminateProgressBar = findViewById(R.id.determinateprogressbar)
        mIndeterminateProgressBar = findViewById(R.id.indeterminateprogressbar)
        mProgressMessageTextView = findViewById(R.id.progressmessage)

        // This enabled callback does nothing, so back presses are swallowed while maintenance may
        // be running.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                //nothing
            }
        })
    }

    override fun onPause() {
        super.onPause()
        // Keep-screen-on applies only while resumed. onResume adds it again.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroy() {
        // Clear the reference only if it still points here, because a newer instance may have
        // registered itself.
        if (sMaintenanceActivity === this) {
            sMaintenanceActivity = null
        }
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Start a worker only when this instance has not checked yet, no worker is running
        // anywhere, and maintenance is needed. needsMaintenance is called last, so it runs only
        // when the first two checks pass.
        if (!mDidCheckForMaintenance && !sIsRunningMaintenance && needsMaintenance()) {
            mDidCheckForMaintenance = true
            mIsRunningMaintenance = true
            sIsRunningMaintenance = true
            sMaintenanceActivity = this
            Thread {
                performMaintenanceTasks()
                // Completion runs on the main thread and reads sMaintenanceActivity at that
                // moment, so a recreated instance gets closed instead of the original one. If it
                // is null, nothing navigates.
                mMainThreadHandler.post {
                    mIsRunningMaintenance = false
                    sIsRunningMaintenance = false
                    val activity = sMaintenanceActivity
                    sMaintenanceActivity = null
                    activity?.closePreMaintenance()
                }
            }.start()
            return
        }
        // Another instance's worker is still running, so register this one to be closed when it
        // finishes.
        if (sIsRunningMaintenance) {
            sMaintenanceActivity = this
            return
        }

        // Nothing is needed or running, so go straight to the main layout.
        if (!mIsRunningMaintenance) {
            closePreMaintenance()
        }
    }

    private fun closePreMaintenance() {
        // Finishing after the start keeps this screen out of the back stack.
        startActivity(Intent(this, this.getMainLayoutActivityClass()))
        finish()
    }

    protected open fun needsMaintenance(): Boolean {
        // Any migration flag not yet set forces maintenance, and the first false flag returns
        // immediately.
        if (!mPrefs.didMovePlotNoteToSearchFields()) return true
        if (!mPrefs.didMigrateSoldCollectionStatus()) return true
        if (!mPrefs.didApplyDefaultMultiLevelFolderSets()) return true
        val templatesPath = filePathHelper.templatesPath
        val f = File(templatesPath)
        val templatesExist = f.exists()
        // Otherwise maintenance runs when the version code differs from the last run, in DEBUG
        // builds, or when the templates path is missing.
        return ContextUtils.getLongVersionCode(this) != mPrefs.lastRunVersionCode
                || CLZApplication.DEBUG
                || !templatesExist
    }

    protected open fun performMaintenanceTasks() {
        val templatesPath = filePathHelper.templatesPath
        val f = File(templatesPath)
        val templatesExist = f.exists()

        // This is the same condition as in needsMaintenance and decides whether templates are
        // upgraded.
        if (ContextUtils.getLongVersionCode(this) != mPrefs.lastRunVersionCode
            || CLZApplication.DEBUG
            || !templatesExist
        ) {
            mMainTemplateXSLTransformer.upgradeTemplates()
        }

        if (!mPrefs.didMigrateSoldCollectionStatus()) {
            // Exactly 5 saved statuses get replaced with the full list, while any other size is
            // kept. The flag is set either way, so this step runs once.
            if (mPrefs.savedCollectionStatuses.size == 5) {
                // App was from before we introduced sold. So add all statuses.
                mPrefs.savedCollectionStatuses = CollectionStatus.allStatuses()
            }
            mPrefs.setDidMigrateSoldCollectionStatus(true)
        }

        if (!mPrefs.didApplyDefaultMultiLevelFolderSets()) {
            // The flag is stored before the subclass hook applies the defaults.
            mPrefs.setDidApplyDefaultMultiLevelFolderSets(true)
            applyDefaultMultiLevelFolderSets()
        }
    }

    /**
     * Re-saves every collectible inside one transaction. Progress goes through posted UI updates,
     * so this can run on the worker thread. The two flags are stored only after the transaction
     * block returns.
     */
    protected open fun doUpdateSearchFields() {
        setProgressMode(ProgressMode.DETERMINATE)
        val collectibleIDs = mDatabase.allCollectibleIDs
        val iterator = collectibleIDs.iterator()
        val total = collectibleIDs.size()
        val activity = this
        mDatabase.performInTransaction {
            var count = 0
            while (iterator.hasNext()) {
                val collID = iterator.next()
                val collectible = mDatabase.getCollectible(collID)
                mDatabase.saveCollectibleChanges(collectible, true, false)
                count++
                if (count % 10 == 0) {
                    activity.setProgress(count, total)
                    activity.setProgressMessage(
                        "$count / $total " + mAppConstants.collNameLowerCaseForCount(
                            count
                        )
                    )
                }
            }
        }

        mPrefs.setDidSearchV2Conversion(true)
        mPrefs.setDidMovePlotNotesToSearch(true)
    }

    protected fun setProgress(progress: Int, max: Int) {
        mMainThreadHandler.post {
            // Max is set before progress, so the new progress is not clamped to an older, smaller
            // max.
            if (mDeterminateProgressBar.max != max) {
                mDeterminateProgressBar.max = max
            }
            mDeterminateProgressBar.progress = progress
        }
    }

    protected fun setProgressMessage(message: String?) {
        // Posted so that calls from the worker thread are allowed.
        mMainThreadHandler.post { mProgressMessageTextView.text = message }
    }

    protected fun setProgressMode(progressMode: ProgressMode) {
        // NONE and any unmatched mode hide both bars.
        mMainThreadHandler.post {
            val determinateProgressBarVisibility: Int
            val indeterminateProgressBarVisibility: Int
            if (progressMode == ProgressMode.DETERMINATE) {
                determinateProgressBarVisibility = View.VISIBLE
                indeterminateProgressBarVisibility = View.GONE
            } else if (progressMode == ProgressMode.INDETERMINATE) {
                determinateProgressBarVisibility = View.GONE
                indeterminateProgressBarVisibility = View.VISIBLE
            } else {
                determinateProgressBarVisibility = View.GONE
                indeterminateProgressBarVisibility = View.GONE
            }
            mDeterminateProgressBar.visibility = determinateProgressBarVisibility
            mIndeterminateProgressBar.visibility = indeterminateProgressBarVisibility
        }
    }
}
