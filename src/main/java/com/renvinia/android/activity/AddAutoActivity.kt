/*
 * Hosts the tabbed screen for adding collectibles from online search results or by manual entry.
 * Subclasses supply the tabs, the edit and prefill screens, the add service class and the extra
 * result data. Each AddTab reports back through mAddTabListener, which does several jobs: it
 * enforces the free-mode limit, sends results either to a prefill screen or straight to
 * startAdding, counts loading requests, maps response errors to dialogs and launches the manual
 * edit screen. Adding runs in a started and bound AddSearchResultsService. That service reports
 * progress and completion through this class's listener callbacks, which drive a progress dialog
 * and then reset the active tab. mCurrentTabIndex follows the ViewPager and picks the tab that
 * every callback acts on, and recordResults refreshes the activity result after each add.
 */
package com.renvinia.android.activity

import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Paint
import android.graphics.Typeface
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.StyleSpan
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.viewpager.widget.ViewPager
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.AnalyticsHelper
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.showSafely
import com.renvinia.android.add.AddAutoAddButton
import com.renvinia.android.add.AddMenuDialogFragment
import com.renvinia.android.add.AddResult
import com.renvinia.android.add.AddResultCode
import com.renvinia.android.add.AddSearchResultsService
import com.renvinia.android.add.AddSearchResultsServiceOptions
import com.renvinia.android.add.PicassoWebImagePopUpFragment
import com.renvinia.android.add.PreFillActivity
import com.renvinia.android.add.PrefillActivityOptions
import com.renvinia.android.add.PrefillData
import com.renvinia.android.add.SearchResultBottomSheetFragment
import com.renvinia.android.database.Database
import com.renvinia.android.edit.EditActivity
import com.renvinia.android.edit.EditPrefillValues
import com.renvinia.android.edit.removeFromParent
import com.renvinia.android.entity.Collectible
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.AccountDialogFragment
import com.renvinia.android.fragment.DeterminateProgressDialogFragment
import com.renvinia.android.fragment.DirectExportNoSyncDialog
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.iap.License
import com.renvinia.android.interf.AddTab
import com.renvinia.android.search.SearchResponse
import com.renvinia.android.service.BackgroundRoboService
import com.renvinia.android.util.AccountLicenseUtil
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.CLZSnackBar
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.getShouldShowAddAutoAfterAddingPopUp
import com.renvinia.android.util.setShouldShowAddAutoAfterAddingPopUp
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.DeactivatableViewPager
import com.google.android.material.tabs.TabLayout
import java.util.ArrayList
import org.apache.commons.collections4.ListUtils
import org.greenrobot.eventbus.EventBus

/**
 * Besides the tab and service plumbing, the class is the add service's listener. It is also an NFC
 * reader callback whose onTagDiscovered is empty, so tags reaching it here cause no action.
 */
abstract class AddAutoActivity : RoboORMSherlockActivity(), AddSearchResultsService.AddSearchResultsServiceListener, NfcAdapter.ReaderCallback {
    /**
     * Shared with the search result bottom sheet; the layout change listener in onCreate writes
     * sheetMaxHeightPx into it from the current window height.
     */
    private val sheetSharedViewModel by viewModels<SearchResultBottomSheetFragment.SharedViewModel>()

    /**
     * Index of the tab treated as active. Only onCreate and the page change listener change it,
     * and currentAddTab indexes mAddTabList with it directly, so callers rely on it being in
     * range.
     */
    protected var mCurrentTabIndex = 0
    /**
     * Read from the Intent, clamped to at least 0, then passed to getNewAddTabsForAddIndex and to
     * the manual edit screen's input.
     */
    protected var mAddIndex = 0
    /**
     * -1 means nothing was added yet; recordResults then leaves ACTIVITY_RESULT_LASTADDEDID out of
     * the result Intent.
     */
    private var mLastAddedID = -1
    protected lateinit var viewPager: DeactivatableViewPager
    private lateinit var tabLayout: TabLayout

    private var mMyFragmentPagerAdapter: MyFragmentPagerAdapter? = null

    private lateinit var addByTextView: TextView

    protected var mAddTabList: List<AddTab> = ArrayList()
    /**
     * Makes onResume activate the initial tab once only, not on every return to the foreground.
     */
    private var mDidSetInitialTabActive = false
    /**
     * Set when a tab switch changes the requested orientation while the display is rotated.
     * onConfigurationChanged then activates the new tab once the rotation has happened, and clears
     * the flag.
     */
    private var willBecomeActiveAfterConfigurationChange = false
    private var mDidSearch = false
    /**
     * Becomes true once anything is added, by the service or manually. It is saved across
     * recreation, and onPause checks it to count a successful add session.
     */
    private var mDidAdd = false

    /**
     * Null until the ServiceConnection connects and again after it disconnects; startAdding does
     * nothing while it is null.
     */
    private var mAddSearchResultsService: AddSearchResultsService? = null
    private lateinit var mAddSearchResultsServiceIntent: Intent
    /**
     * Results and options parked while the prefill screen is open; onActivityResult hands them to
     * startAdding.
     */
    private var mCoreSearchResultsToAdd: List<CoreSearchResult>? = null
    private var mOptionsToAdd: AddSearchResultsServiceOptions? = null

    /**
     * Non-null only while a service add is running. onBackPressed ignores back presses while it is
     * set, and the service callbacks update it.
     */
    private var mProgressDialogFragment: DeterminateProgressDialogFragment? = null

    private lateinit var appConstants: AppConstants
    private lateinit var database: Database
    private lateinit var prefs: Prefs
    private lateinit var iapHelper: IapHelper
    private lateinit var inputMethodManager: InputMethodManager

    private lateinit var freeModeView: ViewGroup
    private lateinit var freeModeCollectiblesLeftTextView: TextView
    private lateinit var freeModeStarFreeModeView: View
    private lateinit var freeModeNeedMoreTextView: TextView
    private lateinit var freeModeDismissButton: ImageButton
    private lateinit var customBackButtonLayout: ViewGroup

    private lateinit var customBackButtonTextView: TextView
    private lateinit var tabAddByContainer: ViewGroup
    private lateinit var topToolbarContainer: FrameLayout
    private lateinit var secondaryToolbar: FrameLayout
    private lateinit var secondaryToolbarContainer: FrameLayout
    private lateinit var coordinatorLayout: CoordinatorLayout

    /**
     * Replaced by the coordinator layout's inset callback on each inset pass.
     */
    private lateinit var currentSystemBarsInsets: Insets

    /**
     * Registered in onCreate and launched by showAddManually; the safe call makes a launch before
     * registration a no-op.
     */
    private var addManuallyActivityResultListener: ActivityResultLauncher<EditActivity.EditActivityInput>? = null

    /**
     * Account helper whose dialogs are shown through this activity's supportFragmentManager.
     */
    private val mAccountLicenseUtil: AccountLicenseUtil = object : AccountLicenseUtil() {
        override val fragmentManager: FragmentManager
            get() = supportFragmentManager
    }

