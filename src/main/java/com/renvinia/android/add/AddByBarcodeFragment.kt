/*
 * Runs an add-by-barcode tab: barcodes come from a camera scanner child fragment or a manual-input
 * child fragment and become searches kept in a queue list shown by a search-list child fragment.
 * Both inputs lead into doSearch, which pauses decoding, may append the search to coreSearchList
 * and the list fragment, and runs a DoSearchAction in the lifecycle scope. Results then leave
 * through the detail sheet, the multi-result fragment or the AddTabListener. coreSearchList is the
 * shared state: it is loaded from a file when the list fragment is first created, edited by the
 * add, remove and clear callbacks, and written back by saveQueue. A DraggableSplitView shows the
 * scanner next to the list on the scan sub-tab, and updateTabMode moves the same child views
 * between it and a vertical LinearLayout when the sub-tab changes, so the three child fragments
 * must exist before onResume applies the stored sub-tab.
 */
package com.renvinia.android.add

import android.Manifest
import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.lifecycle.lifecycleScope
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.CoreSearch
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.showSafely
import com.renvinia.android.activity.AddAutoActivity
import com.renvinia.android.edit.EditPrefillValues
import com.renvinia.android.edit.removeFromParent
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.PopUpDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.util.BarcodeScanMode
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.CLZSnackBar
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.ObjectPersister
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.getLastAddByBarcodeTab
import com.renvinia.android.util.getShouldShowAddAutoOnboardingScanBarcode
import com.renvinia.android.util.getShouldShowAddAutoOnboardingTypeBarcode
import com.renvinia.android.util.setLastAddByBarcodeTab
import com.renvinia.android.util.setShouldShowAddAutoOnboardingScanBarcode
import com.renvinia.android.util.setShouldShowAddAutoOnboardingTypeBarcode
import com.renvinia.android.view.DraggableSplitView
import com.renvinia.android.view.DraggableSplitViewOrientation
import com.google.android.material.tabs.TabLayout
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.launch
import org.apache.commons.collections4.ListUtils

/**
 * Subclasses supply the search type, barcode validation, fragment factories, instruction texts and
 * scan-mode storage. This class wires the scanner, the manual input and the queue list together
 * and answers their listener callbacks.
 */
