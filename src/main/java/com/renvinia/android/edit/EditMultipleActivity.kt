/*
 * Runs a two-step bulk edit over the collectible ids passed in EXTRA_EDIT_MULTIPLE_IDS. Subclasses
 * supply a field-picker fragment, which is shown first. When didPushEditButtonWithSelection is
 * called, an edit fragment replaces the picker on the back stack, and the toolbar title follows
 * whichever of the two is present. Pressing back or Up while the edit fragment has unsaved changes
 * opens a three-button dialog instead of leaving. didSave logs an event, sets result code 1 and
 * finishes.
 */
package com.renvinia.android.edit

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.renvinia.R
import com.renvinia.android.AnalyticsHelper
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.DialogWhenLargeActivity
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import gnu.trove.list.TIntList
import gnu.trove.list.array.TIntArrayList

abstract class EditMultipleActivity : DialogWhenLargeActivity() {
    companion object {
        const val FRAGMENT_TAG_EDIT_MULTIPLE = "FRAGMENT_TAG_EDIT_MULTIPLE"
        const val FRAGMENT_TAG_FIELD_PICKER = "FRAGMENT_TAG_FIELD_PICKER"
        const val FRAGMENT_TAG_UNSAVED = "FRAGMENT_TAG_UNSAVED"
        const val REQUEST_CODE_EDIT_ACTIVITY = 361

        const val EXTRA_EDIT_MULTIPLE_IDS = "EXTRA_EDIT_MULTIPLE_IDS"
    }

    lateinit var appConstants: AppConstants

    private val toolbar: Toolbar by lazy { findViewById(R.id.toolbar) }
    private val loadingFrameLayout: FrameLayout by lazy { findViewById(R.id.loading) }
    private var pickEditFieldsFragment: PickEditFieldFragment? = null

    /**
     * This starts empty and is replaced in onCreate from the intent extra; both fragments are
     * given this list.
     */
    var editMultipleIds: TIntArrayList = TIntArrayList()

    abstract fun getNewEditMultipleFragment(): EditMultipleFragment<*>

    abstract fun getNewPickEditFieldFragment(collectibles: TIntList): PickEditFieldFragment

    /**
     * Negative pops the edit fragment off the back stack, which returns to the picker. Neutral
     * only closes the dialog. Positive finds the edit fragment by tag and starts its save.
     */
    private val unsavedOnButtonClickListener = object : ThreeButtonDialogFragment.OnButtonClickListener {
        override fun onNegativeButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            supportFragmentManager.popBackStack()
        }

        override fun onNeutralButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            dialogFragment.dismiss()
        }

        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDIT_MULTIPLE) as? EditMultipleFragment<*>)?.startSaveProcedure()
        }
    }

    open fun getCollectibleSummaryString(collectibleIds: TIntList): String {
       // For example, with 3 ids this gives "3 " followed by whatever collNameLowerCaseForCount(3)
       // returns.
       return "${collectibleIds.size()} ${appConstants.collNameLowerCaseForCount(collectibleIds.size())}"
    }

    fun showLoading() {
        loadingFrameLayout.visibility = View.VISIBLE
    }

    fun hideLoading() {
        loadingFrameLayout.visibility = View.GONE
    }

    fun didSave() {
        AnalyticsHelper.logEvent("edit_multiple", null)
        setResult(1)
        finish()
    }

    fun didPushEditButtonWithSelection(editFields: List<EditMultipleOption>) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val editMultipleFragment = getNewEditMultipleFragment()
        editMultipleFragment.editOptions = editFields
        editMultipleFragment.collectibleIds = editMultipleIds

        fragmentTransaction.setCustomAnimations(
                R.anim.push_left_in, R.anim.push_left_out,
                R.anim.push_right_in, R.anim.push_right_out)
        // The back-stack entry is what lets back, and the dialog's negative button, return from
        // the edit fragment to the picker.
        fragmentTransaction.addToBackStack("hey")
        fragmentTransaction.replace(R.id.root_framelayout, editMultipleFragment, FRAGMENT_TAG_EDIT_MULTIPLE)
        fragmentTransaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // appConstants is set before super.onCreate, because fragments restored there may call
        // getCollectibleSummaryString, which reads this lateinit.
        appConstants = CLZApplication.instance.appConstants
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_multiple)
        setSupportActionBar(toolbar)

        // The overlay consumes every touch, so while it is visible the views underneath cannot be
        // used.
        loadingFrameLayout.setOnTouchListener { _, _ -> true }
        loadingFrameLayout.visibility = View.GONE

        if (intent != null) {
            // If the extra is missing, the list becomes empty rather than null.
            val editMultipleIdsArray = intent.getIntArrayExtra(EXTRA_EDIT_MULTIPLE_IDS) ?: IntArray(0)
            editMultipleIds = TIntArrayList(editMultipleIdsArray)
        }

        supportActionBar?.run {
            setDisplayHomeAsUpEnabled(true)
            // After recreation the edit fragment may already be restored, so the title is chosen
            // from what the fragment manager holds.
            title = if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDIT_MULTIPLE) != null) {
                "Edit ${getCollectibleSummaryString(TIntArrayList(editMultipleIds))}"
            } else {
                "Select edit fields"
            }
        }

        // Reusing a restored picker avoids adding a second copy on top of it after a configuration
        // change.
        pickEditFieldsFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_FIELD_PICKER) as? PickEditFieldFragment

        if (pickEditFieldsFragment == null) {
            pickEditFieldsFragment = getNewPickEditFieldFragment(editMultipleIds).also {
                // Add pickEditFieldsFragment
                supportFragmentManager.beginTransaction().add(R.id.root_framelayout, it, FRAGMENT_TAG_FIELD_PICKER).commit()
            }
        }

        // This keeps the title in step as the edit fragment is pushed or popped.
        supportFragmentManager.addOnBackStackChangedListener {
            var actionBar = supportActionBar ?: return@addOnBackStackChangedListener

            val editMultipleFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDIT_MULTIPLE)

            if (editMultipleFragment != null) {
                actionBar.title = "Edit ${getCollectibleSummaryString(TIntArrayList(editMultipleIds))}"
            } else {
                actionBar.title = "Select edit fields"
            }
        }

        findViewById<View>(R.id.coordinatorLayout).doOnApplyWindowInsetsPadding { v, insets, initialPadding ->
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Only the top padding grows by the system-bar inset, so content sits below the status
            // bar.
            v.updatePadding(top = initialPadding.top + systemBarInsets.top)
        }
    }

    override fun onBackPressed() {
        val editMultipleFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_EDIT_MULTIPLE) as? EditMultipleFragment<*>
        if (editMultipleFragment != null) {
            // Back is intercepted only when the edit fragment is showing and reports changes; in
            // every other case it proceeds normally.
            if (editMultipleFragment.hasUnsavedChanges()) {
                ThreeButtonDialogFragment.newInstance(
                        "Unsaved changes",
                        "You have unsaved changes, what would you like to do?", "Save Changes", "Cancel", "Discard Changes",
                        unsavedOnButtonClickListener)
                        .show(supportFragmentManager, FRAGMENT_TAG_UNSAVED)
                return
            }
        }
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            // Up routes through onBackPressed so it gets the same unsaved-changes check.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
