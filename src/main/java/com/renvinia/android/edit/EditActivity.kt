/*
 * Hosts an edit screen that either edits existing collectibles, stepping through a list of IDs, or
 * adds a new one manually. It shows the edit fragments chosen by a subclass as tabs in a
 * ViewPager. onCreate copies the launch intent into a SavedStateHandle-backed view model once,
 * then in a posted step wires every fragment and gives the tab list for the current mode to a
 * custom PagerAdapter. Fragments report field changes through one shared listener, which lets the
 * other tabs react and recomputes which tabs are visible. Menu actions check every tab, run the
 * subclass's async post-processing, write the fragments' values into the collectible and the
 * database, and set a result that the nested Contract turns back into an output object.
 */
package com.renvinia.android.edit

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.AnalyticsHelper
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.RoboORMSherlockActivity
import com.renvinia.android.add.PrefillData
import com.renvinia.android.database.Database
import com.renvinia.android.entity.Collectible
import com.renvinia.android.fragment.DirectExportNoSyncDialog
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.fragment.OldProgressDialogFragment
import com.renvinia.android.fragment.RoboORMSherlockDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.lookupitempicker.MultipleLookUpItemPickerFragment
import com.renvinia.android.lookupitempicker.SingleLookUpItemPickerFragment
import com.renvinia.android.util.CLZSnackBar
import com.renvinia.android.util.Prefs
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import kotlinx.coroutines.launch

abstract class EditActivity : RoboORMSherlockActivity(), OldProgressDialogFragment.OnCancelListener, ThreeButtonDialogFragment.OnButtonClickListener {
    /**
     * Keeps all screen state in the SavedStateHandle, so each property survives both recreation
     * and process death. Each getter falls back to a default when its key was never written: an
     * empty ID array, index 0, EDIT mode, or an enabled options menu.
     */
    class MyViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
        private val savedStateHandle: SavedStateHandle = savedStateHandle

        /**
         * IDs the user can step through with previous and next. collectibleIndex points into this
         * array, and saveActivityResult reads the entry at that index.
         */
        var collectibleIDS: IntArray
            get() = savedStateHandle["collectibleIDS"] ?: intArrayOf()
            set(value) = savedStateHandle.set("collectibleIDS", value)

        /**
         * fetchCollectibleFromDatabase reads collectibleIDS at this index only when the index is
         * below the array size.
         */
        var collectibleIndex: Int
            get() = savedStateHandle["collectibleIndex"] ?: 0
            set(value) = savedStateHandle.set("collectibleIndex", value)

        /**
         * Passed to getEditFragmentsForAddIndex to choose which tabs the add-manually flow shows.
         */
        var addOptionIndex: Int
            get() = savedStateHandle["addOptionIndex"] ?: 0
            set(value) = savedStateHandle.set("addOptionIndex", value)

        /**
         * Decides the tabs, the menu resource, the back-press dialog and which extras
         * saveActivityResult writes.
         */
        var editMode: EditMode
            get() = savedStateHandle["editMode"] ?: EditMode.EDIT
            set(value) = savedStateHandle.set("editMode", value)

        /**
         * Handed to every fragment from getAllEditFragments before any tab list is built. It is
         * null when the intent carried no prefill extra.
         */
        var editPrefillValues: EditPrefillValues?
            get() = savedStateHandle["editPrefillValues"]
            set(value)  = savedStateHandle.set("editPrefillValues", value)

        // state
        var hasSavedChanges: Boolean
            get() = savedStateHandle["hasSavedChanges"] ?: false
            set(value) = savedStateHandle.set("hasSavedChanges", value)

        /**
         * Written in onPageSelected and restored without animation at the end of the posted setup
         * in onCreate, so a recreated screen reopens the same tab.
         */
        var viewPagerIndex: Int
            get() = savedStateHandle["viewPagerIndex"] ?: 0
            set(value) = savedStateHandle.set("viewPagerIndex", value)

        /**
         * Cleared for 1000 ms by temporarilyDisableMenu. While it is false, onCreateOptionsMenu
         * hides previous, next and save.
         */
        var optionsMenuEnabled: Boolean
            get() = savedStateHandle["optionsMenuEnabled"] ?: true
            set(value) = savedStateHandle.set("optionsMenuEnabled", value)

        /**
         * Set at the end of the first posted setup. Once it is true, a recreated activity neither
         * re-reads the intent nor reloads field values from the database into the fragments.
         */
        var didLoadInitially: Boolean
            get() = savedStateHandle["didLoadInitially"] ?: false
            set(value) = savedStateHandle.set("didLoadInitially", value)

        /**
         * Filled only by the add-manually save and returned as an extra by saveActivityResult.
         */
        var snackBarMessage: String?
            get() = savedStateHandle["snackBarMessage"]
            set(value) = savedStateHandle.set("snackBarMessage", value)

        /**
         * ID of the row inserted by the add-manually save. It stays null in EDIT mode.
         */
        var lastAddedCollectibleID: Int?
            get() = savedStateHandle["lastAddedCollectibleID"]
            set(value) = savedStateHandle.set("lastAddedCollectibleID", value)