    /**
     * Overrides nothing, so the account dialog gets only the interface's default behaviour.
     */
    private val mAccountDialogFragmentListener: AccountDialogFragment.AccountDialogFragmentListener =
        object : AccountDialogFragment.AccountDialogFragmentListener {}

    /**
     * Called once per tab in onCreate, after the standard listener and the insta-search parameters
     * are set, so subclasses can attach more listeners.
     */
    protected open fun wireAdditionalListeners(tab: AddTab) {}

    abstract val editActivityClass: Class<out EditActivity>
    /**
     * Returning null makes addSearchResults skip the prefill screen for that tab, even when the
     * always-show-prefill preference is on.
     */
    abstract fun getPreFillActivityClass(addTab: AddTab): Class<out PreFillActivity>?
    abstract val prefillData: PrefillData?
    abstract val prefillActivityOptions: PrefillActivityOptions

    /**
     * Stores the picked status as the default used for later adds and announces the change on the
     * default EventBus. It then closes the menu even if state has already been saved.
     */
    var mAddMenuDialogFragmentListener: AddMenuDialogFragment.Listener = object : AddMenuDialogFragment.Listener {
        override fun addMenuDialogFragmentDidPickCollectionStatus(addMenuDialogFragment: AddMenuDialogFragment, collectionStatus: CollectionStatus) {
            prefs.setAddAutoCollectionStatus(collectionStatus)
            EventBus.getDefault().post(AddAutoAddButton.ChangeAddModeEvent())
            addMenuDialogFragment.dismissAllowingStateLoss()
        }

    }

    /**
     * Called just before the prefill screen starts, with the same results and options that are
     * parked for onActivityResult.
     */
    protected open fun addCustomIntentExtrasForPrefillScreen(intent: Intent, coreSearchResults: List<CoreSearchResult>, options: AddSearchResultsServiceOptions) {}

    abstract val addSearchResultsServiceClass: Class<out AddSearchResultsService>

    override fun onCreate(savedInstanceState: Bundle?) {
        // The shared dependencies are assigned before super.onCreate, so they are set before any
        // fragments that super restores are created.
        appConstants = CLZApplication.instance.appConstants
        database = CLZApplication.instance.database
        prefs = CLZApplication.instance.prefs
        iapHelper = CLZApplication.instance.iapHelper
        inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        super.onCreate(savedInstanceState)

        // Tablets, as judged by inTabletMode, keep any orientation. The page change listener
        // checks this lock again on each tab switch.
        if (!inTabletMode()) {
            // lock this to portrait
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // Paired with finish(), which plays the reverse slide-to-bottom animation.
        overridePendingTransition(R.anim.activity_slide_from_bottom, R.anim.activity_stay)

        // Activity result launchers must be registered before the activity reaches STARTED, which
        // is why this happens in onCreate rather than on demand in showAddManually.
        addManuallyActivityResultListener = registerForActivityResult(EditActivity.Contract()) { result: EditActivity.EditActivityOutput ->
            val lastAddedId: Int = result.lastAddedCollectibleId
            // A non-positive ID means the edit screen came back without adding. In that case the
            // last-added ID, the result Intent and the add flag stay unchanged.
            if (lastAddedId > 0) {
                mLastAddedID = lastAddedId
                recordResults()
                mDidAdd = true
                currentAddTab.didAddManually()
            }
        }

        setContentView(R.layout.activity_addauto)

        coordinatorLayout = findViewById(R.id.coordinatorLayout)

        tabAddByContainer = findViewById(R.id.tabAddByContainer)

        topToolbarContainer = findViewById(R.id.topToolbarContainer)
        secondaryToolbar = findViewById(R.id.secondaryToolbar)
        secondaryToolbarContainer = findViewById(R.id.secondaryToolbarContainer)

        // Pads the top of the coordinator by the system bar inset and returns the insets
        // unconsumed, so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.coordinatorLayout)) { v: View, insets: WindowInsetsCompat ->
            val systemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, systemBarsInsets.top, 0, 0)
            insets
        }

        tabLayout = findViewById(R.id.tabLayout)
        viewPager = findViewById(R.id.viewPager)
        addByTextView = findViewById(R.id.addByTextView)

        // The subclass decides whether the add-by label appears; GONE also removes its space from
        // the layout.
        if (shouldShowAddByTextView) {
            addByTextView.visibility = View.VISIBLE
        } else {
            addByTextView.visibility = View.GONE
        }

        customBackButtonLayout = findViewById<ViewGroup>(R.id.customBackButtonLayout)
        customBackButtonTextView = findViewById<TextView>(R.id.customBackButtonTextView)
        // This button closes the screen directly, without the unsaved-barcodes check made by
        // onBackPressed and by the home menu item.
        customBackButtonLayout.setOnClickListener { finish() }

        var instaSearchTitle: String? = null
        var instaSearchId: String? = null
        // -1 means no tab is forced, and the tab index saved in prefs is used.
        var forceTabIndexToOpen = -1
        if (intent != null) {
            mAddIndex = intent.getIntExtra("INTENT_EXTRA_INT_ADDINDEX", 0)

            instaSearchTitle = intent.getStringExtra(INTENT_EXTRA_INSTASEARCH_TITLE)
            instaSearchId = intent.getStringExtra(INTENT_EXTRA_INSTASEARCH_ID)

            forceTabIndexToOpen = intent.getIntExtra(INTENT_EXTRA_FORCE_OPEN_TAB_INDEX, -1)
        }

        // The tab list is rebuilt on every creation. A negative add index from the Intent is
        // treated as 0 before the subclass is asked for its tabs.
        mAddTabList = ArrayList()
        if (mAddIndex < 0) {
            mAddIndex = 0
        }
        (mAddTabList as ArrayList<AddTab>).addAll(getNewAddTabsForAddIndex(mAddIndex))

        // Swiping between pages is disabled, so tabs change only through the TabLayout linked by
        // setupWithViewPager below.
        viewPager.setHorizontalScrollEnabled(false)

        mMyFragmentPagerAdapter = MyFragmentPagerAdapter(supportFragmentManager, mAddTabList)
        viewPager.adapter = mMyFragmentPagerAdapter
        // A limit far above any likely tab count keeps every tab's fragment alive instead of
        // letting distant pages be destroyed.
        viewPager.offscreenPageLimit = 999
        viewPager.addOnPageChangeListener(mOnPageChangeListener)
        tabLayout.setupWithViewPager(viewPager)

        // The service is started as well as bound, so it keeps running when unbound until
        // stopService is called. onDestroy stops it only when the activity is finishing.
        mAddSearchResultsServiceIntent = Intent(this, addSearchResultsServiceClass)
        if (mAddSearchResultsService == null) {
            startService(mAddSearchResultsServiceIntent)
            bindService(mAddSearchResultsServiceIntent, mAddSearchResultsServiceConnection, Context.BIND_AUTO_CREATE)
        }

