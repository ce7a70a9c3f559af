/*
 * Dialog-style host for a maintenance preference screen that reports outcomes back to its caller.
 * A subclass supplies the fragment, which is attached once and given two callbacks. Every outcome
 * calls recordResults, which snapshots the three boolean flags into a RESULT_OK intent. Flags must
 * therefore be set before recordResults is called, and a later call replaces the earlier result.
 */
package com.renvinia.android.maintenance

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.renvinia.R
import com.renvinia.android.activity.RoboORMSherlockActivity
import com.renvinia.android.util.doOnApplyWindowInsetsPadding

abstract class MaintenanceActivity : RoboORMSherlockActivity() {
    private var maintenancePreferenceFragment: MaintenancePreferenceFragment? = null
    private var toolbar: Toolbar? = null
    /**
     * These flags are the shared state read by recordResults; they are public, so subclasses or
     * other code may set them too.
     */
    var didMessWithData = false
    var shouldSyncWithCloudImmediately = false
    var shouldOpenCloudSync = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 578 is handled here, and any result for it, whatever resultCode, marks
        // the data changed and closes the screen.
        if (requestCode == 578) {
            didMessWithData = true
            recordResults()
            finish()
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Touches outside the dialog window do not dismiss it, so a result is only recorded
        // through the paths below.
        setFinishOnTouchOutside(false)
        setContentView(R.layout.activity_maintenance)
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setTitle("Maintenance")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // After recreation the fragment manager has already restored the fragment, so it is looked
        // up by tag rather than added a second time.
        if (savedInstanceState != null) {
            maintenancePreferenceFragment =
                supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_MAINTENANCE) as MaintenancePreferenceFragment?
        } else {
            maintenancePreferenceFragment = getNewMaintenancePreferenceFragment()

            // If the subclass returns null, no transaction runs and the screen stays empty.
            maintenancePreferenceFragment?.let { preferenceFragment ->
                supportFragmentManager
                    .beginTransaction()
                    .add(R.id.root_framelayout, preferenceFragment, FRAGMENT_TAG_MAINTENANCE)
                    .commit()
            }
        }
        // Listeners are set after both branches so a restored fragment gets them as well.
        maintenancePreferenceFragment?.didUpdateFromCloudListener = {
            shouldSyncWithCloudImmediately = true
            recordResults()
            finish()
        }
        // Clearing the database records a result but keeps the screen open, unlike the cloud
        // update above, which finishes.
        maintenancePreferenceFragment?.didClearDatabaseListener = {
            didMessWithData = true
            recordResults()
        }

        val coordinatorLayout = findViewById<View>(R.id.coordinatorLayout)!!

        coordinatorLayout.doOnApplyWindowInsetsPadding { view, windowInsets, initialPadding ->
            val systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = initialPadding.top + systemBarInsets.top)
        }
    }

    override fun isDialogActivity() = true

    abstract fun getNewMaintenancePreferenceFragment(): MaintenancePreferenceFragment?

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Going through the dispatcher lets any registered back callbacks run before the
            // default finish.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Example: clear database, then update from cloud, gives didMessWithData and
     * shouldSyncWithCloudImmediately both true in the final intent.
     */
    fun recordResults() {
        val intent = Intent()
        intent.putExtra(RESULT_EXTRA_DID_MESS_WITH_DATA, didMessWithData)
        intent.putExtra(RESULT_EXTRA_DID_SHOULD_SYNC_WITH_CLOUD_IMMEDIATELY, shouldSyncWithCloudImmediately)
        intent.putExtra(RESULT_EXTRA_DID_SHOULD_OPEN_SYNC, shouldOpenCloudSync)
        setResult(Activity.RESULT_OK, intent)
    }

    companion object {
        const val REQUEST_CODE = 134

        const val RESULT_EXTRA_DID_MESS_WITH_DATA = "RESULT_EXTRA_DID_MESS_WITH_DATA"
        /**
         * The key string differs from the constant's name, so readers must use the constant rather
         * than retype the text.
         */
        const val RESULT_EXTRA_DID_SHOULD_SYNC_WITH_CLOUD_IMMEDIATELY = "RESULT_EXTRA_DID_CHOOSE_UPDATE_FROM_CLOUD"
        const val RESULT_EXTRA_DID_SHOULD_OPEN_SYNC = "RESULT_EXTRA_DID_SHOULD_OPEN_SYNC"
        private const val FRAGMENT_TAG_MAINTENANCE = "FRAGMENT_TAG_MAINTENANCE"
    }
}