abstract class AddByBarcodeFragment<CS : CoreSearch> : AddTabFragment(), BarcodeScanFragment.BarcodeCaptureListener,
    CoreSearchFragment.CoreSearchFragmentListener, FragmentManager.OnBackStackChangedListener,
    CoreFragment.CoreFragmentListener {
    /**
     * Set by the host through setAddTabListener. Every use in this class is null-checked, so
     * callbacks that arrive before it is set are skipped.
     */
    var addTabListener: AddAutoActivity.AddTabListener? = null
        private set
    /**
     * Guards the one-time split positioning in the root layout-change listener. onDestroyView
     * resets it, so a recreated view positions the split again.
     */
    private var didLayoutRootView = false
    /**
     * Registered in onCreate because the Activity Result API needs registration before the
     * fragment starts. The permission result is handled in the callback given there.
     */
    private lateinit var cameraPermissionRequestLauncher: ActivityResultLauncher<String>

    /**
     * Created and loaded in onCreate and released in onDestroy. The beep IDs below stay 0 until
     * onCreate fills them with the handles from load.
     */
    internal lateinit var soundPool: SoundPool

    /**
     * Played on each accepted scan when the scan-sound preference is on.
     */
    protected var beepSoundID = 0

    /**
     * Loaded in onCreate together with the other beeps. This class never plays it itself.
     */
    internal var noResultsBeepId = 0

    internal var singleResultBeepId = 0
    internal var multipleResultsBeepId = 0
    private lateinit var isbnModeTablayout: TabLayout
    private lateinit var isbnModeBarcodeTab: TabLayout.Tab
    private lateinit var isbnModeManualInputTab: TabLayout.Tab
    private lateinit var instructionsTextView: TextView

    protected lateinit var draggableSplitView: DraggableSplitView

    protected lateinit var keyboardContainerFrameLayout: FrameLayout
    private lateinit var fragmentHostFrameLayout: FrameLayout

    protected lateinit var manualEntryLinearLayout: LinearLayout
    /**
     * Set to true when a scan is accepted and back to false 1500 ms later from a Timer thread.
     */
    private var scanTimeOut = false

    internal lateinit var barcodeScanFragment: BarcodeScanFragment

    /**
     * Restored by tag or created in onViewCreated. It shows the queue and gets setCoreItemsLol
     * after each change that this class makes to coreSearchList.
     */
    internal lateinit var coreSearchFragment: AddAutoBarcodeQueueInterface

    protected lateinit var manualEntryFragment: BarcodeManualInputFragment
    /**
     * Stays null until onResume first applies the stored sub-tab, and onDestroyView resets it to
     * null so the next onResume applies the sub-tab again. shouldUseTheBarcodeQueue also reads it.
     */
    protected var currentBarcodeTab: SubTab? = null
    /**
     * Changed only through setBlockScanning. While it is true, onResume and onBackStackChanged do
     * not restart scanning.
     */
    private var blockScanning = false
    /**
     * Toggled by willBecomeActive and willBecomeInactive. Scanning start and keyboard focus in
     * updateTabMode and onBackStackChanged happen only while it is true.
     */
    private var isActive = false
    /**
     * Holds the one onboarding hint attached to the list view, if any. It is removed before a
     * search starts and on every tab update.
     */
    protected var currentOnboardingView: View? = null
    /**
     * Holds the search the user chose to submit from didSelectNoResults.
     */
    internal var currentMissingBarcodeSearch: CS? = null

    /**
     * This is the queue. loadQueue replaces the whole list, while the add, remove and clear paths
     * change it in place. Its size is numberOfSearchesInQueue.
     */
    protected var coreSearchList: MutableList<CS> = ArrayList()
    /**
     * Built in onCreate from getSearchQueuePersistFileString. It is read in loadQueue and written
     * in saveQueue.
     */
    private lateinit var searchQueuePersister: ObjectPersister<List<CS>>
    private lateinit var inputMethodManager: InputMethodManager
    private lateinit var vibrator: Vibrator
    @JvmField
    internal val prefs: Prefs = CLZApplication.instance.prefs
    private val filePathHelper: FilePathHelper = CLZApplication.instance.filePathHelper
    private var rootFrameLayout: FrameLayout? = null
    @JvmField
    internal val appConstants: AppConstants = CLZApplication.instance.appConstants
    @JvmField
    internal val iapHelper: IapHelper = CLZApplication.instance.iapHelper
    /**
     * Set in onCreate when smallestScreenWidthDp is at least 720: 800 gives true and 600 gives
     * false. Together with landscape, it places the scanner and the list side by side.
     */
    private var inTabletMode = false
    /**
     * Runs updateScanEnabled whenever a result bottom sheet attaches to the child manager. The
     * dismiss side is handled by the fragment result listener registered in onViewCreated.
     */
    private val searchResultAttachListener = FragmentOnAttachListener { fragmentManager, fragment ->
        if (fragment is SearchResultBottomSheetFragment) {
            updateScanEnabled()
        }
    }
    /**
     * Decides whether didSelectNoResults offers the submit-barcode screen. Subclasses can override
     * it to add rules for their type.
     */
    internal open fun canSubmit(coreSearch: CoreSearch): Boolean {
        return coreSearch.canSubmit()
    }
    protected abstract fun isValidBarcodeForSearch(barcode: String): Boolean
    protected abstract fun createSearch(barcode: String?): CS
    /**
     * The order matters. Decoding is paused and the search is marked as searching before it joins
     * the queue, so the list first shows it in its searching state. In single-scan mode nothing is
     * queued, and the search lives only in the launched action. If coreSearchParameters is null,
     * no action is launched.
     */
    open fun doSearch(context: Context, coreSearch: CS, barcode: String) {
        // Any onboarding hint goes away as soon as a search starts.
        currentOnboardingView?.let { it.removeFromParent() }
        currentOnboardingView = null
        addTabListener?.shouldShowLoading()
        barcodeScanFragment.pauseDecoding()
        coreSearch.setIsSearching(true)
        if (shouldUseTheBarcodeQueue()) {
            coreSearchList.add(coreSearch)
            val arraylist = CLZUtils.wrapInList(coreSearch)
            coreSearchFragment.addCoreItemsAndScrollDownLol(arraylist)
        }
        val cSP = coreSearch.coreSearchParameters ?: return
        // lifecycleScope cancels the action if the fragment is destroyed before the search
        // finishes.
        lifecycleScope.launch {
            DoSearchAction(
                context,
                this@AddByBarcodeFragment,
                cSP,
                coreSearch,
                barcode
            ).run()
        }
    }

    /**
     * Overridable for each IT type.  Should get the right EntityBarcodeSearch by type
     * or null if not found.
     *
     * @param coreSearchList
     * @param barcode
     * @return
     */
    abstract fun getSearchForBarcode(coreSearchList: List<CS>, barcode: String): CoreSearch?
    protected abstract fun doesBarcodeSearchExist(coreSearchList: List<CS>, barcode: String?): Boolean
    /**
     * Default hook that does nothing; subclasses may override it.
     */
    open fun coreSearchDidEnd(coreSearch: CS, response: CLZResponse) {}
    abstract fun handleErrorResponse(coreSearch: CoreSearch, response: CLZResponse): Boolean
    /**
     * The return value tells the input fragment whether a search started. It is true only for a
     * valid barcode that is not yet in the queue. A duplicate gets a snackbar and an invalid code
     * gets an error dialog, and both return false. The duplicate check runs against coreSearchList
     * in every scan mode.
     */
    private val barcodeManualInputFragmentListener: BarcodeManualInputFragment.Listener = object : BarcodeManualInputFragment.Listener {
        override fun shouldSearch(barcode: String): Boolean {
            val context = context ?: return false
            if (!doesBarcodeSearchExist(coreSearchList, barcode)) {
                if (isValidBarcodeForSearch(barcode)) {
                    doSearch(context, createSearch(barcode), barcode)
                    return true
                } else {
                    val fragment = ThreeButtonDialogFragment.newInstance(
                        "Error",
                        barcode + " is not a valid ISBN"
                    )
                    fragment.showSafely(childFragmentManager)
                }
            } else {
                CLZSnackBar.showSnackBar(activity, "$barcode is already in queue", 0)
            }
            return false
        }
    }

    /**
     * When fromFile gives null, the queue starts as an empty mutable list. The unchecked cast
     * assumes the file holds searches of type CS.
     */
    private fun loadQueue() {
        coreSearchList = (searchQueuePersister.fromFile as List<CS>?)?.toMutableList() ?: emptyList<CS>().toMutableList()
        didLoadQueue(coreSearchList)
    }

    protected open fun getSearchQueuePersistFileString(): String {
        return filePathHelper.searchQueueFileString
    }

    /**
     * loadQueue calls this with the freshly loaded list. The body is empty.
     */
    protected fun didLoadQueue(coreSearchList: List<CS>) {}
    protected abstract fun getBarcodeScanMode(): BarcodeScanMode
    protected abstract fun setBarcodeScanMode(barcodeScanMode: BarcodeScanMode)
    /**
     * The mode argument is not read. The layout follows shouldUseTheBarcodeQueue, so the stored
     * mode must be updated through the abstract setter first, as didPushToggleQueueButton does.
     * Examples: queue with HORIZONTAL at 1200 px height gives a split of 600; queue with VERTICAL
     * at 1800 px width gives 1800 / 1.5 = 1200; single with HORIZONTAL gives the full 1200 height;
     * single with VERTICAL gives the full width.
     */
    private fun setBarcodeScanMode(barcodeScanMode: BarcodeScanMode, animated: Boolean) {
        var height = draggableSplitView.height
        val width = draggableSplitView.width
        val currentSplitPosition = draggableSplitView.splitPosition
        if (shouldUseTheBarcodeQueue()) {
            if (draggableSplitView.orientation == DraggableSplitViewOrientation.HORIZONTAL) {
                height /= 2
                barcodeScanFragment.setQueueButtonResId(R.drawable.ic_queue_down36)
            }
            else {
                height = (width / 1.5).toInt()
                barcodeScanFragment.setQueueButtonResId(R.drawable.ic_queue_right36)
            }
            draggableSplitView.verticalDragView?.visibility = View.VISIBLE
            draggableSplitView.horizontalDragView?.visibility = View.VISIBLE
        }
        else {
            // In single mode the list may shrink below its minimum from the start, so the scanner
            // can take the whole split.
            coreSearchFragment.setIgnoreMinimumSize(!shouldUseTheBarcodeQueue())
            if (draggableSplitView.orientation == DraggableSplitViewOrientation.HORIZONTAL) {
                barcodeScanFragment.setQueueButtonResId(R.drawable.ic_queue_up36)
            }
            else {
                barcodeScanFragment.setQueueButtonResId(R.drawable.ic_queue_left36)
                height = width
            }
            draggableSplitView.verticalDragView?.visibility = View.GONE
            draggableSplitView.horizontalDragView?.visibility = View.GONE
        }
        // Bottom padding on the scanner is applied only when it fills the split, in single mode.
        barcodeScanFragment.setShouldApplyBottomPadding(!shouldUseTheBarcodeQueue())
        if (animated) {
            // Moves from the current split position to the target over 300 ms. The list's
            // minimum-size flag is applied again only when the animation ends.
            val animator = ValueAnimator.ofInt(currentSplitPosition, height)
            animator.setDuration(300.toLong())
            animator.addUpdateListener { animation ->
                val animatedValue = animation.animatedValue as? Int
                if (animatedValue != null) {
                    draggableSplitView.splitPosition = animatedValue
                }
                animator.interpolator = AccelerateInterpolator()
            }
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(p0: Animator) {}
                override fun onAnimationEnd(p0: Animator) {
                    coreSearchFragment.setIgnoreMinimumSize(!shouldUseTheBarcodeQueue())
                }

                override fun onAnimationRepeat(p0: Animator) {}
                override fun onAnimationStart(p0: Animator) {}
            })
            animator.start()
        }
        else {
            // Without animation, the position and the minimum-size flag are set at once, as on the
            // first layout.
            draggableSplitView.splitPosition = height
            coreSearchFragment.setIgnoreMinimumSize(!shouldUseTheBarcodeQueue())
        }
    }

    /**
     * Counts every queued search, whether or not it has results yet.
     */
    override val numberOfUnsavedBarcodeResults: Int
        get() = numberOfSearchesInQueue

    override val fragmentForOnboarding: OnboardingViewAddable
        get() = coreSearchFragment.onboardingViewAddable

    override val onboardingLeftMarginDp: Int
        get() = 32

    override val onboardingTopMarginDp: Int
        get() = 32

    override val onboardingText: String
        get() = ""
    override val getOnboardingLayoutId: Int
        get() = 0

    override val isLoading: Boolean
        get() = false

    /**
     * The analytics label tells queue mode apart from single mode. The manual tab always counts as
     * queue.
     */
    override val addActionForAnalytics: String
        get() = if (shouldUseTheBarcodeQueue()) "add_by_barcode" else "add_by_barcode_no_queue"

    /**
     * Read in onViewCreated only when no list fragment is found under FRAGMENT_TAG_SEARCHES.
     */
    abstract val newCoreSearchFragment: AddAutoBarcodeQueueInterface
    /**
     * onViewCreated instantiates this class by reflection with newInstance, so it needs an
     * accessible no-argument constructor.
     */
    abstract val barcodeScanClass: Class<out BarcodeScanFragment>

    abstract val newManualInputFragment: BarcodeManualInputFragment

    /**
     * When true, switching to the manual sub-tab while active posts a focus request to the manual
     * search field.
     */
    abstract val shouldShowKeyboardOnManualInputSwitch: Boolean
    /**
     * Opens the detail sheet and then tells the host that the selection changed.
     */
    internal fun showDetail(result: CoreSearchResult) {
        showDetailSheetForSearchResult(result)
        addTabListener?.didChangeSelection(this)
    }

    protected abstract fun showDetailSheetForSearchResult(result: CoreSearchResult)
    /**
     * Detaches the scanner's decoders while a fragment tagged SearchResultBottomSheetFragment is
     * in the child manager, and attaches them otherwise. It runs on attach and on the sheet's
     * dismiss result.
     */
    private fun updateScanEnabled() {
        if (childFragmentManager.findFragmentByTag("SearchResultBottomSheetFragment") != null) {
            barcodeScanFragment.detachDecoders()
        }
        else {
            barcodeScanFragment.attachDecoders()
        }
    }

    /**
     * When the tab is unchanged, only the hint and the instruction text are refreshed. Otherwise
     * scanning stops, every reusable view is pulled out of its parent, the split controllers are
     * cleared, and the layout for the new tab is built from the same views.
     */
    private fun updateTabMode(subTab: SubTab) {
        val context = context ?: return
        if (currentBarcodeTab !== subTab) {
            // On the scan branch, scanning starts again only if the tab is active and camera
            // permission is already granted.
            barcodeScanFragment.stopScanning()
            val sourceMan = manualEntryFragment.view
            if (sourceMan != null) {
                sourceMan.removeFromParent()
            }
            val sourceMan2 = coreSearchFragment.fragment.view
            if (sourceMan2 != null) {
                sourceMan2.removeFromParent()
            }
            // Each container is removed from its parent before being added again, because addView
            // throws for a view that already has a parent.
            keyboardContainerFrameLayout.removeFromParent()
            manualEntryLinearLayout.removeFromParent()
            draggableSplitView.removeFromParent()
            // Cleared so that the split view keeps no controllers while it is detached. The scan
            // branch sets them again.
            draggableSplitView.firstController = null
            draggableSplitView.secondController = null
            when (subTab) {
                SubTab.SCAN -> {
                    fragmentHostFrameLayout.addView(draggableSplitView)
                    draggableSplitView.firstController = barcodeScanFragment
                    draggableSplitView.secondController = coreSearchFragment.resizableController

                    // if we havent gotten camera permissions yet, the user will needs to press "manual" to switch to
                    // manual mode or grant camera permissions from the system permission dialog.
                    if (isActive && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                        barcodeScanFragment.startScanning()
                    }
                    // Closes any keyboard left open from the manual tab.
                    val rootView = view
                    if (rootView != null) {
                        inputMethodManager.hideSoftInputFromWindow(rootView.windowToken, 0)
                    }
                }
                // Stacks three views vertically: the manual input at wrap height, the queue list
                // with height 0 and weight 1 so it takes the remaining space, and the keyboard
                // container at the bottom.
                SubTab.MANUAL -> {
                    fragmentHostFrameLayout.addView(manualEntryLinearLayout)
                    val manualView = manualEntryFragment.view
                    if (manualView != null) {
                        manualView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        manualEntryLinearLayout.addView(manualView)
                    }
                    val coreSearchView = coreSearchFragment.fragment.view
                    val coreSearchViewGroup = coreSearchView as? ViewGroup
                    // The list and the keyboard container are added only when the list view is a
                    // ViewGroup, which keeps the order input, list, keyboard.
                    if (coreSearchViewGroup != null) {
                        val coreSearchLayoutParam = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            0
                        )
                        coreSearchLayoutParam.weight = 1f
                        coreSearchViewGroup.layoutParams = coreSearchLayoutParam
                        manualEntryLinearLayout.addView(coreSearchViewGroup)
                        keyboardContainerFrameLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        manualEntryLinearLayout.addView(keyboardContainerFrameLayout)
                    }
                }
            }
            if (isActive && shouldShowKeyboardOnManualInputSwitch && subTab == SubTab.MANUAL) {
                // just a small delay so it occurs after linearlayout is added right above.
                if (view != null) {
                    requireView().post { manualEntryFragment.focusKeyboardOnSearchField(true) }
                }
            }
        }
        // The old hint is removed before a new one may be added, so at most one is attached at a
        // time.
        currentOnboardingView?.let { it.removeFromParent() }
        currentOnboardingView = null
        val coreSearchView = coreSearchFragment.fragment.view
        val coreSearchViewGroup = coreSearchView as? ViewGroup

        // update instructions
        instructionsTextView.text = getInstructionTextForTab(subTab)
        if (subTab == SubTab.SCAN) {
            // The scan hint appears only when the queue is empty, the list view is a ViewGroup,
            // and the preference still asks for it. Its dismiss button clears that preference and
            // removes the hint.
            if (coreSearchList.isEmpty() && coreSearchViewGroup != null && prefs.getShouldShowAddAutoOnboardingScanBarcode()) {
                val onboardingView = LayoutInflater.from(context).inflate(R.layout.addauto_onboarding_layout_no_arrow, coreSearchViewGroup, false)
                val onboardingTextView = onboardingView.findViewById<TextView>(R.id.onboardingTextView)
                onboardingTextView.text = onboardingTextForTab(subTab)
                onboardingView.findViewById<TextView>(R.id.onboardingDismissButton).setOnClickListener {
                    prefs.setShouldShowAddAutoOnboardingScanBarcode(false)
                    onboardingView.removeFromParent()
                }
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                // Centred horizontally at the top of the list view.
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                onboardingView.layoutParams = layoutParams
                coreSearchViewGroup.addView(onboardingView)
                currentOnboardingView = onboardingView
            }
        }
        else if (subTab == SubTab.MANUAL) {
            // The manual hint uses the same conditions with its own preference, and its own layout
            // placed at a 16 dp top-left offset.
            if (coreSearchList.isEmpty() && coreSearchViewGroup != null && prefs.getShouldShowAddAutoOnboardingTypeBarcode()) {
                val onboardingView = LayoutInflater.from(context).inflate(R.layout.addauto_onboarding_layout_left_up, coreSearchViewGroup, false)
                val onboardingTextView = onboardingView.findViewById<TextView>(R.id.onboardingTextView)
                onboardingTextView.text = onboardingTextForTab(subTab)
                onboardingView.findViewById<TextView>(R.id.onboardingDismissButton).setOnClickListener {
                    prefs.setShouldShowAddAutoOnboardingTypeBarcode(false)
                    onboardingView.removeFromParent()
                }
                val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = CLZUtils.convertDpToPixel(16)
                layoutParams.leftMargin = CLZUtils.convertDpToPixel(16)
                onboardingView.layoutParams = layoutParams
                coreSearchViewGroup.addView(onboardingView)
                currentOnboardingView = onboardingView
            }
        }
        // Stored last, so the inequality check above always compares with the previous tab.
        currentBarcodeTab = subTab
    }

    val numberOfSearchesInQueue: Int
        get() = coreSearchList.size

    abstract override val addTabTitle: String?

    abstract fun getInstructionTextForTab(subTab: SubTab): String
    abstract fun getTabTitleForTab(subTab: SubTab): String

    abstract fun onboardingTextForTab(subTab: SubTab): CharSequence

    /**
     * checkCameraPermissions may show a rationale dialog or launch the system request as a side
     * effect, even before the scanner exists. The scanner is activated only when permission is
     * already granted. A later grant activates it from the launcher callback set up in onCreate.
     */
    override fun willBecomeActive() {
        isActive = true
        if (checkCameraPermissions() && this::barcodeScanFragment.isInitialized) {
            barcodeScanFragment.willBecomeActive()
        }
        addTabListener?.didChangeSelection(this)
        if (currentBarcodeTab === SubTab.SCAN) {
            val windowToken = view?.windowToken
            if (windowToken != null) {
                inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
            }
        }
    }

    /**
     * Guarded because the host may call this before onViewCreated has created the scanner.
     */
    override fun willBecomeInactive() {
        isActive = false
        if (this::barcodeScanFragment.isInitialized) {
            barcodeScanFragment.willBecomeInactive()
        }
    }

    override fun shouldShowOnboardingView(): Boolean {
        return false
    }

    override fun userDidDismissOnboardingView() {}
    override val fragment: Fragment
        get() = this

    abstract fun getNewSearchResultsFragment(): SingleBarcodeResultsFragment?
    protected abstract fun showErrorMessageForInvalidBarcode(barcode: String?)
    abstract fun getAddSearchResultsServiceOptions(): AddSearchResultsServiceOptions

    /**
     * Pops the innermost level first: the child back stack inside the fragment tagged
     * FRAGMENT_TAG_SINGLE_BARCODE, then this fragment's own child stack. Returns false when not
     * added, when nothing can be popped, or once state is saved, since popping after state save
     * throws.
     */
    override fun popBackStack(): Boolean {
        if (!isAdded) {
            return false
        }
        if (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SINGLE_BARCODE) != null) {
            val bcodeFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SINGLE_BARCODE)
            val bcodeChildCount = bcodeFragment?.childFragmentManager?.backStackEntryCount ?: 0
            if (bcodeChildCount > 0) {
                bcodeFragment?.childFragmentManager?.popBackStack()
                return true
            }
        }
        if (childFragmentManager.backStackEntryCount > 0 && !childFragmentManager.isStateSaved) {
            childFragmentManager.popBackStack()
            return true
        }
        else {
            return false
        }
    }

    /**
     * Forwards add and add-manually requests to the host, along with the subclass's service
     * options.
     */
    protected val searchResultsFragmentListener: SingleBarcodeResultsFragment.Listener = object : SingleBarcodeResultsFragment.Listener {
        override fun shouldAddSearchResult(searchResult: CoreSearchResult, collectionStatus: CollectionStatus) {
            if (addTabListener != null) {
                addTabListener!!.shouldAddSearchResults(listOf(searchResult), collectionStatus, getAddSearchResultsServiceOptions())
            }
        }

        override fun shouldAddManually(editPrefillValues: EditPrefillValues) {
            if (addTabListener != null) {
                addTabListener!!.showAddManually(editPrefillValues)
            }
        }
    }

    /**
     * A list with exactly one result goes straight to the detail sheet. Zero or several results
     * reuse an existing results fragment or push a new one onto the back stack, which stops
     * scanning through onBackStackChanged. The results, barcode and listener are set on either
     * path. getNewSearchResultsFragment must not return null here, because !! throws.
     */
    internal fun showSingleBarcodeSearchResult(searchResults: List<CoreSearchResult>, barcode: String) {
        if (searchResults.size == 1) {
            showDetailSheetForSearchResult(searchResults[0])
            return
        }
        var resultsFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SINGLE_BARCODE_SEARCH_RESULTS) as? SingleBarcodeResultsFragment
        if (resultsFragment == null) {
            resultsFragment = getNewSearchResultsFragment()!!
            childFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.push_left_in, R.anim.push_left_out, R.anim.push_right_in, R.anim.push_right_out)
                .add(R.id.rootFrameLayout, resultsFragment, FRAGMENT_TAG_SINGLE_BARCODE_SEARCH_RESULTS)
                .addToBackStack(null)
                .commit()
        }
        resultsFragment.searchResults = searchResults
        resultsFragment.barcode = barcode
        resultsFragment.listener = searchResultsFragmentListener
    }

    /**
     * Matches are collected first and removed afterwards, because removing from coreSearchList
     * while iterating it would throw ConcurrentModificationException. The list is then refreshed,
     * the host is notified, the queue is saved and the detail sheet is dismissed.
     */
    override fun activityAddedSearchResults(searchResults: List<CoreSearchResult>) {
        val searchesToRemove = ArrayList<CS>()
        for (search in coreSearchList) {
            if (search.doesContainResults(searchResults)) {
                searchesToRemove.add(search)
            }
        }
        for (search in searchesToRemove) {
            coreSearchList.remove(search)
        }
        coreSearchFragment.setCoreItemsLol(coreSearchList)
        addTabListener?.didChangeSelection(this)
        saveQueue()
        dismissDetailsSheet()
    }

    /**
     * The cast lets removeAll take plain CoreSearch items. Every queued element equal to one of
     * them is removed.
     */
    override fun shouldRemoveSearches(searchesToDelete: List<CoreSearch>) {
        (coreSearchList as MutableCollection<CoreSearch>).removeAll(searchesToDelete)
        coreSearchFragment.setCoreItemsLol(coreSearchList)
        coreSearchFragment.stopActionMode()
        addTabListener?.didChangeSelection(this)
        saveQueue()
    }

    /**
     * A null list iterates as empty through emptyIfNull, but a null element throws at the !!.
     * Barcodes with no matching search are skipped. The call always ends in shouldRemoveSearches,
     * so the list, the action mode and the file are refreshed even when nothing matched.
     */
    fun shouldRemoveSearchesWithBarcodes(barcodes: List<String?>?) {
        val coreSearchToDeleteList: MutableList<CoreSearch> = ArrayList()
        for (barcode in ListUtils.emptyIfNull(barcodes)) {
            val search = getSearchForBarcode(coreSearchList, barcode!!)
            if (search != null) {
                coreSearchToDeleteList.add(search)
            }
        }
        shouldRemoveSearches(coreSearchToDeleteList)
    }

    /**
     * Refreshes the fragment passed in, not the coreSearchFragment field.
     */
    override fun shouldClearQueue(coreSearchFragment: CoreSearchFragment<*>) {
        coreSearchList.clear()
        coreSearchFragment.setCoreItemsLol(coreSearchList)
        coreSearchFragment.stopActionMode()
        addTabListener?.didChangeSelection(this)
        saveQueue()
    }

    override fun didChangeSelection(coreSearchFragment: CoreSearchFragment<*>?) {
        addTabListener?.didChangeSelection(this)
    }

    /**
     * Opens only the first result. A search with a null or empty result list does nothing.
     */
    override fun didSelectSearch(coreSearchFragment: CoreSearchFragment<*>?, coreSearch: CoreSearch) {
        val resultList = coreSearch.coreSearchResults
        if (resultList != null && !resultList.isEmpty()) {
            val result = resultList[0]
            didSelectSearchResult(coreSearchFragment, result)
        }
    }

    /**
     * A result whose XML is null or empty is fetched first by DidSelectSearchResultAction behind a
     * loading indicator. A result that already has XML opens at once.
     */
    override fun didSelectSearchResult(coreSearchFragment: CoreSearchFragment<*>?, coreSearchResult: CoreSearchResult) {
        val context = this.context ?: return
        if (TextUtils.isEmpty(coreSearchResult.resultXML)) {
            addTabListener?.shouldShowLoading()
            lifecycleScope.launch{ DidSelectSearchResultAction(coreSearchResult, context, this@AddByBarcodeFragment).run() }
        }
        else {
            showDetail(coreSearchResult)
        }
    }

    /**
     * Ignored during multi-select action mode. The tab goes inactive, which stops the scanner,
     * before the submit screen opens. The cast to CS is unchecked.
     */
    override fun didSelectNoResults(coreSearchFragment: CoreSearchFragment<*>?, coreSearch: CoreSearch) {
        if (canSubmit(coreSearch) && !isInActionMode) {
            currentMissingBarcodeSearch = coreSearch as CS
            willBecomeInactive()
            showSubmitBarcodeScreen(coreSearch)
        }
    }

    abstract fun showSubmitBarcodeScreen(search: CS?)
    override fun clearSearchAndFocusKeyboard() {}
    override fun navigateToSearchable() {}

    override fun didAddManually() {
        popBackStack()
    }

    override val isInActionMode: Boolean
        get() = coreSearchFragment.isInActionMode

    override fun coreFragmentDidStartScrolling(coreFragment: CoreFragment<*>?) {
        // hide keyboard on scroll down on search list
        val windowToken = view?.windowToken
        if (windowToken != null) {
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        }
    }

    override fun setAddTabListener(addTabListener: AddAutoActivity.AddTabListener?) {
        this.addTabListener = addTabListener
    }

    override fun setInstaSearchParameters(searchQuery: String?, searchOption: String?) {}

    override fun shouldShowAddAutoCollectionStatusDialogFragment(source: View) {
        addTabListener?.shouldShowAddAutoCollectionStatusDialogFragment(source)
    }

    override fun shouldShowFullCover(coreSearchResultsFragment: CoreSearchFragment<*>, coverUrl: String, source: View) {
        if (addTabListener != null) {
            addTabListener!!.shouldShowFullCover(this, coverUrl, source)
        }
    }

    abstract override fun shouldAddSearchResultsFromCoreFragment(coreFragment: CoreFragment<*>, coreSearchResults: List<CoreSearchResult>, collectionStatus: CollectionStatus)

    /**
     * In single mode every read is handled, even a repeated barcode. In queue mode a barcode
     * already queued is dropped with no beep or vibration. Feedback plays before validation, so an
     * invalid code still vibrates and beeps before its error message.
     */
    override fun onBarcodeRead(barcodeCaptureFragment: BarcodeScanFragment, barcode: String) {
        val context = this.context ?: return
        hideOnboardingView()
        if (!shouldUseTheBarcodeQueue() || !doesBarcodeSearchExist(coreSearchList, barcode)) {
            scanTimeOut = true
            // Each accepted read starts its own Timer thread. After 1500 ms the task cancels its
            // timer, which ends that thread.
            val timer = Timer()
            timer.schedule(object : TimerTask() {
                override fun run() {
                    scanTimeOut = false
                    timer.cancel()
                }
            }, 1500)
            if (prefs.scanVibrateEnabled) {
                vibrator.vibrate(500)
            }
            if (prefs.scanSoundEnabled) {
                // Full volume on both channels, priority 1, no loop, normal rate.
                soundPool.play(beepSoundID, 1f, 1f, 1, 0, 1f)
            }
            if (isValidBarcodeForSearch(barcode)) {
                doSearch(context, createSearch(barcode), barcode)
            }
            else {
                showErrorMessageForInvalidBarcode(barcode)
            }
        }
    }

    /**
     * QUEUE mode on the scan tab gives true and SINGLE on the scan tab gives false. The manual tab
     * always gives true, whatever the mode.
     */
    internal fun shouldUseTheBarcodeQueue(): Boolean {
        return getBarcodeScanMode() == BarcodeScanMode.QUEUE || currentBarcodeTab === SubTab.MANUAL
    }

    /**
     * System services and the permission launcher come first, then the persister and the sounds,
     * then the manual fragment. That fragment is added with commitNow and no container, so it
     * exists, or is restored by tag, before any view is built.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        inputMethodManager = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        inTabletMode = resources.configuration.smallestScreenWidthDp >= 720
        cameraPermissionRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (isGranted) {
                barcodeScanFragment.willBecomeActive()
            }
            else {
                val fragment = ThreeButtonDialogFragment.newInstance(
                    "No Camera Permissions",
                    "Please enable camera permission in the Android settings app"
                )
                fragment.showSafely(childFragmentManager)
            }
        }
        searchQueuePersister = ObjectPersister(getSearchQueuePersistFileString())
        // Up to 10 streams on the music stream. load is asynchronous, so a play before loading
        // finishes may stay silent.
        soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 0)
        beepSoundID = soundPool.load(activity, R.raw.beep, 1)
        noResultsBeepId = soundPool.load(activity, R.raw.beep_noresults, 1)
        singleResultBeepId = soundPool.load(activity, R.raw.beep_singleresult, 1)
        multipleResultsBeepId = soundPool.load(activity, R.raw.beep_multiresults, 1)
        // Removed again in onDestroy.
        childFragmentManager.addOnBackStackChangedListener(this)

        // keep manualinputfragment alive until we destroy this class
        var manualInputFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_MANUAL_INPUT) as? BarcodeManualInputFragment
        if (manualInputFragment == null) {
            manualInputFragment = newManualInputFragment
            childFragmentManager.beginTransaction().add(manualInputFragment, FRAGMENT_TAG_MANUAL_INPUT).commitNow()
        }
        manualEntryFragment = manualInputFragment
        manualEntryFragment.listener = barcodeManualInputFragmentListener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_by_barcode, container, false)
    }

    /**
     * The queue is written here only when the activity is finishing, not when the fragment is
     * destroyed for other reasons such as a configuration change.
     */
    override fun onDestroy() {
        super.onDestroy()
        childFragmentManager.removeOnBackStackChangedListener(this)
        soundPool.release()
        val activity = activity
        if (activity != null && activity.isFinishing) {
            saveQueue()
        }
    }

    /**
     * Clearing these makes the next view position the split again and apply the stored sub-tab
     * again in onResume.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        didLayoutRootView = false
        currentBarcodeTab = null
        childFragmentManager.removeFragmentOnAttachListener(searchResultAttachListener)
    }

    /**
     * The scanner and list fragments are looked up by tag first, so restored instances are reused
     * after recreation. loadQueue runs only when the list fragment is newly created, so a restored
     * list fragment gets the in-memory queue.
     */
    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        var scanFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SCANNER) as? BarcodeScanFragment
        if (scanFragment == null) {
            scanFragment = barcodeScanClass.newInstance()!!
            scanFragment.showToggleQueueButton = true
            // commitNow makes the scanner available synchronously, so the setters below can use it
            // at once.
            childFragmentManager.beginTransaction().add(scanFragment, FRAGMENT_TAG_SCANNER).commitNow()
        }
        barcodeScanFragment = scanFragment
        barcodeScanFragment.setBarcodeCaptureListener(this)
        barcodeScanFragment.isManualFocusEnabled = prefs.manualFocusEnabled
        var searchFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SEARCHES) as? AddAutoBarcodeQueueInterface
        if (searchFragment == null) {
            searchFragment = newCoreSearchFragment
            loadQueue() // load saved queue if we havent loaded it yet
            childFragmentManager.beginTransaction().add(searchFragment.fragment, FRAGMENT_TAG_SEARCHES).commitNow()
        }
        searchFragment.setListener(this)
        searchFragment.setCoreItemsLol(coreSearchList)
        searchFragment.setCoreFragmentListener(this)
        coreSearchFragment = searchFragment

        // draggableSplitView are reusable. when we switch inbetween tabs, we detach and reattach the fragments we care about.
        draggableSplitView = DraggableSplitView(root.context)
        draggableSplitView.setListener(splitListener)
        draggableSplitView.horizontalDragView =
            LayoutInflater.from(root.context).inflate(R.layout.view_drag_horizontal, draggableSplitView, false)
        draggableSplitView.verticalDragView =
            LayoutInflater.from(root.context).inflate(R.layout.view_drag_vertical, draggableSplitView, false)
        // Nullable lookup. The multi-result fragment is added into this same container id.
        rootFrameLayout = root.findViewById<View>(R.id.rootFrameLayout) as FrameLayout?
        isbnModeTablayout = root.findViewById<View>(R.id.isbnModeTablayout) as TabLayout
        isbnModeBarcodeTab = isbnModeTablayout.newTab()
        isbnModeBarcodeTab.text = getTabTitleForTab(SubTab.SCAN)
        isbnModeTablayout.addTab(isbnModeBarcodeTab)
        isbnModeManualInputTab = isbnModeTablayout.newTab()
        isbnModeManualInputTab.text = getTabTitleForTab(SubTab.MANUAL)
        isbnModeTablayout.addTab(isbnModeManualInputTab)
        instructionsTextView = root.findViewById<View>(R.id.instructionsTextView) as TextView
        manualEntryLinearLayout = LinearLayout(root.context)
        fragmentHostFrameLayout = root.findViewById<View>(R.id.fragmentHostFrameLayout) as FrameLayout
        manualEntryLinearLayout.orientation = LinearLayout.VERTICAL
        // Tablet landscape uses VERTICAL orientation, and setBarcodeScanMode measures that split
        // against the width instead of the height.
        if (inTabletMode && resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            draggableSplitView.orientation = DraggableSplitViewOrientation.VERTICAL
        }
        else {
            draggableSplitView.orientation = DraggableSplitViewOrientation.HORIZONTAL
        }
        keyboardContainerFrameLayout = FrameLayout(root.context)
        // Lets both tabs size to their titles instead of sharing the width equally.
        setTabWidthAsWrapContent(isbnModeTablayout, 0)
        setTabWidthAsWrapContent(isbnModeTablayout, 1)
        isbnModeTablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The selected position indexes SubTab.ORDERED, so tab 0 must be SCAN and tab 1
                // MANUAL, matching the order the tabs are added above. The choice is stored so
                // that onResume can restore it.
                val subTab = SubTab.ORDERED[isbnModeTablayout.selectedTabPosition]
                setLastAddByBarcodeTab(prefs, subTab)
                updateTabMode(subTab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        Log.d("hee", didLayoutRootView.toString() + "")
        // The first layout pass of this view sets the split position for the stored mode without
        // animation. Later passes are ignored until onDestroyView resets the flag.
        root.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (!didLayoutRootView) {
                didLayoutRootView = true
                setBarcodeScanMode(getBarcodeScanMode(), false)
            }
        }
        // Removed in onDestroyView. The result listener is tied to viewLifecycleOwner, so it goes
        // away with the view.
        childFragmentManager.addFragmentOnAttachListener(searchResultAttachListener)
        childFragmentManager.setFragmentResultListener("SearchResultBottomSheetFragmentDismiss", viewLifecycleOwner) { requestKey, result ->
            updateScanEnabled()
        }
    }

    /**
     * The stored sub-tab is restored only on the first resume after a view is created. If
     * selectTab fires onTabSelected, that already applies the tab. The explicit call covers the
     * case where no selection event fires, such as when that tab is already selected, and
     * otherwise only refreshes the hint and the instructions.
     */
    override fun onResume() {
        super.onResume()
        if (isActive && !blockScanning && this::barcodeScanFragment.isInitialized) {
            barcodeScanFragment.willBecomeActive()
        }
        addTabListener?.didChangeSelection(this)
        if (currentBarcodeTab == null) {
            val adABCTab = getLastAddByBarcodeTab(prefs)
            when (adABCTab) {
                SubTab.SCAN -> isbnModeTablayout.selectTab(isbnModeBarcodeTab)
                SubTab.MANUAL -> isbnModeTablayout.selectTab(isbnModeManualInputTab)
            }
            updateTabMode(adABCTab)
        }
    }

    /**
     * Scanning stops while any child fragment is on the back stack and starts again once the stack
     * is empty, if the tab is active, scanning is not blocked and the scan tab is shown.
     */
    override fun onBackStackChanged() {
        if (childFragmentManager.backStackEntryCount > 0) {
            barcodeScanFragment.stopScanning()
        }
        else if (isActive && !blockScanning && currentBarcodeTab === SubTab.SCAN) {
            barcodeScanFragment.startScanning()
        }
        addTabListener?.didChangeSelection(this)
    }

    /**
     * Unblocking restarts scanning whenever the child back stack is empty. Blocking, or unblocking
     * with entries on the stack, stops scanning. Before the scanner exists, only the flag is
     * stored.
     */
    override fun setBlockScanning(block: Boolean) {
        blockScanning = block
        if (this::barcodeScanFragment.isInitialized) {
            if (!block && childFragmentManager.backStackEntryCount <= 0) {
                barcodeScanFragment.startScanning()
            }
            else {
                barcodeScanFragment.stopScanning()
            }
        }
    }

    override fun didPushManualInputButton(barcodeScanFragment: BarcodeScanFragment) {
    }

    /**
     * Each branch first stores the new mode through the abstract setter and then re-lays the split
     * with animation, which reads the stored mode.
     */
    override fun didPushToggleQueueButton() {
        when (getBarcodeScanMode()) {
            BarcodeScanMode.QUEUE -> {
                setBarcodeScanMode(BarcodeScanMode.SINGLE)
                setBarcodeScanMode(BarcodeScanMode.SINGLE, true)
            }
            BarcodeScanMode.SINGLE -> {
                setBarcodeScanMode(BarcodeScanMode.QUEUE)
                setBarcodeScanMode(BarcodeScanMode.QUEUE, true)
            }
        }
    }

    /**
     * Shows the settings pop-up anchored at the top-left of the tapped view.
     */
    override fun settingsButtonPushed(view: View?) {
        val settingsFragment = PrefillSettingsFragment()
        settingsFragment.position = PopUpDialogFragment.Position.TOP_LEFT
        settingsFragment.source = view
        settingsFragment.show(childFragmentManager, "SettingsFragment")
    }

    /**
     * Returns true only when permission is already granted, and false when not attached to an
     * activity. Otherwise it shows the rationale dialog when Android says one is due, whose
     * positive button launches the request, or launches the system request directly. Either way
     * the result arrives in the launcher callback from onCreate.
     */
    protected fun checkCameraPermissions(): Boolean {
        val context = activity ?: return false
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            val shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(context, Manifest.permission.CAMERA)
            if (shouldShowRequestPermissionRationale) {
                val dialog = ThreeButtonDialogFragment.newInstance(
                    "Permissions needed",
                    appConstants.appPrettyName + " needs the camera permission for barcode scanning",
                    cameraPermissionDialogListener
                )
                dialog.showSafely(childFragmentManager)
            }
            else {
                cameraPermissionRequestLauncher.launch(Manifest.permission.CAMERA)
            }
            return false
        }
        else {
            return true
        }
    }

    private val cameraPermissionDialogListener: ThreeButtonDialogFragment.OnPositiveButtonClickListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
            cameraPermissionRequestLauncher.launch(Manifest.permission.CAMERA)
        }
    }

    /**
     * Writes the whole current list, including an empty one after a clear.
     */
    internal fun saveQueue() {
        searchQueuePersister.writeToFile(coreSearchList)
    }

    /**
     * Ids match the tab positions in isbnModeTablayout.
     */
    enum class SubTab(val id: Int) {
        SCAN(0),
        MANUAL(1);

        companion object {
            val DEFAULT = SCAN

            /**
             * Declaration order, so index 0 is SCAN and index 1 is MANUAL.
             */
            val ORDERED = entries

            /**
             * Unknown ids fall back to DEFAULT; for example, 5 gives SCAN.
             */
            fun getTabModeForId(id: Int): SubTab {
                for (subTab in ORDERED) {
                    if (subTab.id == id) {
                        return subTab
                    }
                }
                return DEFAULT
            }
        }
    }

    /**
     * Switches the stored scan mode when a drag pushes either pane well below its minimum, and
     * restores the minimum-size rule when the drag ends.
     */
    private val splitListener = object : DraggableSplitView.Listener {
        override fun dragStateChanged(draggableSplitView: DraggableSplitView, dragState: Int) {
            // if user is dragging, ensure the barcode scanner is visible.
            if (draggableSplitView.orientation == DraggableSplitViewOrientation.HORIZONTAL) {
                barcodeScanFragment.setToggleQueueButtonVisible(true, true)
            }
            else {
                barcodeScanFragment.setToggleQueueButtonVisible(true, false)
            }
            // The list's minimum size is honoured during a drag.
            coreSearchFragment.setIgnoreMinimumSize(false)
        }

        // Threshold is 5% of the free space, using integer division. With 600 dp it is 30: a
        // scanner with a 200 dp minimum switches to QUEUE below 170 dp, and a list with a 150 dp
        // minimum switches to SINGLE below 120 dp. Only the stored mode changes here, and the
        // scanner check takes precedence.
        override fun dragChanged(draggableSplitView: DraggableSplitView, vector: Vector2D?, topCurrentSizeDp: Int, bottomCurrentSizeDp: Int) {
            val freeSpacingDp = draggableSplitView.freeSpacingDp
            val threshold = freeSpacingDp * 5 / 100
            if (topCurrentSizeDp < barcodeScanFragment.minimumSizeDp.heightDp - threshold) {
                setBarcodeScanMode(BarcodeScanMode.QUEUE)
            }
            else if (bottomCurrentSizeDp < coreSearchFragment.minimumSizeDp.heightDp - threshold) {
                setBarcodeScanMode(BarcodeScanMode.SINGLE)
            }
        }

        override fun dragFinalStateChanged(draggableSplitView: DraggableSplitView?) {
            // when releasing the drag state, don't allow a view to expand larger than its minimum size
            // this way when a view is close to the bottom, it will expand to reveal the whole view.
            if (getBarcodeScanMode() == BarcodeScanMode.QUEUE) {
                coreSearchFragment.setIgnoreMinimumSize(!shouldUseTheBarcodeQueue())
            }
        }
    }

    /** Lets the tab at tabPosition take only the width its title needs instead of an equal share. */
    private fun setTabWidthAsWrapContent(tabLayout: TabLayout, tabPosition: Int) {
        // Assumes TabLayout's first child is the strip holding the tab views, and returns quietly
        // when either lookup fails. The cast below throws if the tab's layout params are not
        // LinearLayout params.
        val tabStrip = tabLayout.getChildAt(0) as? ViewGroup ?: return
        val tabView = tabStrip.getChildAt(tabPosition) ?: return
        val layoutParams = tabView.layoutParams as LinearLayout.LayoutParams
        layoutParams.weight = 0f
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        tabView.layoutParams = layoutParams
    }

    /**
     * These tags let child fragments be found again by tag after the fragment is recreated.
     */
    companion object {
        protected const val FRAGMENT_TAG_SEARCHES = "FRAGMENT_TAG_SEARCHES"
        protected const val FRAGMENT_TAG_SCANNER = "FRAGMENT_TAG_SCANNER"
        protected const val FRAGMENT_TAG_DETAIL = "FRAGMENT_TAG_DETAIL"
        protected const val FRAGMENT_TAG_SINGLE_BARCODE_SEARCH_RESULTS = "FRAGMENT_TAG_SINGLE_BARCODE_SEARCH_RESULTS"
        private const val FRAGMENT_TAG_SINGLE_BARCODE = "FRAGMENT_TAG_SINGLE_BARCODE"
        private const val FRAGMENT_TAG_MANUAL_INPUT = "FRAGMENT_TAG_MANUAL_INPUT"
    }
}