        // Only the two flags are restored; the tabs and pager are rebuilt from the Intent above.
        if (savedInstanceState != null) {
            mDidAdd = savedInstanceState.getBoolean(INSTANCE_STATE_DIDADD, false)
            mDidSearch = savedInstanceState.getBoolean(INSTANCE_STATE_DIDSEARCH, false)
        }

        ThreeButtonDialogFragment.bindListener(supportFragmentManager, FRAGMENT_TAG_UNSAVED_CHANGES, mUnsavedChangesListener)

        // A forced index from the Intent beats the saved one, and a negative index becomes 0. The
        // pager moves only when the index names an existing tab: with three tabs, a forced 2 opens
        // the third tab, and a saved -1 with nothing forced opens tab 0.
        mCurrentTabIndex = prefs.getLastAddAutoTabIndex()
        if (forceTabIndexToOpen > -1) {
            mCurrentTabIndex = forceTabIndexToOpen
        }
        if (mCurrentTabIndex < 0) {
            mCurrentTabIndex = 0
        }

        if (mCurrentTabIndex < tabLayout.tabCount) {
            viewPager.currentItem = mCurrentTabIndex
        }

        // All tabs share the one mAddTabListener, so its loading counter spans all tabs.
        for (tab in mAddTabList) {
            tab.setAddTabListener(mAddTabListener)
            tab.setInstaSearchParameters(instaSearchTitle, instaSearchId)
            wireAdditionalListeners(tab)
        }

        freeModeView = findViewById(R.id.freeModeView)
        freeModeCollectiblesLeftTextView = findViewById(R.id.freeModeCollectiblesLeftTextView)
        freeModeStarFreeModeView = (findViewById(R.id.freeModeStartFreeModeView))
        // Tapping the free-mode banner's button opens the purchase screen named by appConstants.
        freeModeStarFreeModeView.setOnClickListener(View.OnClickListener { v: View? ->
            val iapActivityClass = appConstants.iapActivityClass
            startActivity(Intent(this, iapActivityClass))
        })

        freeModeNeedMoreTextView = findViewById(R.id.freeModeNeedMoreTextView)
        freeModeNeedMoreTextView.paintFlags = freeModeNeedMoreTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        freeModeDismissButton = findViewById(R.id.freeModeDismissButton)
        // The dismiss button is always hidden, so the banner stays up for the whole free-mode
        // session.
        freeModeDismissButton.visibility = View.GONE

        // The banner appears only in free mode. Its count is filled in here and again after each
        // service add.
        if (iapHelper.getLicense().isInFreeMode()) {
            freeModeView.visibility = View.VISIBLE
            updateFreeModeNumberOfCollectibles()
        } else {
            freeModeView.visibility = View.GONE
        }

        // Adds the top system bar inset to the coordinator's base top padding and keeps the latest
        // system bar insets in currentSystemBarsInsets.
        coordinatorLayout.doOnApplyWindowInsetsPadding { view, insets, padding ->
            view.setPadding(
                view.paddingLeft,
                padding.top + insets.getInsets(WindowInsetsCompat.Type.systemBars()).top,
                view.paddingRight,
                view.paddingBottom,
            )
            currentSystemBarsInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        }

        // Lifts the banner's content above the bottom system bar by adding that inset to its base
        // bottom padding.
        freeModeView.doOnApplyWindowInsetsPadding { view, insets, padding ->
            view.setPadding(
                view.paddingLeft,
                view.paddingTop,
                view.paddingRight,
                padding.bottom + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom,
            )
        }

        customBackButtonTextView.text = customBackButtonText