        /**
         * Set just before a confirmed delete so the result sent back reports the removal.
         */
        var didDelete: Boolean
            get() = savedStateHandle["didDelete"] ?: false
            set(value) = savedStateHandle.set("didDelete", value)
    }

    /**
     * Assigned in onCreate before anything reads it.
     */
    internal lateinit var viewModel: MyViewModel

    private lateinit var database: Database
    private lateinit var appConstants: AppConstants
    private lateinit var prefs: Prefs
    private lateinit var iapHelper: IapHelper
    private lateinit var toolbar: Toolbar
    private lateinit var tabLayout: TabLayout
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var viewPager: ViewPager
    private lateinit var adapter: Adaptor
    /**
     * Nullable because setExpandAppBar only acts when the layout contains an app bar.
     */
    private var appBarLayout: AppBarLayout? = null
    /**
     * Tabs currently shown, in page order. Every page index from the ViewPager indexes into this
     * list, and the list is replaced whole when the collectible changes or a field change alters
     * which tabs apply.
     */
    private var currentEditTabs: List<EditBaseFragment> = listOf()

    /**
     * The collectible being edited, or the newly inserted one during an add-manually save.
     * saveCurrentEdits does nothing while it is null.
     */
    protected var currentCollectible: Collectible? = null

    /**
     * Every fragment the subclass can show. It is used to set the listener, prefill data and
     * loaded values, including on fragments that are not currently shown as tabs.
     */
    abstract fun getAllEditFragments(): List<EditBaseFragment>
    abstract fun getEditFragmentsForAddIndex(addIndex: Int): List<EditBaseFragment?>
    abstract fun getPrefillData(): PrefillData

    /**
     * The returned list is cast to a list of non-null fragments before use, so its entries are
     * expected to be non-null.
     */
    abstract fun getEditFragmentsForCollectible(collectible: Collectible): List<EditBaseFragment?>

    /**
     * Receives the current tabs after a field change and returns the tabs that should now be
     * visible.
     */
    abstract fun getEditFragmentsForCurrentData(fragments: List<EditBaseFragment>): List<EditBaseFragment?>
    /**
     * Awaited inside lifecycleScope before saveCurrentEdits in every save path, so it finishes
     * before any values are written.
     */
    abstract suspend fun performAsyncPostProcessing()

    /**
     * Application-wide services are assigned before super.onCreate, so they are set for any code
     * that runs during the super call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        database = CLZApplication.instance.database
        appConstants = CLZApplication.instance.appConstants
        prefs = CLZApplication.instance.prefs
        iapHelper = CLZApplication.instance.iapHelper
        super.onCreate(savedInstanceState)

        viewModel =  ViewModelProvider(this).get(MyViewModel::class.java)
        setContentView(R.layout.activity_edit)

        coordinatorLayout = findViewById<View>(R.id.coordinatorLayout) as CoordinatorLayout
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        tabLayout = findViewById<View>(R.id.tabLayout) as TabLayout
        viewPager = findViewById<View>(R.id.viewPager) as ViewPager

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        appBarLayout = findViewById(R.id.appBarLayout)

        // Extract important variables from intent
        if (intent != null) {
            // Runs only on the first creation. On recreation the view model already holds this
            // state, and re-reading the intent would reset the index reached with previous and
            // next.
            if (!viewModel.didLoadInitially) {
                viewModel.collectibleIndex = intent.getIntExtra(EXTRA_COLLECTIBLE_INDEX, -1)
                viewModel.collectibleIDS = intent.getIntArrayExtra(EXTRA_COLLECTIBLEID_ARRAY) ?: IntArray(0)
                // After this line the intent no longer carries the IDs. The view model's copy is
                // the only source from here on.
                intent.putExtra(EXTRA_COLLECTIBLEID_ARRAY, IntArray(0))
                // A missing or wrongly typed edit mode throws, so every launch must supply one, as
                // Contract.createIntent does.
                viewModel.editMode = intent.getSerializableExtra(INTENT_EXTRA_EDIT_MODE) as? EditMode ?: throw Error("Edit screen needs an edit mode!")
                viewModel.addOptionIndex = intent.getIntExtra(INTENT_EXTRA_ADD_OPTION_INDEX, 0)
                viewModel.editPrefillValues = intent.getSerializableExtra(INTENT_EXTRA_PREFILL) as? EditPrefillValues
            }
        }

        // Selecting a tab by tapping hides the keyboard and moves focus away from the old tab's
        // field.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                clearFocusAndDismissKeyboard()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })

        // With a limit this large, pages are not destroyed as the user swipes. destroyItem runs
        // only when getItemPosition reports a page as gone.
        viewPager.offscreenPageLimit = 999
        viewPager.currentItem = 0
        adapter = Adaptor()
        viewPager.adapter = adapter

        // Builds the tabs from the adapter, so tab titles come from getPageTitle and follow each
        // setNewEditTabs.
        tabLayout.setupWithViewPager(viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Page this listener last treated as active. It starts at 0 to match the initial
            // currentItem.
            var currentPosition: Int = 0
            override fun onPageScrollStateChanged(state: Int) {
                // Clears focus as soon as a swipe begins, before the new page settles.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    val view = findViewById<View>(android.R.id.content)

                    val focusedChild = view?.findFocus()
                    focusedChild?.clearFocus()
                }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageSelected(position: Int) {
                val editTabsList = currentEditTabs
                // Positions outside the current tab list are ignored.
                if (position >= 0 && position < editTabsList.size) {
                    // Notifies fragments only on a real change, with the old page made inactive
                    // before the new one is made active. Example: moving from page 0 to page 2
                    // calls inactive on tab 0, then active on tab 2.
                    if (currentPosition != position) {
                        val previousFragment: EditBaseFragment? = editTabsList.getOrNull(currentPosition)
                        previousFragment?.editFragmentWillBecomeInactive()

                        currentPosition = position
                        val newFragment: EditBaseFragment? = editTabsList[currentPosition]
                        newFragment?.editFragmentWillBecomeActive()
                    }

                    currentEditTabs[position].view?.requestLayout()

                    viewModel.viewPagerIndex = position
                }
            }
        })

        val backgroundLinearLayout = findViewById<LinearLayout>(R.id.backgroundLinearLayout)

        // Because the insets are requested for the union of system bars, cutout and keyboard, each
        // side holds the largest of them. The coordinator is padded at the top, and the background
        // layout is padded at the bottom by the larger of the navigation bar and the keyboard. The
        // insets are returned unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.coordinatorLayout)) { view, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout() or WindowInsetsCompat.Type.ime())
            view.updatePadding(top = systemInsets.top)
            backgroundLinearLayout!!.updatePadding(bottom = systemInsets.bottom)

            insets
        }

        // Posted, so this runs on a later main-thread pass after onCreate returns. The listener,
        // prefill values and prefill data are set on every fragment first, before any tab list is
        // built or values are loaded.
        viewPager.post {
            for(fragment in getAllEditFragments()) {
                fragment.editFragmentListener = editFragmentListener
                fragment.editPrefillValues = viewModel.editPrefillValues
                fragment.prefillData = getPrefillData()
            }

            if (viewModel.editMode == EditMode.EDIT) {
                // In EDIT mode a collectible must exist. The !! throws when the index is past the
                // ID array or the database returns null.
                currentCollectible = fetchCollectibleFromDatabase()
                currentEditTabs = getEditFragmentsForCollectible(currentCollectible!!) as List<EditBaseFragment>

                adapter.setNewEditTabs(currentEditTabs)

                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                updateActionbarTitle()

                // After recreation loading is skipped, so database values do not overwrite what
                // the fragments currently hold.
                if (!viewModel.didLoadInitially) {
                    loadCollectibleInEditFragment()
                }
            } else if (viewModel.editMode == EditMode.ADD_MANUALLY) {
                // The flag is set on every fragment, not only on the tabs picked for the add
                // option.
                for (fragment in getAllEditFragments()) {
                    fragment.inAddManuallyMode = true
                }
                currentEditTabs = getEditFragmentsForAddIndex(viewModel.addOptionIndex) as List<EditBaseFragment>
                adapter.setNewEditTabs(currentEditTabs)
                updateActionbarTitle()
            }

            viewModel.didLoadInitially = true
            // Restores the last remembered tab after the adapter has its pages. The index is 0 on
            // a first launch.
            viewPager.setCurrentItem(viewModel.viewPagerIndex, false)
        }
    }

    /**
     * Returns null when collectibleIndex is at or past the end of the array. Example: index 3 with
     * three IDs returns null.
     */
    private fun fetchCollectibleFromDatabase(): Collectible? {
        return if (viewModel.collectibleIndex < viewModel.collectibleIDS.size) {
            database.getCollectible(viewModel.collectibleIDS[viewModel.collectibleIndex])
        } else null
    }

    /**
     * Resets each fragment, binds it to the collectible and fills its fields. recordInitialValues
     * comes last, so the loaded values become the fragment's starting point rather than the
     * cleared state.
     */
    private fun loadCollectibleInEditFragment() {
        val currentCollectible = currentCollectible ?: return

        for (fragment in getAllEditFragments()) {
            fragment.clearViews()
            fragment.collectible = currentCollectible
            fragment.loadFromCollectible(currentCollectible)
            fragment.recordInitialValues()
        }
    }

    private fun updateTitle(value: String) {

    }

    /**
     * Nothing changes when the mode is EDIT but no collectible is loaded. Both modes leave the
     * title empty and show the text in the subtitle.
     */
    private fun updateActionbarTitle() {
        if (viewModel.editMode == EditMode.EDIT && currentCollectible != null) {
            supportActionBar?.title = null

            val subTitle = "Edit " + getNameForCollectible(currentCollectible!!)
            supportActionBar?.subtitle = subTitle
        } else if (viewModel.editMode == EditMode.ADD_MANUALLY) {
            supportActionBar?.title = null
            supportActionBar?.subtitle = "Add manually"
        }
    }

    /**
     * Subclasses can override this to name a particular collectible. The default is the generic
     * collectible name.
     */
    open fun getNameForCollectible(collectible: Collectible): String {
        return appConstants.collectibleName
    }

    /**
     * Shows the dialog only while the fragment manager has not saved its state, because committing
     * a fragment after state is saved throws.
     */
    protected fun showAsDialogOnLarge(dialog: RoboORMSherlockDialogFragment, tag: String?, layoutId: Int) {
        if (!supportFragmentManager.isStateSaved) {
            dialog.show(supportFragmentManager, tag)
        }
    }

    /**
     * Shared by every fragment from getAllEditFragments. Each push request first hides the
     * keyboard.
     */
    private val editFragmentListener: EditBaseFragment.EditFragmentListener = object : EditBaseFragment.EditFragmentListener {
        override fun requestPushMultipleValueFragment(fragment: MultipleLookUpItemPickerFragment, tag: String) {
            clearFocusAndDismissKeyboard()
        }

        override fun requestPushSingleLookUpItemPickerFragment(fragment: SingleLookUpItemPickerFragment, tag: String) {
            clearFocusAndDismissKeyboard()
        }

        override fun requestPushPickItemDetailFromBottom(fragment: ManagePickListDetailFragment, tag: String) {
            clearFocusAndDismissKeyboard()
            showAsDialogOnLarge(fragment, tag, R.id.fragment_root)
            updateTitle(fragment.windowTitle())
        }

        override fun setExpandAppBar(expand: Boolean) {
            appBarLayout?.setExpanded(expand, true)
        }

        // Tells every other shown tab about the change first, then asks the subclass which tabs
        // fit the new data and gives that list to the adapter. A single field edit can therefore
        // add or remove tabs.
        override fun didChangeValueForField(baseEditFragment: EditBaseFragment, fieldName: String) {
            for (fragment in currentEditTabs) {
                if (fragment != baseEditFragment) {
                    fragment.otherFragmentDidChangeValueForField(baseEditFragment, fieldName)
                }
            }

            currentEditTabs = getEditFragmentsForCurrentData(currentEditTabs) as List<EditBaseFragment>
            adapter.setNewEditTabs(currentEditTabs)
        }

        override fun shouldShowIndeterminateProgress() {
            showIndeterminateLoadingDialog()
        }

        override fun shouldHideIndeterminateProgress() {
            hideIndeterminateLoadingDialog()
        }
    }

    /**
     * Hides the keyboard only when some view inside the coordinator holds focus. It then moves
     * focus to the coordinator itself so no field stays focused.
     */
    fun clearFocusAndDismissKeyboard() {
        val view = coordinatorLayout.findFocus()
        if (view != null) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
        coordinatorLayout.requestFocus()
    }

    /**
     * Sizes the window as soon as it is attached. onConfigurationChanged repeats the sizing after
     * rotation or other configuration changes.
     */
    override fun onAttachedToWindow() {
        resizeWindow()
        super.onAttachedToWindow()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        resizeWindow()
    }

    /**
     * Only large layouts are resized, to look like a dialog: width is 95% of the screen capped at
     * 800 dp, and height is 90%. Example: if the cap comes to 1600 px, a 2000 × 1200 px screen
     * gives 1900 capped to 1600 px wide and 1080 px high.
     */
    private fun resizeWindow() {
        val resources: Resources = resources

        val isBigScreen = resources.getBoolean(R.bool.large_layout)
        if (isBigScreen) {
            val sizeInDp = 800
            val sizeInPx: Int = CLZUtils.convertDpToPixel(sizeInDp)

            val metrics: DisplayMetrics = resources.displayMetrics
            val screenWidth = metrics.widthPixels
            val screenHeight: Int = metrics.heightPixels

            var newWidth = screenWidth * 95 / 100
            if (newWidth > sizeInPx) {
                newWidth = sizeInPx
            }

            val newHeight = screenHeight * 90 / 100

            window.setLayout(newWidth, newHeight)
        }
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the page-change listener added in onCreate.
        viewPager.clearOnPageChangeListeners()
    }

    /**
     * In EDIT mode, previous shows only past index 0 and next only before the last ID. Example:
     * index 2 with three IDs hides next. All three items are hidden while optionsMenuEnabled is
     * false. Add mode uses its own menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (viewModel.editMode == EditMode.EDIT) {
            menuInflater.inflate(R.menu.menu_edit, menu)

            val prevItem = menu.findItem(R.id.edit_menu_prev)
            val nextItem = menu.findItem(R.id.edit_menu_next)
            val saveItem = menu.findItem(R.id.edit_menu_save)

            val canShowPrev = viewModel.optionsMenuEnabled && viewModel.collectibleIndex > 0
            setEnabled(prevItem, canShowPrev)

            val canShowNext = viewModel.optionsMenuEnabled && viewModel.collectibleIndex < viewModel.collectibleIDS.size - 1
            setEnabled(nextItem, canShowNext)

            setEnabled(saveItem, viewModel.optionsMenuEnabled)

        } else {
            menuInflater.inflate(R.menu.add_manually, menu)
        }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Visibility always follows the enabled state, so a disabled item is also hidden.
     */
    private fun setEnabled(menuItem: MenuItem, enabled: Boolean) {
        if (enabled) {
            menuItem.setEnabled(true)
            menuItem.setVisible(true)
        } else {
            menuItem.setEnabled(false)
            menuItem.setVisible(false)
        }
    }

    /**
     * The positive button sets didDelete and writes the result before removing anything. The ID is
     * read before deletion, and the ID array is unchanged, so saveActivityResult still finds it.
     * The ID is recorded as deleted before the row is removed, then the screen closes.
     */
    private val deleteOnButtonClickListener: ThreeButtonDialogFragment.OnButtonClickListener = object : ThreeButtonDialogFragment.OnButtonClickListener {
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            val collectibleID = viewModel.collectibleIDS[viewModel.collectibleIndex]
            viewModel.didDelete = true
            saveActivityResult()
            database.addToDeleted(collectibleID)
            database.deleteCollectible(collectibleID)
            finish()
        }

        override fun onNeutralButtonClicked(dialogFragment: ThreeButtonDialogFragment) { }
        override fun onNegativeButtonClicked(dialogFragment: ThreeButtonDialogFragment) { }
    }

    /**
     * Used by the EDIT-mode unsaved-changes dialog. Neutral only closes the dialog and keeps the
     * screen open. Positive saves exactly like the save menu item. Negative finishes without
     * saving and returns whatever hasSavedChanges already holds.
     */
    private val unsavedOnButtonClickListener: ThreeButtonDialogFragment.OnButtonClickListener = object : ThreeButtonDialogFragment.OnButtonClickListener {
        override fun onNeutralButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            dialogFragment.dismiss()
        }

        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            lifecycleScope.launch {
                performAsyncPostProcessing()

                saveCurrentEdits()
                viewModel.hasSavedChanges = true
                saveActivityResult()

                AnalyticsHelper.logEvent("edit_single", null)
                finish()
            }
        }

        override fun onNegativeButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            saveActivityResult()
            finish()
        }
    }

    /**
     * Up behaves like back, so it goes through the unsaved-changes checks in onBackPressed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        if (item.itemId == R.id.edit_menu_save) {
            // When any tab refuses, nothing is saved and the first message from cantSaveMessage is
            // shown instead.
            if (canSave()) {
                lifecycleScope.launch {
                    performAsyncPostProcessing()
                    saveCurrentEdits()
                    viewModel.hasSavedChanges = true
                    saveActivityResult()

                    AnalyticsHelper.logEvent("edit_single", null)
                    finish()
                }
            } else {
                CLZSnackBar.showSnackBar(this, cantSaveMessage(), 0)
            }
            return true
        } else if (item.itemId == R.id.edit_menu_prev) {
            // Every tab must allow saving, even when nothing changed. Edits are saved first only
            // when some tab reports modified fields; otherwise the screen switches directly.
            if (canSave()) {
                if (hasUnsavedChanges()) {
                    lifecycleScope.launch {
                        performAsyncPostProcessing()

                        saveCurrentEdits()
                        viewModel.hasSavedChanges = true
                        saveActivityResult()

                        showPreviousCollectible()

                        AnalyticsHelper.logEvent("edit_single", null)
                    }
                } else {
                    showPreviousCollectible()
                }
            } else {
                CLZSnackBar.showSnackBar(this, cantSaveMessage(), 0)
            }
            return true
        } else if (item.itemId == R.id.edit_menu_next) {
            // Same flow as previous, but it moves forward through the IDs.
            if (canSave()) {
                if (hasUnsavedChanges()) {
                    lifecycleScope.launch {
                        performAsyncPostProcessing()
                        saveCurrentEdits()
                        viewModel.hasSavedChanges = true
                        saveActivityResult()

                        showNextCollectible()

                        AnalyticsHelper.logEvent("edit_single", null)
                    }
                } else {
                    showNextCollectible()
                }
            } else {
                CLZSnackBar.showSnackBar(this, cantSaveMessage(), 0)
            }
            return true
        } else if (item.itemId == R.id.edit_menu_delete) {
            // The confirmation dialog uses deleteOnButtonClickListener; only its positive button
            // acts.
            val message = "Are you sure you want to remove this " + appConstants.collectibleName.lowercase() + "?"
            val fragment: ThreeButtonDialogFragment = ThreeButtonDialogFragment.newInstance(null, message, "Remove", "Cancel", null, deleteOnButtonClickListener)
            fragment.show(supportFragmentManager, FRAGMENT_TAG_DELETE)
            return true
        } else if (item.itemId == R.id.add_manually_save) {
            if (canSave()) {
                // In free mode, adding when the stored count has reached the limit opens the
                // purchase screen instead of inserting. Example: a limit of 100 with 100 stored
                // collectibles blocks the add.
                if (iapHelper.license.isInFreeMode) {
                    val totalNumber = database.totalNumberOfCollectibles
                    if (totalNumber >= appConstants.freeModeMaxCollectibles) {
                        val iapActiviyClass: Class<*> = appConstants.iapActivityClass
                        startActivityForResult(Intent(this, iapActiviyClass), 3813)

                        saveActivityResult()

                        return super.onOptionsItemSelected(item)
                    }
                }

                // The new row becomes currentCollectible before saveCurrentEdits, because that
                // method writes into currentCollectible. The sub-collection for the current
                // collection hash is set afterwards and saved again.
                val newCollectible = database.insertNewCollectible()
                if (newCollectible != null) {
                    currentCollectible = newCollectible
                    currentCollectible?.setDirty(true)

                    saveCurrentEdits()

                    viewModel.lastAddedCollectibleID = newCollectible.id

                    currentCollectible?.setSubCollection(database.getSubCollectionForHash(prefs.currentCollectionHash))
                    database.saveCollectibleChanges(newCollectible)
                }

                // When the insert returns null, currentCollectible keeps its previous value. In
                // add mode that value starts as null, which produces the error message.
                viewModel.snackBarMessage = if (currentCollectible != null) getNameForCollectible(currentCollectible!!) + " added" else "Error while adding " + appConstants.collNameLowerCaseForCount(1)

                AnalyticsHelper.logEvent("add_manually", null)

                saveActivityResult()
                finish()
            } else {
                CLZSnackBar.showSnackBar(this, cantSaveMessage(), 0)
            }
        }

        // Items not handled above still refresh the result before the default handling.
        saveActivityResult()

        return super.onOptionsItemSelected(item)
    }

    /**
     * Moves forward clamped to the last ID; example: index 4 with five IDs stays 4. It rebuilds
     * the tabs for the new collectible, reloads their values, and restores the same page number in
     * a post after the adapter update. hasSavedChanges is set on every switch.
     */
    private fun showNextCollectible() {
        val currentPosition = viewPager.currentItem
        ++viewModel.collectibleIndex
        if (viewModel.collectibleIndex >= viewModel.collectibleIDS.size) {
            viewModel.collectibleIndex = viewModel.collectibleIDS.size - 1
        }

        currentCollectible = fetchCollectibleFromDatabase()
        currentEditTabs = getEditFragmentsForCollectible(currentCollectible!!) as List<EditBaseFragment>

        adapter.setNewEditTabs(currentEditTabs)
        loadCollectibleInEditFragment()

        supportInvalidateOptionsMenu()

        viewPager.post {
            viewPager.currentItem = currentPosition
            coordinatorLayout.invalidate()
        }

        viewModel.apply {
            hasSavedChanges = true
        }

        saveActivityResult()

        updateActionbarTitle()
        temporarilyDisableMenu()
    }

    /**
     * Mirror of showNextCollectible, clamped at index 0. The page number is restored in a post,
     * after the tabs and their values have been rebuilt.
     */
    private fun showPreviousCollectible() {
        val currentPosition = viewPager.currentItem
        --viewModel.collectibleIndex
        if (viewModel.collectibleIndex < 0) {
            viewModel.collectibleIndex = 0
        }

        currentCollectible = fetchCollectibleFromDatabase()
        currentEditTabs = getEditFragmentsForCollectible(currentCollectible!!) as List<EditBaseFragment>

        adapter.setNewEditTabs(currentEditTabs)
        loadCollectibleInEditFragment()

        viewPager.post {
            viewPager.currentItem = currentPosition
            coordinatorLayout.invalidate()
        }

        supportInvalidateOptionsMenu()

        viewModel.apply {
            hasSavedChanges = true
        }
        saveActivityResult()

        updateActionbarTitle()
        temporarilyDisableMenu()
    }

    /**
     * Rebuilds the menu twice: once at once with previous, next and save hidden, and again 1000 ms
     * later through a Handler on the current (main) thread's looper.
     */
    private fun temporarilyDisableMenu() {
        viewModel.optionsMenuEnabled = false
        supportInvalidateOptionsMenu()

        val handler = Handler()
        handler.postDelayed({
            viewModel.optionsMenuEnabled = true
            supportInvalidateOptionsMenu()
        }, 1000)
    }

    /**
     * Returns true only when every shown tab allows saving. An empty tab list returns true.
     */
    private fun canSave(): Boolean {
        for(editTab in currentEditTabs) {
            if (!editTab.canSave()) {
                return false
            }
        }

        return true
    }

    /**
     * Messages are collected in tab order, and only the first is returned. The result is null when
     * no tab reports one.
     */
    private fun cantSaveMessage(): String? {
        val messages = mutableListOf<String>()

        for(editTab in currentEditTabs) {
            messages.addAll(editTab.cantSaveMessages)
        }

        return messages.firstOrNull()
    }

    /**
     * Assumes the pager's current item is a valid index into currentEditTabs.
     */
    private fun currentEditTab(): EditBaseFragment {
        return currentEditTabs[viewPager.currentItem]
    }

    /**
     * Back is handled in order: the current tab's own back stack, then the activity's fragment
     * back stack, then the unsaved-changes dialog for the mode, then the default action.
     */
    override fun onBackPressed() {
        val currentEditTab = currentEditTab()
        if (currentEditTab.canPopBackStack()) {
            currentEditTab.popBackStack()
            return
        }

        updateActionbarTitle()

        if (supportFragmentManager.backStackEntryCount >= 1) {
            super.onBackPressed()
            return
        }

        if (viewModel.editMode == EditMode.EDIT && hasUnsavedChanges()) {
            val title = "Unsaved changes"
            val message = "You have unsaved changes, what would you like to do?"
            val positiveString = "Save Changes"
            val neutralString = "Cancel"
            val negativeString = "Discard Changes"
            // The three-button EDIT dialog is handled by unsavedOnButtonClickListener.
            unsavedChangesDialog = ThreeButtonDialogFragment.newInstance(title, message, positiveString, neutralString, negativeString, unsavedOnButtonClickListener)
            unsavedChangesDialog?.show(supportFragmentManager, FRAGMENT_TAG_UNSAVED)
            return
        }

        if (viewModel.editMode == EditMode.ADD_MANUALLY && hasUnsavedAddManuallyChanges()) {
            val singularCollectibleName = appConstants.collNameLowerCaseForCount(1)
            val title = "Unsaved changes"
            val message = "You haven't added this " + singularCollectibleName + " yet. Are you sure you want to cancel adding this " + appConstants.collNameLowerCaseForCount(1) + "?"
            val positiveString = "Yes"
            val neutralString = null
            val negativeString = "No"
            // The add-mode dialog reports to this activity. Its positive button leaves without
            // adding, and its negative button keeps the screen.
            unsavedChangesDialog = ThreeButtonDialogFragment.newInstance(title, message, positiveString, neutralString, negativeString, this)
            unsavedChangesDialog?.show(supportFragmentManager, FRAGMENT_TAG_UNSAVED)
            return
        }

        super.onBackPressed()
    }

    /**
     * Validates every tab before checking, so validation runs before modifiedFieldNames is read.
     * Only the shown tabs are considered.
     */
    private fun hasUnsavedChanges(): Boolean {
        validateInputs()

        for (fragment in currentEditTabs) {
            if (fragment.modifiedFieldNames.isNotEmpty()) {
                return true
            }
        }

        return false
    }

    /**
     * Same check as hasUnsavedChanges but without running validation first.
     */
    private fun hasUnsavedAddManuallyChanges(): Boolean {
        for (fragment in currentEditTabs) {
            if (fragment.modifiedFieldNames.isNotEmpty()) {
                return true
            }
        }

        return false
    }

    private fun validateInputs() {
        for (fragment in currentEditTabs) {
            fragment.validateInputs()
        }
    }

    /**
     * Validates, has each shown tab write into the collectible, syncs duplicate fields, marks the
     * collectible dirty and saves it. Fragments not shown as tabs write nothing, and without a
     * current collectible nothing happens after validation.
     */
    internal fun saveCurrentEdits() {
        validateInputs()

        val currentCollectible = currentCollectible ?: return

        for (fragment in currentEditTabs) {
            fragment.saveToCollectible(currentCollectible)
        }

        currentCollectible.syncDuplicateFields()
        currentCollectible.setDirty(true)

        database.saveCollectibleChanges(currentCollectible)
    }

    /**
     * Lets the activity's own button callbacks react only to the dialog it created itself.
     */
    private var unsavedChangesDialog: ThreeButtonDialogFragment? = null

    override fun onProgressFragmentCancel(progressFragment: OldProgressDialogFragment) {}

    override fun onNegativeButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
        if (dialogFragment == unsavedChangesDialog) {
            unsavedChangesDialog = null
        }
    }

    override fun onNeutralButtonClicked(dialogFragment: ThreeButtonDialogFragment) {}

    /**
     * Calls super.onBackPressed directly, so the tab back stack and unsaved-change checks in the
     * override are not repeated.
     */
    override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
        if (dialogFragment == unsavedChangesDialog) {
            unsavedChangesDialog = null
            super.onBackPressed()
        }
    }

    /**
     * The request-code constants are used as result codes here. EDIT mode returns the saved flag,
     * the ID at the current index and the delete flag. Add mode returns the snackbar message and
     * the last added ID, both of which may be null.
     */
    internal fun saveActivityResult() {
        val intent = Intent()

        if (viewModel.editMode == EditMode.EDIT) {
            intent.putExtra(RESULT_SAVED_CHANGES, viewModel.hasSavedChanges)
            intent.putExtra(RESULT_COLLECTIBLE_ID, viewModel.collectibleIDS[viewModel.collectibleIndex])
            intent.putExtra(RESULT_DID_DELETE, viewModel.didDelete)
            setResult(REQUEST_CODE_EDIT_ACTIVITY, intent)
        } else if (viewModel.editMode == EditMode.ADD_MANUALLY) {
            intent.putExtra("ACTIVITY_RESULT_SNACKBARMESSAGE", viewModel.snackBarMessage)
            intent.putExtra("ACTIVITY_RESULT_LASTADDEDID", viewModel.lastAddedCollectibleID)
            setResult(REQUEST_CODE_ADD_MANUALLY, intent)
        }
    }

    /**
     * Checks on every resume whether the direct-export dialog should be shown.
     */
    override fun onResume() {
        super.onResume()

        val directExportNoSyncFragment = DirectExportNoSyncDialog()
        directExportNoSyncFragment.showIfNessecary(this, "derpo", prefs)
    }

    /**
     * Pages are the fragments' own views, added to and removed from the pager container directly.
     * Each fragment must already have a view, since requireView throws otherwise.
     */
    private class Adaptor : PagerAdapter() {
        private var newEditTabs: List<EditBaseFragment> = listOf()
        private var oldEditTabs: List<EditBaseFragment> = listOf()

        override fun getCount(): Int {
            return newEditTabs.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            val title = newEditTabs[position].tabTitle
            return title
        }

        /**
         * Tells the pager after notifyDataSetChanged what became of a page: dropped from the list
         * means POSITION_NONE and destruction, the same index as before means unchanged, and a
         * move returns the new index. Example: old [A, B, C] and new [A, C] give A unchanged, B
         * none, and C 1.
         */
        override fun getItemPosition(obj: Any): Int {
            val oldPosition = oldEditTabs.indexOf(obj)
            val newPosition = newEditTabs.indexOf(obj)

            if (newPosition == -1) {
                return POSITION_NONE
            }

            return if (newPosition == oldPosition) {
                POSITION_UNCHANGED
            } else {
                newPosition
            }
        }

        /**
         * oldEditTabs is replaced only after notifyDataSetChanged, so getItemPosition compares
         * against the previous list during the update.
         */
        fun setNewEditTabs(newEditTabs: List<EditBaseFragment>) {
            this.newEditTabs = newEditTabs

            notifyDataSetChanged()

            oldEditTabs = this.newEditTabs
        }

        override fun startUpdate(container: ViewGroup) {
            super.startUpdate(container)
        }

        override fun finishUpdate(container: ViewGroup) {
            super.finishUpdate(container)
        }

        /**
         * Identity check, because each page object is the fragment whose view was added in
         * instantiateItem.
         */
        override fun isViewFromObject(view: View, o: Any): Boolean {
            return view === (o as EditBaseFragment).view
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val fragment = newEditTabs[position]
            container.addView(fragment.requireView())

            return fragment
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            val fragment = `object` as EditBaseFragment
            container.removeView(fragment.requireView())
        }
    }

    companion object {
        private const val FRAGMENT_TAG_DELETE: String = "FRAGMENT_TAG_DELETE"
        private const val FRAGMENT_TAG_UNSAVED: String = "FRAGMENT_TAG_UNSAVED"

        const val ITEM_EDITED: Int = 135

        /**
         * saveActivityResult sends these as result codes, and parseResult does not read them.
         */
        const val REQUEST_CODE_ADD_MANUALLY: Int = 45
        const val REQUEST_CODE_EDIT_ACTIVITY: Int = 93

        const val PERMISSION_REQUEST_CODE_GALLERY: Int = 463
        const val PERMISSION_REQUEST_CODE_CAMERA: Int = 274
        const val PERMISSION_REQUEST_READ_GALLERY: Int = 355

        const val EXTRA_COLLECTIBLE_INDEX: String = "EXTRA_COLLECTIBLE_INDEX"
        const val EXTRA_COLLECTIBLEID_ARRAY: String = "EXTRA_COLLECTIBLEID_ARRAY"

        const val INTENT_EXTRA_EDIT_MODE = "INTENT_EXTRA_EDIT_MODE"
        const val INTENT_EXTRA_ADD_OPTION_INDEX = "INTENT_EXTRA_ADD_OPTION_INDEX"
        const val INTENT_EXTRA_PREFILL = "INTENT_EXTRA_PREFILL"

        const val RESULT_COLLECTIBLE_ID: String = "RESULT_COLLECTIBLE_ID"
        const val RESULT_DID_DELETE: String = "RESULT_DID_DELETE"
        const val RESULT_SAVED_CHANGES: String = "RESULT_SAVED_CHANGES"
    }

    enum class EditMode {
        EDIT,
        ADD_MANUALLY
    }

    /**
     * Launch parameters. Contract.createIntent turns each field into one extra that onCreate
     * reads.
     */
    data class EditActivityInput(
        val editActivityClass: Class<out EditActivity>,
        val collectibleIndex: Int,
        val collectibleIds: Array<Int>,
        val editMode: EditMode,
        val editOptionIndex: Int,
        val prefillValues: EditPrefillValues,
    )

    /**
     * Built by parseResult. The EDIT fields and the add fields are all filled, and those not sent
     * for the mode keep their defaults.
     */
    data class EditActivityOutput(
        val hasSavedChanges: Boolean,
        val collectibleId: Int,
        val didDelete: Boolean,
        val snackBarMessage: String?,
        val lastAddedCollectibleId: Int,
    )

    class Contract : ActivityResultContract<EditActivityInput, EditActivityOutput>() {
        override fun createIntent(context: Context, input: EditActivityInput): Intent {
            return Intent(context, input.editActivityClass).apply {
                putExtra(EXTRA_COLLECTIBLE_INDEX, input.collectibleIndex)
                // Converted to an IntArray because onCreate reads the IDs with getIntArrayExtra.
                putExtra(EXTRA_COLLECTIBLEID_ARRAY, input.collectibleIds.toIntArray())
                putExtra(EditActivity.INTENT_EXTRA_EDIT_MODE, input.editMode)
                putExtra(EditActivity.INTENT_EXTRA_ADD_OPTION_INDEX, input.editOptionIndex)
                putExtra(EditActivity.INTENT_EXTRA_PREFILL, input.prefillValues)
            }
        }

        /**
         * The result code is ignored and only extras are read. A null intent or missing extras
         * give false, 0 and null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): EditActivityOutput {
            val hasSavedChanges: Boolean = intent?.getBooleanExtra(RESULT_SAVED_CHANGES, false) ?: false
            val collectibleId: Int = intent?.getIntExtra(RESULT_COLLECTIBLE_ID, 0) ?: 0
            val didDelete = intent?.getBooleanExtra(RESULT_DID_DELETE, false) ?: false
            val snackBarMessage: String? = intent?.getStringExtra("ACTIVITY_RESULT_SNACKBARMESSAGE")
            val addedId = intent?.getIntExtra("ACTIVITY_RESULT_LASTADDEDID", 0) ?: 0

            return EditActivityOutput(
                hasSavedChanges,
                collectibleId,
                didDelete,
                snackBarMessage,
                addedId
            )
        }
    }
}
