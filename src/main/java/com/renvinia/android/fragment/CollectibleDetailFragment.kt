/*
 * Shows one collectible at a time from a list of partial results, either in a single reused
 * DetailWebView (single-panel mode) or in a ViewPager that builds one DetailWebView per page.
 * setInSinglePanelMode has to be called before the view is created, because onViewCreated picks
 * the layout from it. setPartialResults stores the list and index and calls refresh, which sends
 * the current item to the web view or the pager and reports it to the scroll listener. Clicked
 * links come back through handleLinkUrl, which opens a full-cover image viewer as a child fragment
 * or a collection status dialog whose save writes to the database and refreshes. The pager, the
 * web views and the cover viewer all share collectibleIndex.
 */
package com.renvinia.android.fragment

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.renvinia.R
import com.renvinia.XMLStringBuilder
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.database.PartialResult
import com.renvinia.android.entity.Collectible
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.main.ChangeCollectionStatusDialogFragment
import com.renvinia.android.showSafely
import com.renvinia.android.view.CLZViewPager
import com.renvinia.android.view.DetailWebView
import com.renvinia.android.view.ResizableController
import com.renvinia.android.view.Size
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * Fragment showing detailed collectible info
 */
open class CollectibleDetailFragment : RoboORMSherlockFragment(), ResizableController, DetailWebView.XmlBuilderExtraOptions {

    private val iapHelper: IapHelper = CLZApplication.instance.iapHelper
    private val database: Database = CLZApplication.instance.database
    /**
     * Each pager page passes its setCollectible call to this queue instead of running it directly.
     */
    private val jobQueue = JobQueue()

    /**
     * Every view and data source reads this list. Only setPartialResults replaces it, apart from
     * refresh resetting it when it is empty in pager mode.
     */
    var partialResults: List<PartialResult> = emptyList()
        private set
    /**
     * Position in partialResults of the shown item. setPartialResults clamps it at 0 but never
     * against the list size, so readers use getOrNull.
     */
    private var collectibleIndex = 0
    /**
     * Read by onViewCreated, refresh and handleLinkUrl, so changing it after the view exists only
     * partly switches modes.
     */
    private var inSinglePanelMode = true
    /**
     * Read each time insets reach the toolbar, so a change only shows on the next inset pass.
     */
    var bottomSystemBarMarginEnabled = false

    private lateinit var rootLayout: FrameLayout
    private lateinit var content: FrameLayout
    private lateinit var viewPager: CLZViewPager
    private lateinit var toolBar: LinearLayout
    private lateinit var actionButton: Button
    private lateinit var editButton: Button
    private lateinit var backdropContainer: FrameLayout
    private lateinit var backdropImageView: ImageView

    /**
     * Created in every mode by onViewCreated; it is null before that.
     */
    private var singleDetailWebView: DetailWebView? = null

    /**
     * Either restored by tag in onCreate or created in showFullCoverScrollerWithDataSource;
     * refresh gives it a new data source whenever it is present.
     */
    private var fullCoverScrollFragment: FullCoverScrollFragment? = null

    var detailFragmentListener: DetailFragmentListener? = null
    var onDetailFragmentDidScrollListener: OnDetailFragmentDidScrollListener? = null

    /**
     * Only its id survives recreation, through onSaveInstanceState and onCreate.
     */
    private var collectibleToEdit: Collectible? = null // keep reference while changing collection status

    /**
     * Copied into each DetailWebView when that view is built, so views that already exist keep the
     * old value.
     */
    private var youtubeFullscreenListener: DetailWebView.OnYoutubeFullscreenListener? = null

    /**
     * requireView throws when no view exists.
     */
    override fun getResizableView(): View = requireView()

    val index: Int
        get() = collectibleIndex

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the framework restores child fragments without their listeners, so they
        // are found by tag and reattached here.
        fullCoverScrollFragment = childFragmentManager.findFragmentByTag(FRAGMENT_FULLCOVER) as FullCoverScrollFragment?
        fullCoverScrollFragment?.setOnFullCoverScrollListener(mOnFullCoverScrollListener)
        fullCoverScrollFragment?.setOnFullCoverTouchListener(mOnFullCoverTouchListener)