        // Runs on every layout pass of the coordinator. The tab move happens only when its bounds
        // changed, but the sheet height is recomputed on every pass.
        coordinatorLayout.addOnLayoutChangeListener { view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->
            if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                val widthInPx = view.width

                // When the width exceeds 720 dp converted to pixels, the tabs go into the top
                // toolbar and the secondary toolbar is hidden. Otherwise they go into the
                // secondary toolbar, which is shown. The parent check keeps the view from being
                // moved when it is already in place.
                if (widthInPx > CLZUtils.convertDpToPixel(720)) {
                    if (tabLayout.parent != topToolbarContainer) {
                        tabLayout.removeFromParent()
                        topToolbarContainer.addView(tabLayout)
                        secondaryToolbar.visibility = View.GONE
                    }
                } else {
                    if (tabLayout.parent != secondaryToolbarContainer) {
                        tabLayout.removeFromParent()
                        secondaryToolbarContainer.addView(tabLayout)
                        secondaryToolbar.visibility = View.VISIBLE
                    }
                }
            }
            // Example with a window 2000 px high: a landscape screen whose smallest width is at
            // least 720 dp gets a sheet cap of (2000 * 0.8).toInt() = 1600. Any other screen gets
            // (2000 * 0.63).toInt() = 1260.
            if(resources.configuration.smallestScreenWidthDp >= 720 && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                sheetSharedViewModel.sheetMaxHeightPx = (activityHeightPx * 0.8).toInt()
            } else {
                sheetSharedViewModel.sheetMaxHeightPx = (activityHeightPx * 0.63).toInt()
            }
        }
    }

    /**
     * From API R the height comes from the current window metrics bounds. Older versions read
     * heightPixels from the default display's metrics.
     */
    private val activityHeightPx: Int get() {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val metrics = windowManager.currentWindowMetrics
            metrics.bounds.height()
        } else {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            displayMetrics.heightPixels
        }
    }

    override fun onTagDiscovered(tag: Tag?) {
    }

    /**
     * Runs only for changes this activity handles itself instead of being recreated.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Detach and re-attach the added tab fragments so their views are recreated
        val count: Int = mMyFragmentPagerAdapter!!.count
        for (i in 0 until count) {
            val myAddTab: Fragment = mMyFragmentPagerAdapter!!.getItem(i)
            // Only fragments already added are cycled. Committing with state loss lets this run
            // even after state was saved, and the detach commit is queued before the attach, so
            // each view is torn down and rebuilt.
            if (myAddTab.isAdded()) {
                val detachTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                detachTransaction.detach(myAddTab)
                detachTransaction.commitAllowingStateLoss()

                val attachTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
                attachTransaction.attach(myAddTab)
                attachTransaction.commitAllowingStateLoss()
            }
        }
        // Completes a tab switch deferred by the page change listener. The flag is cleared first,
        // so one rotation activates the tab once.
        if (willBecomeActiveAfterConfigurationChange) {
            willBecomeActiveAfterConfigurationChange = false
            if (mCurrentTabIndex >= 0 && mCurrentTabIndex < mAddTabList.size) {
                mAddTabList[mCurrentTabIndex].willBecomeActive()
            }
        }
    }

    /**
     * The dialog is anchored to the tapped view and opens with the currently saved collection
     * status selected.
     */
    private fun showAddAutoCollectionStatusDialogFragment(source: View) {
        val addMenuDialogFragment = AddMenuDialogFragment()
        addMenuDialogFragment.source = source
        addMenuDialogFragment.listener = mAddMenuDialogFragmentListener
        addMenuDialogFragment.currentCollectionStatus = prefs.getAddAutoCollectionStatus()
        addMenuDialogFragment.showSafely(supportFragmentManager, "FRAGMENT_TAG_ADDMENU_DIALOGFRAGMENT")
    }

    /**
     * Nothing is shown for a null license or once state is saved. A license with an invalid
     * password gets the account helper's dialog instead of the subscription prompt.
     */
    private fun showLicensePopUp(license: License?) {
        if (license == null || supportFragmentManager.isStateSaved == true) {
            return
        }

        if (!license.isPasswordValid()) {
            mAccountLicenseUtil.showInvalidPasswordDialog()
            return
        }

        val tbdf = ThreeButtonDialogFragment.newInstance(
            "Subscription required",
            "To use this online service you need an active subscription.",
            "Manage subscriptions",
            null,  // neutral text
            "Cancel",
            mOnNoSubscriptionClickListener
        )
        tbdf.showSafely(supportFragmentManager, FRAGMENT_TAG_NO_SUBSCRIPTION)
    }

    /**
     * Indexes mAddTabList directly with mCurrentTabIndex; the other tab accesses in this class
     * check the range first.
     */
    protected val currentAddTab: AddTab
        get() = mAddTabList[mCurrentTabIndex]

    /**
     * Confirming replays a back press through the dispatcher, which runs onBackPressed's checks
     * again; the other two buttons do nothing here.
     */
    private val mUnsavedChangesListener: ThreeButtonDialogFragment.OnButtonClickListener = object : ThreeButtonDialogFragment.OnButtonClickListener {
        override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
            onBackPressedDispatcher.onBackPressed()
        }

        override fun onNegativeButtonClicked(dialogFragment: ThreeButtonDialogFragment) {}

        override fun onNeutralButtonClicked(dialogFragment: ThreeButtonDialogFragment) {}
    }

    private val mAddTabListener: AddTabListener = object : AddTabListener {
        // Counts open loading requests from all tabs, so the single indeterminate dialog stays up
        // until every request has ended.
        private var mLoadingRequests = 0

        override fun shouldAddSearchResults(coreSearchResults: List<CoreSearchResult>, addMode: CollectionStatus, options: AddSearchResultsServiceOptions) {
            // Outside free mode, results go straight to addSearchResults. In free mode the stored
            // count is compared with the limit before anything is added.
            if (iapHelper.getLicense().isInFreeMode()) {
                val numberOfCollectiblesToAdd: Int = getNumberOfCollectiblesToAdd(coreSearchResults, options)
                val numberOfAlreadyAddedCollectibles: Int = database.getTotalNumberOfCollectibles().toInt()

                // At or over the limit, nothing is added and the purchase screen opens instead.
                if (numberOfAlreadyAddedCollectibles >= appConstants.getFreeModeMaxCollectibles()) {
                    // do not allow for adding
                    val iapActivityClass = appConstants.iapActivityClass
                    startActivity(Intent(this@AddAutoActivity, iapActivityClass))
                    return
                }

                // Example with a limit of 100: 95 stored plus 10 to add gives 105, which is over
                // the limit. A warning dialog appears, and adding starts only on its positive
                // button. addSearchResultsServiceCanAddNextResult then refuses further results
                // once the database holds 100.
                if (numberOfAlreadyAddedCollectibles + numberOfCollectiblesToAdd > appConstants.getFreeModeMaxCollectibles()) {
                    val tbdf = ThreeButtonDialogFragment.newInstance(
                        "Free trial limit reached",
                        "Not all ${appConstants.collNameLowerCaseForCount(appConstants.getFreeModeMaxCollectibles())} will be added.",
                        object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
                            override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
                                addSearchResults(coreSearchResults, addMode, options)
                            }
                        }
                    )
                    tbdf.showSafely(supportFragmentManager)
                } else {
                    addSearchResults(coreSearchResults, addMode, options)
                }
            } else {
                addSearchResults(coreSearchResults, addMode, options)
            }
        }

        override fun showAddManually(editPrefillValues: EditPrefillValues) {
            val license: License = iapHelper.getLicense()
            // In free mode, a full database opens the purchase screen instead of the edit screen,
            // the same rule used for search results.
            if (license.isInFreeMode()) {
                val totalNumberOfCollectibles: Long = database.getTotalNumberOfCollectibles()
                if (totalNumberOfCollectibles >= appConstants.getFreeModeMaxCollectibles()) {
                    val iapActivityClass = appConstants.iapActivityClass
                    startActivity(Intent(this@AddAutoActivity, iapActivityClass))
                    return
                }
            }
            // Once past the free-mode check, a license that cannot do basic app work gets the
            // license pop-up instead.
            if (!license.canDoBasicAppStuff()) {
                shouldShowLicensePopUp(license)
                return
            }

            // The edit screen opens in ADD_MANUALLY mode with 0 and an empty ID array. Its result
            // arrives at the launcher registered in onCreate, which records the new ID.
            val input: EditActivity.EditActivityInput = EditActivity.EditActivityInput(
                editActivityClass,
                0,
                arrayOf<Int>(),
                EditActivity.EditMode.ADD_MANUALLY,
                mAddIndex,
                editPrefillValues
            )
            addManuallyActivityResultListener?.launch(input)
        }

        override fun shouldHideLoading() {
            // Decrement, clamp, then check: after two shows, the first hide leaves 1 and the
            // dialog stays, and the second hide reaches 0 and hides it. An extra hide stays at 0
            // instead of going negative, so the next show still displays the dialog.
            mLoadingRequests--
            if (mLoadingRequests < 0) {
                mLoadingRequests = 0
            }
            if (mLoadingRequests == 0) {
                hideIndeterminateLoadingDialog()
            }
        }

        override fun shouldShowLoading() {
            // Only the step from 0 to 1 shows the dialog, so overlapping requests never show it
            // twice.
            if (mLoadingRequests == 0) {
                showIndeterminateLoadingDialog()
            }
            mLoadingRequests++
        }

        override fun handleResponseError(response: CLZResponse) {
            // The response code is mapped to a SearchResponse, which may be null; each known case
            // gets its own dialog, and everything else falls through to the generic error.
            val searchResponse: SearchResponse? = SearchResponse.getResponseForCode(response.responseCode)
            if (searchResponse == SearchResponse.INVALID_USER) {
                val tbdf = ThreeButtonDialogFragment.newInstance(
                    "Subscription required",
                    "In order to use this online feature you need a valid subscription.",
                    "Manage subscriptions",
                    null,  // neutral text
                    "Cancel",
                    mOnInvalidUserErrorListener
                )
                tbdf.showSafely(supportFragmentManager, FRAGMENT_TAG_INVALID_USER_ERROR)
            } else if (searchResponse == SearchResponse.INVALID_LOGIN || response.responseCode == 401) {
                val tbdf = ThreeButtonDialogFragment.newInstance(
                    "Not logged in",
                    "Incorrect username/password combination",
                    "Open login screen",
                    null,
                    "Cancel",
                    mOnInvalidLoginErrorListener
                )
                tbdf.showSafely(supportFragmentManager, FRAGMENT_TAG_INVALID_LOGIN_ERROR)
            } else if (searchResponse == SearchResponse.INVALID_RIGHTS) {
                val tbdf = ThreeButtonDialogFragment.newInstance(
                    "Subscription required",
                    "In order to use this online feature you need a valid subscription.",
                    "Manage subscriptions",
                    null,
                    "Cancel",
                    mOnInvalidRightsErrorListener
                )
                tbdf.showSafely(supportFragmentManager, FRAGMENT_TAG_INVALID_RIGHTS)
            } else if (searchResponse == SearchResponse.NO_CLZ_ACCOUNT_MATCHING_RECEIPT) {
                val tbdf = ThreeButtonDialogFragment.newInstance(
                    "Error",
                    "Can't search CLZ Core. To resolve this, please close the app, then restart."
                )
                tbdf.showSafely(supportFragmentManager)
            } else if (searchResponse == SearchResponse.FREE_MODE_SEARCH_LIMIT_EXCEEDED) {
                startActivityForResult(Intent(this@AddAutoActivity, appConstants.iapActivityClass), 3813)
            } else {
                val tbdf = ThreeButtonDialogFragment.newInstance("Error", response.responseMessage)
                tbdf.showSafely(supportFragmentManager)
            }
        }

        // Only the image URL is used; the tab and the source view do not affect the pop-up.
        override fun shouldShowFullCover(addTab: AddTab, imageUrl: String, source: View?) {
            val fragment = PicassoWebImagePopUpFragment()
            fragment.imageUrlString = imageUrl
            fragment.showSafely(supportFragmentManager, "popup")
        }

        override fun shouldShowLicensePopUp(license: License) {
            this@AddAutoActivity.showLicensePopUp(license)
        }

        override fun shouldShowAddAutoCollectionStatusDialogFragment(source: View) {
            showAddAutoCollectionStatusDialogFragment(source)
        }

        override fun didChangeSelection(addTab: AddTab) {}

        // Marks the session as having added, then records the new ID so the activity result
        // reflects it.
        override fun didAddManually(addTab: AddTab, id: Int) {
            didAddManually()
            mLastAddedID = id
            recordResults()
        }
    }

    private val mAddSearchResultsServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // The binder must be a BackgroundServiceBinder that wraps an AddSearchResultsService,
            // or the casts throw. Setting the listener routes the service's progress and
            // completion callbacks to this activity.
            mAddSearchResultsService = (service as BackgroundRoboService.BackgroundServiceBinder).service as AddSearchResultsService
            mAddSearchResultsService?.listener = this@AddAutoActivity
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // The listener is cleared before the reference is dropped. startAdding then adds
            // nothing until a new connection arrives.
            mAddSearchResultsService?.listener = null
            mAddSearchResultsService = null
        }
    }

    private val mOnInvalidLoginErrorListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
            // Fixing a login error opens the account dialog, which uses the default-only listener
            // above.
            override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
                val accountDialogFragment = AccountDialogFragment()
                accountDialogFragment.accountDialogFragmentListener = mAccountDialogFragmentListener
                accountDialogFragment.showSafely(supportFragmentManager, "FRAGMENT_TAG_ACCOUNT_DIALOG")
            }
        }

    private val mOnInvalidUserErrorListener: ThreeButtonDialogFragment.OnButtonClickListener =
        object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
            // The invalid-user case leads to the purchase screen.
            override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
                val iapActivityClass = appConstants.iapActivityClass

                val intent = Intent(this@AddAutoActivity, iapActivityClass)
                startActivity(intent)
            }
        }

    private val mOnInvalidRightsErrorListener: ThreeButtonDialogFragment.OnButtonClickListener =
            object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
                // The invalid-rights case also leads to the purchase screen.
                override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
                    val iapActivityClass = appConstants.iapActivityClass

                    val intent = Intent(this@AddAutoActivity, iapActivityClass)
                    startActivity(intent)
                }
            }


    private val mOnNoSubscriptionClickListener: ThreeButtonDialogFragment.OnPositiveButtonClickListener =
        object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
            // The no-subscription pop-up from showLicensePopUp also leads to the purchase screen.
            override fun onPositiveButtonClicked(dialogFragment: ThreeButtonDialogFragment) {
                startActivity(Intent(this@AddAutoActivity, appConstants.iapActivityClass))
            }
        }

    /**
     * Callbacks from each AddTab to the hosting activity. The implementation counts loading calls,
     * so each shouldShowLoading should be matched by one shouldHideLoading.
     */
    interface AddTabListener {
        fun shouldShowLoading()
        fun shouldHideLoading()
        fun shouldAddSearchResults(coreSearchResults: List<CoreSearchResult>, addMode: CollectionStatus, options: AddSearchResultsServiceOptions)
        fun shouldShowFullCover(addTab: AddTab, imageUrl: String, source: View?)
        fun shouldShowLicensePopUp(license: License)
        fun shouldShowAddAutoCollectionStatusDialogFragment(source: View)

        fun showAddManually(editPrefillValues: EditPrefillValues)

        fun handleResponseError(response: CLZResponse)

        fun didChangeSelection(addTab: AddTab)

        fun didAddManually(addTab: AddTab, id: Int)
    }

    private val mOnPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, v: Float, i1: Int) {
            didReceiveScrollEvent()
        }

        override fun onPageSelected(i: Int) {
            didReceiveScrollEvent()
        }

        override fun onPageScrollStateChanged(i: Int) {
            didReceiveScrollEvent()
        }

        // All three pager callbacks funnel here. It acts only when the pager's item differs from
        // mCurrentTabIndex, so the several events of one switch produce a single change: the old
        // tab is deactivated, the new index is saved to prefs, and then the new tab is activated.
        private fun didReceiveScrollEvent() {
            if (mCurrentTabIndex != viewPager.currentItem) {
                if (mCurrentTabIndex >= 0 && mCurrentTabIndex < mAddTabList.size) {
                    mAddTabList[mCurrentTabIndex].willBecomeInactive()
                }

                mCurrentTabIndex = viewPager.currentItem
                prefs.setLastAddAutoTabIndex(mCurrentTabIndex)

                // Applies only while the portrait lock is in force: non-tablets keep it and
                // tablets lose it. If the display is not in its natural rotation, activation waits
                // for onConfigurationChanged, which reads the flag.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    if (!inTabletMode()) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                    } else {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                    }

                    if (windowManager.defaultDisplay.rotation != Surface.ROTATION_0) {
                        willBecomeActiveAfterConfigurationChange = true
                        return
                    }

                    // actually already rotated
                    if (mCurrentTabIndex >= 0 && mCurrentTabIndex < mAddTabList.size) {
                        mAddTabList[mCurrentTabIndex].willBecomeActive()
                    }
                } else {
                    if (mCurrentTabIndex >= 0 && mCurrentTabIndex < mAddTabList.size) {
                        mAddTabList[mCurrentTabIndex].willBecomeActive()
                    }
                }
            }
        }
    }

    /**
     * Subclasses may override this wording; the progress dialog uses it for its message.
     */
    open fun getCollectibleNameForCount(count: Int): String {
        return appConstants.collNameLowerCaseForCount(count)
    }

    override fun onPause() {
        super.onPause()

        // Only a finishing session that added something counts, and only for licenses with
        // purchases. The soft keyboard is hidden as the screen closes.
        if (isFinishing && mDidAdd) {
            if (iapHelper.getLicense().hasPurchases()) {
                prefs.incrementNumberOfSuccessfulAddSessions()
            }

            val currentFocus = currentFocus
            if (currentFocus != null) {
                val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        val directExportNoSyncDialog = DirectExportNoSyncDialog()
        // Lets the direct-export dialog decide from prefs whether it needs to appear each time the
        // screen resumes.
        directExportNoSyncDialog.showIfNessecary(this, "derpo", prefs)

        if (!mDidSetInitialTabActive) {
            mDidSetInitialTabActive = true

            // Posted so the first tab is activated after the pager's pending layout. The flag
            // keeps later resumes from activating it again.
            viewPager.post { currentAddTab.willBecomeActive() }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(INSTANCE_STATE_DIDADD, mDidAdd)
        outState.putBoolean(INSTANCE_STATE_DIDSEARCH, mDidSearch)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds only if the connection came up. The service is stopped only when the activity is
        // finishing, so a recreation leaves the started service running.
        if (mAddSearchResultsService != null) {
            unbindService(mAddSearchResultsServiceConnection)

            if (isFinishing) {
                stopService(mAddSearchResultsServiceIntent)
            }
        }
    }

    override fun finish() {
        super.finish()

        // Reverses the entry animation set in onCreate, so closing slides the screen down.
        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    fun inTabletMode(): Boolean {
        // Extra-large screens always count as tablets, and large screens count only in landscape.
        // So a large screen in portrait returns false and onCreate locks it to portrait.
        val screenWidth = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val orientation = resources.configuration.orientation
        if (screenWidth >= Configuration.SCREENLAYOUT_SIZE_XLARGE) {
            return true
        } else if (screenWidth == Configuration.SCREENLAYOUT_SIZE_LARGE && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true
        }
        return false
    }

    override fun onStop() {
        super.onStop()

        // Hides the keyboard from the content view's window only when the activity is closing, not
        // when it is merely stopped.
        if (isFinishing) {
            inputMethodManager.hideSoftInputFromWindow(findViewById<View>(android.R.id.content).windowToken, 0)
        }
    }

    private fun showUnsavedBarcodesDialog(count: Int) {
        val builder = AlertDialog.Builder(this)
        val dialogLayout = LayoutInflater.from(this).inflate(R.layout.dontshowagain_checkbox, null)
        val checkBox = dialogLayout.findViewById<CheckBox>(R.id.checkBox)
        // Title and message use the count-aware collectible names, for example the names for 3
        // when three barcodes wait.
        builder.setView(dialogLayout)
            .setTitle(appConstants.collectibleNameForCount(count) + " left in queue")
            .setMessage(
                "You still have " + count + " " + appConstants.collNameLowerCaseForCount(count) + " in your queue waiting to be added.\n\nAre you sure you want to close the Add " + appConstants.collectibleNamePlural + " screen?"
            )
        // Either button saves the don't-show-again choice when its box is ticked. Only Yes closes
        // the screen.
        builder.setPositiveButton("Yes") { dialog: DialogInterface?, which: Int ->
            if (checkBox.isChecked) {
                prefs.setShowUnsavedBarcodeResultDialog(false)
            }
            finish()
        }
        builder.setNegativeButton("No") { dialog: DialogInterface?, which: Int ->
            if (checkBox.isChecked) {
                prefs.setShowUnsavedBarcodeResultDialog(false)
            }
        }
        builder.show()
    }

    override fun onBackPressed() {
        // Back is ignored while an add runs. A quick-fill fragment takes the default back
        // behaviour.
        if (mProgressDialogFragment != null) {
            return
        }

        val quickFillFragment = supportFragmentManager.findFragmentByTag(FRAGMENT_TAG_QUICK_FILL)
        if (quickFillFragment != null) {
            super.onBackPressed()
            return
        }

        val currentAddTab = currentAddTab
        // The tab is then checked in order: a tab whose state is saved ignores back, and a tab
        // that pops its own back stack consumes it.
        if (currentAddTab.fragment.isStateSaved() == true) {
            return
        }
        if (currentAddTab.popBackStack() == true) {
            return
        }

        val numberOfUnsavedBarcodeResults = currentAddTab.numberOfUnsavedBarcodeResults
        // Waiting barcode results trigger the confirmation dialog only while the preference allows
        // it. Otherwise, and when the tab is not loading, the screen closes.
        if (numberOfUnsavedBarcodeResults > 0) {
            if (prefs.getShowUnsavedBarcodeResultDialog()) {
                showUnsavedBarcodesDialog(numberOfUnsavedBarcodeResults)
                return
            }
        }

        if (currentAddTab.isLoading == true) {
            return
        }

        super.onBackPressed()
    }

    /**
     * Each search result is one progress step, whatever the options say, so three results give a
     * maximum of 3.
     */
    protected fun determineMaxProgress(coreSearchResults: List<CoreSearchResult>?, options: AddSearchResultsServiceOptions?): Int {
        return coreSearchResults!!.size
    }

    protected abstract fun addResultsToIntent(reusltsIntent: Intent)

    abstract val shouldShowAddByTextView: Boolean
    abstract val customBackButtonText: String

    /**
     * Called once per onCreate. The returned tabs, in order, become the pager pages that
     * mCurrentTabIndex counts.
     */
    abstract fun getNewAddTabsForAddIndex(addIndex: Int): List<AddTab>

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This request is the prefill screen launched by addSearchResults. A null data Intent means
        // no prefill data came back, so nothing is added and scanning, blocked when the prefill
        // screen opened, is released. Otherwise the stashed results are added with the collection
        // status read from prefs, and the stash is cleared so it cannot be re-added.
        if (requestCode == PreFillActivity.REQUEST_CODE) {
            if (data != null) {
                // A missing extra gives null prefill data, which startAdding passes on unchanged.
                val prefillData: PrefillData? = data.getSerializableExtra("RESULT_EXTRA_QUICKFILLDATA") as PrefillData?
                startAdding(mCoreSearchResultsToAdd, prefs.getAddAutoCollectionStatus(), mOptionsToAdd, prefillData)

                mCoreSearchResultsToAdd = null
                mOptionsToAdd = null
            } else {
                currentAddTab.setBlockScanning(false)
            }
        }
    }

    fun addSearchResults(coreSearchResults: List<CoreSearchResult>, collectionStatus: CollectionStatus, options: AddSearchResultsServiceOptions) {
        // Scanning stays blocked until the add finishes, or until the prefill screen returns with
        // no data.
        currentAddTab.setBlockScanning(true)

        val prefillActivityClass: Class<out PreFillActivity>? = getPreFillActivityClass(currentAddTab)

        // The prefill route needs both the preference and a prefill class for the current tab. It
        // hides the keyboard, parks the results and leaves the rest to onActivityResult; the
        // collectionStatus argument is not kept.
        if (prefs.getAlwaysShowPreFill() == true && prefillActivityClass != null) {
            if (currentFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
            }

            mCoreSearchResultsToAdd = coreSearchResults
            mOptionsToAdd = options

            val intent = Intent(this, prefillActivityClass)
            intent.putExtra("INTENT_EXTRA_OPTIONS", prefillActivityOptions)
            addCustomIntentExtrasForPrefillScreen(intent, coreSearchResults, options)
            startActivityForResult(intent, PreFillActivity.REQUEST_CODE)
        } else {
            // The direct route uses the subclass's prefillData property.
            startAdding(coreSearchResults, collectionStatus, options, prefillData)
        }
    }

    private fun startAdding(coreSearchResults: List<CoreSearchResult>?, collectionStatus: CollectionStatus?, options: AddSearchResultsServiceOptions?, prefillData: PrefillData?) {
        // Returns without adding when there are no results, no status or no connected service.
        if (null == coreSearchResults || null == collectionStatus) {
            return
        }

        val addSearchResultsService = mAddSearchResultsService
        if (null == addSearchResultsService) {
            return
        }

        // forceMedia is set before the start call, so this run uses the current setting.
        addSearchResultsService.forceMedia = appConstants.shouldTakeMediaIdIntoAccountWhenAdding()
        addSearchResultsService.startWithSearchResults(coreSearchResults, collectionStatus, options, prefillData)

        // With four results the dialog maximum is 4, and the message reads "Adding " plus the name
        // for 4 plus " to your database".
        val maxProgress: Int = determineMaxProgress(coreSearchResults, options)
        mProgressDialogFragment = DeterminateProgressDialogFragment.newInstance(
            "Add From Core",
            "Adding " + getCollectibleNameForCount(maxProgress) + " to your database",
            "",
            maxProgress,
            true,
            object : DeterminateProgressDialogFragment.OnCancelListener {
                override fun onProgressFragmentCancel(fragment: DeterminateProgressDialogFragment) {
                    // Cancelling the dialog asks the same service instance to cancel the running
                    // add.
                    addSearchResultsService.cancel()
                }
            }
        )
        mProgressDialogFragment!!.showSafely(supportFragmentManager, "tagjeer")
    }

    private fun updateFreeModeNumberOfCollectibles() {
        val freeModeMaxCollectibles: Long = appConstants.getFreeModeMaxCollectibles().toLong()
        val totalNumberOfCollectibles: Long = database.getTotalNumberOfCollectibles()
        // Clamped at zero: with a limit of 50 and 53 stored the banner shows 0, and with 40 stored
        // it shows 10.
        val numberOfCollectiblesLeft: Long = (freeModeMaxCollectibles - totalNumberOfCollectibles).coerceAtLeast(0L)

        val text = "Free trial / " + numberOfCollectiblesLeft + " " + appConstants.collNameLowerCaseForCount(
            numberOfCollectiblesLeft.toInt()
        ) + " left"
        val t = SpannableStringBuilder(text)
        t.setSpan(StyleSpan(Typeface.BOLD), 0, 9, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        freeModeCollectiblesLeftTextView.text = t
    }

    override fun addSearchResultsService(addSearchResultsService: AddSearchResultsService, progress: Int, remainingInfoText: String) {
        // Progress updates arriving after the dialog was cleared are ignored.
        if (mProgressDialogFragment != null) {
            mProgressDialogFragment!!.setProgress(progress)
            mProgressDialogFragment!!.setMessage(remainingInfoText)
        }
    }

    override fun addSearchResultsServiceDidFinish(addSearchResultsService: AddSearchResultsService, addResult: AddResult) {
        // The progress dialog is dropped first, so onBackPressed responds again.
        mProgressDialogFragment?.dismissAllowingStateLoss()
        mProgressDialogFragment = null

        // Subclasses see what was added before the tab is told which results were processed.
        didAddCollectibles(addSearchResultsService.addedCollectibles)

        currentAddTab.activityAddedSearchResults(addSearchResultsService.processedSearchResults)

        // DB_LIMIT failures get no error dialog. Like successes, they show only a snackbar, and
        // only when the message is non-empty.
        if (addResult.isError && addResult.resultCode !== AddResultCode.DB_LIMIT) {
            val tbdf = ThreeButtonDialogFragment.newInstance("Error", addResult.message)
            tbdf.showSafely(supportFragmentManager, "errrroorr")
        } else {
            if (!TextUtils.isEmpty(addResult.message)) {
                CLZSnackBar.showSnackBar(this, addResult.message, 0)
            }
        }

        // The service's last added ID goes into the activity result at once.
        mLastAddedID = addSearchResultsService.lastAddedCollectibleID
        recordResults()

        // emptyIfNull turns a null list into zero additions, so mDidAdd is set only when something
        // was really added.
        if (ListUtils.emptyIfNull(addSearchResultsService.addedCollectibles).size > 0) {
            mDidAdd = true
        }
        this.updateFreeModeNumberOfCollectibles()

        this.currentAddTab.addActionForAnalytics?.let { AnalyticsHelper.logEvent(it, null) }

        // Scanning is released and the tab reset to its search state, ready for the next lookup.
        currentAddTab.setBlockScanning(false)
        currentAddTab.navigateToSearchable()
        currentAddTab.clearSearchAndFocusKeyboard()

        val numberAdded = ListUtils.emptyIfNull(addSearchResultsService.addedCollectibles).size
        // The after-adding pop-up needs at least one addition and the preference switched on, and
        // it is told how many were added.
        if (numberAdded > 0 && prefs.getShouldShowAddAutoAfterAddingPopUp()) {
            val popUp = newAfterAddingPopUpDialogFragment
            popUp.numCollectibles = numberAdded
            popUp.listener = afterAddingPopUpDialogFragmentListener
            popUp.showSafely(supportFragmentManager, FRAGMENT_TAG_AFTER_ADDING)
        }
    }

    override fun addSearchResultsServiceShouldPresentFragment(addSearchResultsService: AddSearchResultsService, dialogFragment: DialogFragment) {
        val fm = supportFragmentManager
        // Dialogs requested after state is saved are dropped instead of shown.
        if (fm.isStateSaved) {
            return
        }

        dialogFragment.showSafely(supportFragmentManager, "dialogje")
    }

    override fun addSearchResultsServiceDidStart(addSearchResultsService: AddSearchResultsService, progress: Int) {}

    /**
     * Empty by default; addSearchResultsServiceDidFinish calls it with the service's added list.
     */
    protected open fun didAddCollectibles(addedCollectibles: List<Collectible?>) {}

    protected open fun getNumberOfCollectiblesToAdd(coreSearchResults: List<CoreSearchResult>, options: AddSearchResultsServiceOptions): Int {
        var numberOfResults = 0
        // Sums what each result reports: results counting 1, 2 and 1 give 4.
        for (coreSearchResult in coreSearchResults) {
            numberOfResults += coreSearchResult.getNumberOfCollectiblesToAdd()
        }
        return numberOfResults
    }

    override fun addSearchResultsServiceCanAddNextResult(): Boolean {
        // Checked by the service before it adds another result. In free mode it answers false once
        // the stored count reaches the limit, so a batch can stop partway.
        if (iapHelper.getLicense().isInFreeMode()) {
            val numberOfAlreadyAddedCollectibles: Long = database.getTotalNumberOfCollectibles()
            if (numberOfAlreadyAddedCollectibles >= appConstants.getFreeModeMaxCollectibles()) {
                return false
            }
        }
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home button hides the keyboard first and then follows the same unsaved-barcodes
            // rule as back, but skips back's progress and loading checks.
            inputMethodManager.hideSoftInputFromWindow(findViewById<View>(android.R.id.content).windowToken, 0)

            val numberOfUnsavedBarcodeResults = currentAddTab.numberOfUnsavedBarcodeResults
            if (numberOfUnsavedBarcodeResults > 0) {
                if (prefs.getShowUnsavedBarcodeResultDialog()) {
                    showUnsavedBarcodesDialog(numberOfUnsavedBarcodeResults)
                    return true
                }
            }

            finish()

            return true
        }
        return super.onOptionsItemSelected(item)
    }

    open fun onNavigationItemSelected(itemPosition: Int, itemId: Long): Boolean {
        return false
    }

    /**
     * Only sets the flag; callers record an ID separately, if they have one.
     */
    fun didAddManually() {
        mDidAdd = true
    }

    fun setLastAddedID(lastAddedID: Int) {
        mLastAddedID = lastAddedID
        recordResults()
    }

    /**
     * Rebuilds the whole result Intent on each call, so the latest last-added ID and subclass
     * extras replace the previous result.
     */
    fun recordResults() {
        val resultsIntent = Intent()
        if (mLastAddedID != -1) {
            resultsIntent.putExtra(ACTIVITY_RESULT_LASTADDEDID, mLastAddedID)
        }
        addResultsToIntent(resultsIntent)
        // The result code passed is ACTIVITY_REQUEST_CODE.
        setResult(ACTIVITY_REQUEST_CODE, resultsIntent)
    }

    abstract val newAfterAddingPopUpDialogFragment: AfterAddingPopUpDialogFragment

    private val afterAddingPopUpDialogFragmentListener: AfterAddingPopUpDialogFragment.Listener = object : AfterAddingPopUpDialogFragment.Listener {
        // Either button saves the don't-show-again choice when it is ticked. This button closes
        // the whole screen.
        override fun didPushViewMyCollectiblesButton(afterAddingPopUpDialogFragment: AfterAddingPopUpDialogFragment, doNotShowAgain: Boolean) {
            if (doNotShowAgain) {
                prefs.setShouldShowAddAutoAfterAddingPopUp(false)
            }
            finish()
        }

        override fun didPushAddMoreCollectiblesButton(afterAddingPopUpDialogFragment: AfterAddingPopUpDialogFragment, doNotShowAgain: Boolean) {
            if (doNotShowAgain) {
                prefs.setShouldShowAddAutoAfterAddingPopUp(false)
            }

            // This button keeps the screen open and resets the tab for another search before
            // closing the pop-up.
            currentAddTab.navigateToSearchable()
            currentAddTab.clearSearchAndFocusKeyboard()

            afterAddingPopUpDialogFragment.dismiss()
        }
    }

    private inner class MyFragmentPagerAdapter(fm: FragmentManager?, private val mTabs: List<AddTab>) : FragmentPagerAdapter(
        fm!!
    ) {
        /**
         * Returns the fragment each AddTab already owns rather than creating one, so
         * onConfigurationChanged detaches and re-attaches the same objects the tabs hold.
         */
        override fun getItem(position: Int): Fragment {
            return mTabs[position].fragment
        }

        /**
         * Tab titles come from each AddTab and are read by the TabLayout linked in onCreate.
         */
        override fun getPageTitle(position: Int): CharSequence? {
            return mTabs[position].addTabTitle
        }

        override fun getCount(): Int {
            return mTabs.size
        }
    }

    companion object {

        const val ACTIVITY_RESULT_SNACKBARMESSAGE = "ACTIVITY_RESULT_SNACKBARMESSAGE"

        private const val INSTANCE_STATE_DIDADD = "INSTANCE_STATE_DIDADD"
        private const val INSTANCE_STATE_DIDSEARCH = "INSTANCE_STATE_DIDSEARCH"
        private const val FRAGMENT_TAG_PROGRESS = "FRAGMENT_TAG_PROGRESS"
        private const val FRAGMENT_TAG_UNSAVED_CHANGES = "FRAGMENT_TAG_UNSAVED_CHANGES"
        private const val FRAGMENT_TAG_INVALID_USER_ERROR = "FRAGMENT_TAG_INVALID_USER_ERROR"
        private const val FRAGMENT_TAG_INVALID_LOGIN_ERROR = "FRAGMENT_TAG_INVALID_LOGIN_ERROR"
        private const val FRAGMENT_TAG_INVALID_RIGHTS = "FRAGMENT_TAG_INVALID_RIGHTS"
        private const val FRAGMENT_TAG_NO_SUBSCRIPTION = "FRAGMENT_TAG_NO_SUBSCRIPTION"
        private const val FRAGMENT_TAG_ONBOARDING = "FRAGMENT_TAG_ONBOARDING"
        private const val FRAGMENT_TAG_QUICK_FILL = "FRAGMENT_TAG_QUICK_FILL"
        private const val FRAGMENT_TAG_AFTER_ADDING = "FRAGMENT_TAG_AFTER_ADDING"

        @JvmField
        val INTENT_EXTRA_FORCE_OPEN_TAB_INDEX: String = "INTENT_EXTRA_FORCE_OPEN_TAB_INDEX"
        const val ACTIVITY_REQUEST_CODE: Int = 424

        @JvmField
        val INTENT_EXTRA_INT_ADDINDEX: String = "INTENT_EXTRA_INT_ADDINDEX"

        @JvmField
        val INTENT_EXTRA_INSTASEARCH_TITLE: String = "INTENT_EXTRA_INSTASEARCH_TITLE"

        @JvmField
        val INTENT_EXTRA_INSTASEARCH_ID: String = "INTENT_EXTRA_INSTASEARCH_ID"

        /**
         * The launcher reads this extra for the last added ID; recordResults leaves it out when
         * nothing was added.
         */
        @JvmField
        val ACTIVITY_RESULT_LASTADDEDID: String = "ACTIVITY_RESULT_LASTADDEDID"
    }
}