        // The collection status dialog is restored the same way, and the pending collectible is reloaded.
        (childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CHANGE_COLLECTION_STATUS) as ChangeCollectionStatusDialogFragment?)?.listener =
            mChangeCollectionStatusDialogFragmentListener
        // The key is present only when a dialog was pending at save time. The collectible is
        // looked up again and may come back null.
        if (savedInstanceState != null && savedInstanceState.containsKey(STATE_COLLECTIBLE_TO_EDIT_ID)) {
            collectibleToEdit = database.getCollectible(savedInstanceState.getInt(STATE_COLLECTIBLE_TO_EDIT_ID))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_details, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * The id is stored rather than the object, and it is reloaded from the database in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        collectibleToEdit?.let { outState.putInt(STATE_COLLECTIBLE_TO_EDIT_ID, it.id) }
    }

    /**
     * Stops video in the single view and in the pager's current page, which is found by the "DTL_"
     * tag that instantiateItem gives each page.
     */
    override fun onPause() {
        super.onPause()
        singleDetailWebView?.stopYoutubePlayback()
        // viewPager is lateinit and only assigned in onViewCreated, so it is read only while a
        // view exists.
        if (view != null) (viewPager.findViewWithTag<View?>("DTL_" + viewPager.currentItem) as? DetailWebView)?.stopYoutubePlayback()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootLayout = view.findViewById<View>(R.id.collectibledetailsfragment_root) as FrameLayout
        content = view.findViewById<View>(R.id.content) as FrameLayout
        viewPager = view.findViewById<View>(R.id.collectibledetailsfragment_viewpager) as CLZViewPager
        toolBar = view.findViewById<View>(R.id.bottomtoolbar) as LinearLayout
        actionButton = view.findViewById<View>(R.id.actionButton) as Button
        editButton = view.findViewById<View>(R.id.editButton) as Button
        backdropContainer = view.findViewById<View>(R.id.backdropContainer) as FrameLayout
        backdropImageView = view.findViewById<View>(R.id.backdropImageView) as ImageView

        // The single web view is built and added in every mode; refresh brings either it or the
        // pager to the front.
        val detailWebView = DetailWebView(view.context)
        singleDetailWebView = detailWebView
        singleDetailWebView?.onLinkClickListener = mOnLinkClickListener
        singleDetailWebView?.youtubeFullscreenListener = youtubeFullscreenListener
        singleDetailWebView?.xmlBuilderExtraOptions = this
        singleDetailWebView?.addBottomPaddingInHtml = true
        content.addView(singleDetailWebView)

        // The buttons stay disabled until refresh sees a non-empty result list.
        setBottomBarButtonsEnabled(false)

        viewPager.setPageMargin(0)
        // Pager mode attaches the adapter now and hides the backdrop and flexibleView1; single
        // mode shows the backdrop and hides flexibleView2.
        if (!inSinglePanelMode) {
            viewPager.setAdapter(mPagerAdapter)
            backdropContainer.visibility = View.GONE
            view.findViewById<View>(R.id.flexibleView1).visibility = View.GONE
        } else {
            backdropContainer.visibility = View.VISIBLE
            view.findViewById<View>(R.id.flexibleView2).visibility = View.GONE
        }
        // With a limit of 1 the pager keeps one page on each side. For example, at page 5 it keeps
        // pages 4, 5 and 6, which are the neighbours onPageScrollStateChanged looks for.
        viewPager.setOffscreenPageLimit(OFFSCREEN_LIMIT)

        editButton.setOnClickListener {
            detailFragmentListener?.editButtonPushed(this@CollectibleDetailFragment)
        }
        actionButton.setOnClickListener { _ -> detailFragmentListener?.menuButtonPushed(this@CollectibleDetailFragment, actionButton) }

        // Bottom padding follows the system bar inset only while the flag is set; when it is
        // clear, the existing padding is left as it is.
        ViewCompat.setOnApplyWindowInsetsListener(toolBar, OnApplyWindowInsetsListener { v, insets ->
            if (bottomSystemBarMarginEnabled) {
                val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.updatePadding(bottom = systemInsets.bottom)
            }

            // The insets are returned unconsumed, so other views still receive them.
            insets
        })
    }



    fun setYoutubeFullscreenListener(youtubeFullscreenListener: DetailWebView.OnYoutubeFullscreenListener?) {
        this.youtubeFullscreenListener = youtubeFullscreenListener
    }

    /**
     * Does nothing without a view, so results set earlier are only shown on a later call. Button
     * state always follows whether partialResults is empty.
     */
    fun refresh() {
        if (view == null) return

        setBottomBarButtonsEnabled(partialResults.isNotEmpty())

        if (inSinglePanelMode) {
            content.bringChildToFront(singleDetailWebView)

            if (partialResults.isNotEmpty()) {
                lifecycleScope.launch {
                    // getOrNull guards an index past the end: with 3 results and index 5 this
                    // loads null, which shows an empty page.
                    singleDetailWebView?.setCollectible(partialResults.getOrNull(collectibleIndex))
                }

                fullCoverScrollFragment?.setDataSource(CollectibleFrontCoverDataSource(database, partialResults), collectibleIndex)
            } else {
                lifecycleScope.launch {
                    singleDetailWebView?.setCollectible(null)
                }

                fullCoverScrollFragment?.setDataSource(CollectibleFrontCoverDataSource(database, emptyList()), 0)
            }
        } else {
            if (partialResults.isNotEmpty()) {
                content.bringChildToFront(viewPager)
                fullCoverScrollFragment?.setDataSource(CollectibleFrontCoverDataSource(database, partialResults), collectibleIndex)
            } else {
                // In pager mode an empty list also resets the index to 0, so a later non-empty
                // list starts at the first item unless a new index is given.
                collectibleIndex = 0
                partialResults = emptyList()
            }

            // make sure we don't get page change events while changing the dataset
            viewPager.removeOnPageChangeListener(mOnPageChangeListener)

            // Setting the adapter again throws away the current pages and builds new ones from the
            // current list.
            viewPager.setAdapter(mPagerAdapter)
            viewPager.setCurrentItem(collectibleIndex)

            viewPager.addOnPageChangeListener(mOnPageChangeListener)

            // notify the listener of the current item
            val ids = partialResults.getOrNull(collectibleIndex)
            if (ids != null) {
                onDetailFragmentDidScrollListener?.detailFragmentDidScroll(collectibleIndex, ids.id)
            }
        }
    }

    private val mOnLinkClickListener = object : DetailWebView.OnLinkClickListener {
        override fun onLinkClicked(webView: DetailWebView, urlString: String) {
            handleLinkUrl(webView, urlString)
        }
    }

    fun getToolBar(): LinearLayout? {
        // toolBar is lateinit and only valid once a view exists, so null is returned before that.
        if (view == null) return null
        return toolBar
    }

    /**
     * Returns true when the link was consumed, matching it by substring; subclasses can override
     * it to add link types, and false means the link was not handled. The front-cover link in
     * pager mode gives the viewer the whole list, starting at the current index. In single mode it
     * gives only the current item, at index 0.
     */
    open fun handleLinkUrl(webView: DetailWebView, linkUrl: String): Boolean {
        val collectibleId = webView.partialResult
        if (linkUrl.contains("http://front") || linkUrl.contains("https://front")) {
            val hitTestResult = webView.hitTestResult
            val listOfIds: ArrayList<PartialResult> = ArrayList()
            if (!inSinglePanelMode) {
                showFullCoverScrollerWithDataSource(CollectibleFrontCoverDataSource(database, partialResults), collectibleIndex)
            } else {
                listOfIds.add(partialResults.get(collectibleIndex))
                showFullCoverScrollerWithDataSource(CollectibleFrontCoverDataSource(database, listOfIds), 0)
            }
            return true
        } else if (linkUrl.contains("http://back") || linkUrl.contains("https://back")) {
            // The back-cover link uses the web view's own result; when that result is null, it
            // returns true without showing anything.
            val hitTestResult = webView.hitTestResult

            val listOfIds: ArrayList<PartialResult> = ArrayList()
            listOfIds.add(collectibleId ?: return true)
            showFullCoverScrollerWithDataSource(CollectibleBackCoverDataSource(database, listOfIds), 0)
            return true
        } else if (linkUrl.contains("://editcollectionstatus.html")) {
            // Needs the license check and a result. The link counts as handled even when neither
            // condition holds.
            if (iapHelper.license.canDoBasicAppStuff() && collectibleId != null) {
                val collectible = database.getCollectible(collectibleId.id)
                if (collectible != null) {
                    val dialogFragment = ChangeCollectionStatusDialogFragment()
                    dialogFragment.listener = mChangeCollectionStatusDialogFragmentListener
                    val collectionStatus = collectible.collectionStatus
                    dialogFragment.currentCollectionStatus = collectionStatus
                    dialogFragment.show(childFragmentManager, FRAGMENT_TAG_CHANGE_COLLECTION_STATUS)
                    // Remembered here so that saveCollectionStatus knows which collectible to
                    // update.
                    collectibleToEdit = collectible
                }
            }
            return true
        } else {
            return false
        }
    }

    /**
     * Cancelling only forgets the pending collectible.
     */
    private val mChangeCollectionStatusDialogFragmentListener: ChangeCollectionStatusDialogFragment.ChangeCollectionStatusDialogFragmentListener =
        object : ChangeCollectionStatusDialogFragment.ChangeCollectionStatusDialogFragmentListener {
            override fun cancelCollectionStatusDialogFragment(changeRatingDialogFragment: ChangeCollectionStatusDialogFragment) {
                collectibleToEdit = null
            }

            override fun saveCollectionStatus(
                changeRatingDialogFragment: ChangeCollectionStatusDialogFragment,
                collectionStatus: CollectionStatus
            ) {
                // When collectibleToEdit is null, for example because the lookup in onCreate
                // failed, nothing is saved, but refresh and the listener callback still run.
                collectibleToEdit?.apply {
                    this.collectionStatus = collectionStatus
                    isDirty = true
                    database.saveCollectibleChanges(this, true, true)
                }

                // refresh rebuilds the web views so the saved status is shown; the pending
                // collectible is cleared afterwards.
                refresh()
                collectibleToEdit = null

                detailFragmentListener?.collectibleInTemplateEdited(this@CollectibleDetailFragment)
            }
        }

    /**
     * Page count is partialResults.size. Each page object is the web view itself, so
     * isViewFromObject compares identity.
     */
    private val mPagerAdapter: PagerAdapter = object : PagerAdapter() {
        override fun getCount(): Int {
            return partialResults.size
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val webView = DetailWebView(container.context)
            container.addView(webView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            webView.onLinkClickListener = mOnLinkClickListener
            webView.youtubeFullscreenListener = youtubeFullscreenListener
            webView.xmlBuilderExtraOptions = this@CollectibleDetailFragment
            webView.addBottomPaddingInHtml = true
            // This tag is how onPause and onPageScrollStateChanged find the web view for a page.
            webView.setTag("DTL_$position")

            // Read when the page is built, so a page keeps the item it was built with until the
            // adapter is set again.
            val collectible = partialResults.getOrNull(position)
            jobQueue.submit {
                webView.setCollectible(collectible)
            }

            return webView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // The view is taken out of the pager and its loading is stopped.
            container.removeView(obj as View)
            (obj as DetailWebView).stopLoading()
        }
    }

    private val mOnPageChangeListener: ViewPager.OnPageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // don't care
        }

        override fun onPageScrollStateChanged(state: Int) {
            // When scrolling stops, collectibleIndex has already been updated by onPageSelected,
            // so video stops in the pages on each side. Settling on page 4 stops pages 3 and 5. A
            // neighbour that is not kept gives null and fails the is-check.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // page has stopped scrolling
                if (view == null) return
                val olderItemWebView = viewPager.findViewWithTag<View?>("DTL_" + (collectibleIndex - 1))
                if (olderItemWebView is DetailWebView) (olderItemWebView as DetailWebView).stopYoutubePlayback()
                val newerItemWebView = viewPager.findViewWithTag<View?>("DTL_" + (collectibleIndex + 1))
                if (newerItemWebView is DetailWebView) (newerItemWebView as DetailWebView).stopYoutubePlayback()
            }
        }

        override fun onPageSelected(position: Int) {
            Log.d(LOG, "ViewPager page selected: $position")
            // The pager drives the index here; single mode never gets this callback.
            collectibleIndex = position

            val ids = partialResults.getOrNull(collectibleIndex)
            if (ids != null) {
                onDetailFragmentDidScrollListener?.detailFragmentDidScroll(collectibleIndex, ids.id)
            }
        }
    }

    /**
     * Must be set before onViewCreated for the layout to match.
     */
    fun setInSinglePanelMode(inSinglePanelMode: Boolean) {
        this.inSinglePanelMode = inSinglePanelMode
    }

    /**
     * Only negative indices are clamped, so -1 becomes 0 while an index past the end is kept.
     * refresh then shows the list if a view exists.
     */
    fun setPartialResults(partialResults: List<PartialResult>, collectibleIndex: Int) {
        this.partialResults = partialResults
        this.collectibleIndex = collectibleIndex
        if (this.collectibleIndex < 0) this.collectibleIndex = 0

        refresh()
    }

    fun hasContent(): Boolean {
        return (!partialResults.isEmpty())
    }

    fun setBackdropEnabled(enabled: Boolean) {
        if (view == null) return
        backdropContainer.visibility = if (enabled) View.VISIBLE else View.GONE
    }

    /**
     * Null when the list is empty or the index is past the end.
     */
    fun getCurrentPartialResult(): PartialResult? {
        return partialResults.getOrNull(collectibleIndex)
    }

    fun setBottomBarButtonsEnabled(enabled: Boolean) {
        // The buttons are lateinit, so a call before the view exists is ignored.
        if (view == null) return
        actionButton.setEnabled(enabled)
        editButton.setEnabled(enabled)
    }

    /**
     * Returns without doing anything once the child manager's state is saved, since a commit after
     * that throws. It also returns when a cover viewer is already shown, so at most one viewer is
     * added.
     */
    protected fun showFullCoverScrollerWithDataSource(dataSource: FullCoverScrollFragment.FullCoverScrollDataSource, startIndex: Int) {
        if (childFragmentManager.isStateSaved()) return
        if (childFragmentManager.findFragmentByTag(FRAGMENT_FULLCOVER) != null) return

        fullCoverScrollFragment = FullCoverScrollFragment().apply {
            setOnFullCoverScrollListener(mOnFullCoverScrollListener)
            setOnFullCoverTouchListener(mOnFullCoverTouchListener)
            setDataSource(dataSource, startIndex)
        }

        // It goes on the back stack so that the touch listener's popBackStack (run by Back too,
        // through closeFullCover) removes it.
        childFragmentManager.beginTransaction()
            .addToBackStack(null)
            .add(rootLayout.id, fullCoverScrollFragment!!, FRAGMENT_FULLCOVER)
            .commit()

        // commit is asynchronous, so the listener hears about the viewer before the viewer is
        // attached.
        detailFragmentListener?.willShowFullCover(this@CollectibleDetailFragment)
    }

    private val mOnFullCoverTouchListener: FullCoverScrollFragment.OnFullCoverTouchListener =
        FullCoverScrollFragment.OnFullCoverTouchListener {
            // The back-stack entry pushed in showFullCoverScrollerWithDataSource is popped when
            // present. Otherwise a viewer found by tag is removed directly. The hide callback
            // fires in both cases, and also when nothing was shown.
            if (childFragmentManager.backStackEntryCount > 0) {
                childFragmentManager.popBackStack()
            } else if (childFragmentManager.findFragmentByTag(FRAGMENT_FULLCOVER) != null) {
                childFragmentManager.beginTransaction().remove(fullCoverScrollFragment!!).commit()
            }

            detailFragmentListener?.willHideFullCover(this@CollectibleDetailFragment)
        }

    /** Back closes the full-cover viewer as a tap on it does; false when none is shown. */
    fun closeFullCover(): Boolean {
        // childFragmentManager throws when the fragment is not added, so that check comes first.
        if (!isAdded || childFragmentManager.findFragmentByTag(FRAGMENT_FULLCOVER) == null) return false
        mOnFullCoverTouchListener.onFullCoverTouch()
        return true
    }

    /**
     * Scrolling the viewer moves the pager. The indices match in pager mode because the
     * front-cover source there holds the same list.
     */
    private val mOnFullCoverScrollListener: FullCoverScrollFragment.OnFullCoverScrollListener =
        FullCoverScrollFragment.OnFullCoverScrollListener { index ->
            viewPager.setCurrentItem(index)
        }

    /**
     * There are no extra options to add; subclasses can override this.
     */
    override fun appendExtraOptionsToXmlBuilder(xmlBuilder: XMLStringBuilder) {
        // none
    }

    /**
     * Uses backdropImageView, so the view must exist. A null or missing file clears the image
     * through resource 0.
     */
    fun updateBackDrop(path: String?) {
        val bitmapPath = path

        if (bitmapPath != null && File(bitmapPath).exists()) {
            backdropImageView.setImageURI(Uri.fromFile(File(bitmapPath)))
        } else {
            backdropImageView.setImageResource(0)
        }
    }

    /**
     * The resizable controller gets a minimum of 300 by 300 dp.
     */
    override fun getMinimumSizeDp(): Size {
        return Size(300, 300)
    }



    protected fun openURL(URL: String) {
        if (URL.lowercase(Locale.getDefault()).startsWith("file:")) return // ignore URL

        val intent = Intent(Intent.ACTION_VIEW)
        intent.setData(Uri.parse(URL))
        try {
            startActivity(intent)
            return
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }

        // Reached only when no activity can handle the link.
        val fragment = ThreeButtonDialogFragment.newInstance("Error", "Invalid URL: $URL")
        fragment.showSafely(childFragmentManager)
    }


    /**
     * Reports one image and returns the same path for any index.
     */
    protected class SingleImageDataSource(private val mCoverPath: String) : FullCoverScrollFragment.FullCoverScrollDataSource {
        override fun getNumberOfImages(): Int {
            return 1
        }

        override fun getImagePathForIndex(index: Int): String? {
            return mCoverPath
        }
    }

    /**
     * One image per result, with the front-cover path looked up by the result's id as a string. An
     * index outside the list throws from get.
     */
    protected class CollectibleFrontCoverDataSource(
        private val database: Database,
        private val collectiblePartialResults: List<PartialResult>
    ) : FullCoverScrollFragment.FullCoverScrollDataSource {
        override fun getNumberOfImages(): Int {
            return collectiblePartialResults.size
        }

        override fun getImagePathForIndex(index: Int): String? {
            return database.getFrontCoverPathForCollectibleId("" + collectiblePartialResults.get(index).id)
        }
    }

    /**
     * Same as the front-cover source, but it looks up back covers.
     */
    private class CollectibleBackCoverDataSource(
        private val database: Database,
        private val collectiblePartialResults: List<PartialResult>
    ) : FullCoverScrollFragment.FullCoverScrollDataSource {
        override fun getNumberOfImages(): Int {
            return collectiblePartialResults.size
        }

        override fun getImagePathForIndex(index: Int): String? {
            return database.getBackCoverPathForCollectibleId("" + collectiblePartialResults.get(index).id)
        }
    }

    /**
     * Called from refresh and onPageSelected with the current index and its collectible id.
     */
    interface OnDetailFragmentDidScrollListener {
        fun detailFragmentDidScroll(index: Int, collectibleID: Int)
    }

    /**
     * Receives button presses and edit events, and the show and hide events of the full-cover
     * viewer.
     */
    interface DetailFragmentListener {
        fun collectibleInTemplateEdited(detailFragment: CollectibleDetailFragment)
        fun editButtonPushed(detailFragment: CollectibleDetailFragment)
        fun menuButtonPushed(detailFragment: CollectibleDetailFragment, editButton: Button)
        fun shouldFindAndShow(detailFragment: CollectibleDetailFragment, index: Int)
        fun willShowFullCover(detailFragment: CollectibleDetailFragment)
        fun willHideFullCover(detailFragment: CollectibleDetailFragment)
    }

    companion object {
        /**
         * Pages kept on each side of the current pager page.
         */
        private const val OFFSCREEN_LIMIT = 1
        private val LOG: String = CollectibleDetailFragment::class.java.simpleName

        /**
         * Tag for the full-cover child fragment, used to find, restore and close it.
         */
        const val FRAGMENT_FULLCOVER: String = "FRAGMENT_FULLCOVER"
        protected const val FRAGMENT_TAG_CHANGE_RATING: String = "FRAGMENT_TAG_CHANGE_RATING"
        protected const val FRAGMENT_TAG_CHANGE_COLLECTION_STATUS: String = "FRAGMENT_TAG_CHANGE_COLLECTION_STATUS"
        /**
         * Bundle key for the id of the collectible whose status dialog is open.
         */
        private const val STATE_COLLECTIBLE_TO_EDIT_ID: String = "STATE_COLLECTIBLE_TO_EDIT_ID"
    }
}
