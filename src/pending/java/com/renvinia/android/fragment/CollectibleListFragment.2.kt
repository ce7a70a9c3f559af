package com.renvinia.android.fragment

import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.activity.BreadCrumbData
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.database.Database
import com.renvinia.android.database.PartialResult
import com.renvinia.android.main.ListTopBar
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.sorting.SortOption
import com.renvinia.android.util.InitialPadding
import com.renvinia.android.util.PinnedHeaderListView
import com.renvinia.android.util.Prefs
import com.renvinia.android.view.ResizableController
import com.google.android.material.slider.Slider
import gnu.trove.list.TIntList
import gnu.trove.list.array.TIntArrayList
import org.apache.commons.collections4.ListUtils

/**
 * Shows one list of collectibles in several view modes: a plain list, a sectioned list, thumb
 * layouts and cards. It also caches the top bar state so the bar can be filled in whenever it
 * exists.
 */
abstract class CollectibleListFragment : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment, ResizableController, ListTopBarListener {
    private val mPrefs: Prefs
    private val database: Database
    private var mViewMode: ViewMode
    private var mCollectibles: List<PartialResult>? = null
    private var _highlightedResult: PartialResult? = null
    private var _brieflyHighlightedResult: PartialResult? = null

    private var mTopBar: ListTopBar? = null
    /**
     * Starts as BreadCrumbData.empty rather than null, so the first refreshTopBar passes a usable
     * value.
     */
    private var mBreadCrumbData: BreadCrumbData? = BreadCrumbData.empty
    private var mTopBarSortingButtonVisible: Boolean = false
    private var mTopBarFolderButtonVisible: Boolean = false
    private var mTopBarFolderText: String? = null
    private var mTopBarFolderCountText: String? = null
    private var mTopBarBackButtonVisible: Boolean = false
    private var topBarJumpToButtonVisible: Boolean = false
    private var _topBarTextViewText: CharSequence? = null

    private var mCurrentThumbLayout: ThumbLayout? = null
    private lateinit var mListView: ListView
    private val mThumbLayoutGrid: ThumbLayoutGrid?
    private val mThumbLayoutGreedo: ThumbLayoutGreedo?

    private lateinit var mSectionedListView: PinnedHeaderListView

    private lateinit var cardViewLayout: CardViewLayout

    /**
     * Both adapters are built with the fragment itself, so they exist before any view. The notify
     * calls on them work without a view.
     */
    private val mSectionedListAdapter: SectionedListAdapter = SectionedListAdapter(this)
    private val mListAdapter: ListAdapter = ListAdapter(this)
    var onCollectiblePickedListener: OnCollectiblePickListener? = null

    var bottomSystemBarMarginEnabled: Boolean = false
    private var totalsText: CharSequence? = null
    private var toggleThumbLayoutImageButton: ImageButton? = null

    private lateinit var tabletAddAnchor: View
    private lateinit var tabletSyncAnchor: View

    override fun getFragment(): Fragment {
        return this
    }

    interface OnCollectiblePickListener {
        fun onLongPick(fragment: CollectibleListFragment, collectibles: List<PartialResult>, position: Int)
        fun onPick(fragment: CollectibleListFragment, collectibles: List<PartialResult>, position: Int)
        fun onSelectionPick(fragment: CollectibleListFragment, results: List<PartialResult>, position: Int)
        val numberOfHorizontalThumbs: Int

        fun didSetNumberOfHorizontalThumbs(number: Int)
    }

    private fun updateViewIcon() {
        setTopBarViewMode(mViewMode)
    }

    /**
     * Ids in list order, e.g. results with ids 7, 3, 9 give [7, 3, 9]. Throws if no list has been
     * set, because of the !!.
     */
    override val allCollectibles: TIntList
        get() {
            val result: TIntList = TIntArrayList()
            val mCollectibles: List<PartialResult> = mCollectibles!!
            for (resultId in mCollectibles.indices) {
                result.add(mCollectibles.get(resultId).id)
            }
            return result
        }

    override fun areAllCollectiblesSelected(): Boolean {
        // A null list counts as empty, so with no list and nothing selected this returns true.
        return ListUtils.emptyIfNull(mCollectibles).size == numSelected
    }

    /**
     * Replays every cached field onto the bar. This is why setters can store state while mTopBar
     * is still null.
     */
    private fun refreshTopBar() {
        mTopBar?.setBreadCrumbData(mBreadCrumbData)
        mTopBar?.setFolderButtonVisible(mTopBarFolderButtonVisible)
        mTopBar?.setSortButtonVisible(mTopBarSortingButtonVisible)
        mTopBar?.setBackButtonVisible(mTopBarBackButtonVisible)
        mTopBar?.setViewMode(mViewMode)
        mTopBar?.setFolderText(mTopBarFolderText)
        mTopBar?.setFolderCountText(mTopBarFolderCountText)
        mTopBar?.setTextViewText(_topBarTextViewText)
        mTopBar?.setJumpToButtonVisible(topBarJumpToButtonVisible)
    }

    private fun reloadLists() {
        // The list views and cardViewLayout are lateinit and only exist once the view does.
        // Without this return they would throw.
        if (view == null) return
        mListAdapter.notifyDataSetChanged()
        mListView.adapter = mListAdapter

        mSectionedListAdapter.notifyDataSetChanged()
        mSectionedListView.adapter = mSectionedListAdapter

        mCurrentThumbLayout?.reloadLists()
        cardViewLayout.reloadData()
    }

    /**
     * The check mark goes on the style currently saved in prefs. Each choice saves the style
     * first, then swaps layouts, detaching the old one before attaching the new one.
     */
    private fun toggleThumbnailViewLayout() {
        val view = view ?: return
        val inflater = LayoutInflater.from(view.context)
        val popupView = inflater.inflate(R.layout.toggle_thumbview_popup, view as ViewGroup, false)

        val flexLayoutTextView: View = popupView.findViewById(R.id.flexLayoutView)
        val gridLayoutTextView: View = popupView.findViewById(R.id.gridLayoutView)

        val checkMarkImageView: ImageView =
            if (mPrefs.thumbnailViewLayoutStyle == ThumbViewLayoutStyle.GREEDO) {
                popupView.findViewById(R.id.flexLayoutCheckMarkImageView)
            } else {
                popupView.findViewById(R.id.gridLayoutCheckMarkImageView)
            }
        checkMarkImageView.setImageResource(R.drawable.ic_checked)

        val popupWindow = PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        flexLayoutTextView.setOnClickListener {
            mPrefs.thumbnailViewLayoutStyle = ThumbViewLayoutStyle.GREEDO
            mCurrentThumbLayout?.deattachFromRecyclerView()
            mCurrentThumbLayout = mThumbLayoutGreedo
            mThumbLayoutGreedo?.attachToRecyclerView()
            popupWindow.dismiss()

            toggleThumbLayoutImageButton?.setImageResource(R.drawable.ic_flexlayout24)
        }
        gridLayoutTextView.setOnClickListener {
            mPrefs.thumbnailViewLayoutStyle = ThumbViewLayoutStyle.GRID
            mCurrentThumbLayout!!.deattachFromRecyclerView()
            mCurrentThumbLayout = mThumbLayoutGrid
            mThumbLayoutGrid?.attachToRecyclerView()
            popupWindow.dismiss()

            toggleThumbLayoutImageButton?.setImageResource(R.drawable.ic_gridlayout24)
        }

        // Focusable plus outside-touchable lets a tap outside the popup dismiss it.
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true

        popupWindow.showAsDropDown(toggleThumbLayoutImageButton)
    }

    fun clearList() {
        // Uses empty lists rather than null for the list arguments. The breadcrumb is reset
        // separately afterwards.
        setCollectibles(ArrayList(), ArrayList(), ArrayList(), null, false, null, null, null)


        setBreadCrumbData(BreadCrumbData.empty)
    }

    open fun configureTotalsInSlider(sliderViewHolder: SliderViewHolder) {
        sliderViewHolder.totalsTextView.text = totalsText
    }

    val highlightedResult: PartialResult?
        get() = _highlightedResult

    /**
     * Highlights the row at index for 1000 ms. A null list returns quietly, but an index outside
     * the list throws. Each call posts its own clear. An earlier pending clear can therefore end a
     * later highlight before its full second.
     */
    fun brieflyHighlightIndex(index: Int) {
        val result = getCollectibles()?.get(index) ?: return

        _brieflyHighlightedResult = result
        updateHighlightForAllVisibleCells()

        // Posted on the main looper, so the clear runs on the UI thread. It may fire after the
        // view is gone, which updateHighlightForAllVisibleCells tolerates.
        Handler(Looper.getMainLooper()).postDelayed({
            _brieflyHighlightedResult = null
            updateHighlightForAllVisibleCells()
        },  1000)
    }

    open class CollectibleListFragmentOptions(val sortOption: SortOption<*>)

    private fun updateHighlightForAllVisibleCells() {
        /**
         * cardViewLayout is lateinit, so the refresh is skipped while there is no view.
         */
        if (view == null) return

        mCurrentThumbLayout?.updateHighlightForAllVisibleCells()
        cardViewLayout.updateHighlightForAllVisibleCells()

        updateHighlightForAllVisibleSectionedListCells()
        updateHightlightForAllVisisbleRegularListCells()
    }

    /**
     * Has no view check. It touches cardViewLayout, so call it only once the view exists.
     */
    private fun updateSelectionBackgroundForAllVisibleCells() {
        mCurrentThumbLayout?.updateBackgroundsForAllVisibleCells()
        cardViewLayout.updateBackgroundsForAllVisibleCells()

        mSectionedListAdapter.notifyDataSetChanged()
        mListAdapter.notifyDataSetChanged()
    }

    private fun updateHighlightForAllVisibleSectionedListCells() {
        mSectionedListAdapter.notifyDataSetChanged()
    }

    private fun updateHightlightForAllVisisbleRegularListCells() {
        mListAdapter.notifyDataSetChanged()
    }

    fun cardViewDidPickPosition(position: Int) {
        val collectibles = mCollectibles ?: return
        val listener = this.onCollectiblePickedListener ?: return
        listener.onPick(this, collectibles, position)
    }

    fun cardViewDidLongPickPosition(position: Int) {
        val collectibles = mCollectibles ?: return
        val listener = this.onCollectiblePickedListener ?: return
        listener.onLongPick(this, collectibles, position)
    }

    fun getCollectibles(): List<PartialResult>? {
        return mCollectibles
    }

    fun clearChoices() {
        // The isInitialized checks let selection be cleared before the views are created.
        if (::mListView.isInitialized) mListView.clearChoices()
        if (::mSectionedListView.isInitialized) mSectionedListView.clearChoices()
    }

    fun didStopResizing() {
        mCurrentThumbLayout?.didStopResizing()
    }

    protected open fun getCollectibleListFragmentOptions(): CollectibleListFragmentOptions {
        val subCollection = database.getSubCollection(mPrefs.currentCollectionHash)
        // If the current collection hash finds no sub-collection, sort options are read for type
        // id 0.
        val collectionTypeId = subCollection?.collectionTypeId ?: 0
        val sortOption = mPrefs.getSavedSortOptionConfig(collectionTypeId)

        return CollectibleListFragmentOptions(sortOption)
    }

    private fun updateDesiredNumberOfThumbs() {
        mCurrentThumbLayout?.updateDesiredNumberOfThumbs()
    }

    /**
     * Any id other than GREEDO's maps to GRID, so unknown or stale ids fall back to the grid.
     */
    enum class ThumbViewLayoutStyle(val id: Int) { // Make sure these id's aren't missing or aren't redundant
        GRID(0), GREEDO(1);

        companion object {
            fun getStyleForId(id: Int): ThumbViewLayoutStyle {
                if (id == GREEDO.id) return GREEDO
                return GRID
            }
        }
    }

    open inner class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val slider: Slider = itemView.findViewById<Slider>(R.id.slider)
        val totalsTextView: TextView = itemView.findViewById<TextView>(R.id.totalsTextView)
    }

    companion object {
        // Adds the system bar inset to the bottom padding and lifts the tablet anchors above it.
        private fun applyAnchorMargins(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            // When the margin is disabled, systemBottom is 0, so padding and anchor margins return
            // to their base values.
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            // Adds to the initial padding, not the current one, so repeated inset passes don't
            // accumulate. For example, a base of 16 with an inset of 48 gives 64, every time.
            val finalPaddingBottom = padding.bottom + systemBottom
            // Writes only on change, so repeated inset dispatches don't call setPadding with an
            // unchanged value.
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }

            // Base offsets for the two tablet anchors, passed as 44 and 114 to convertDpToPixel.
            // Each is then raised by systemBottom.
            val tabletAddAnchorBottomMargin = CLZUtils.convertDpToPixel(44)
            val tabletSyncAnchorBottomMargin = CLZUtils.convertDpToPixel(114)

            val tabletAddFinalMargin = tabletAddAnchorBottomMargin + systemBottom
            val tabletSyncFinalMargin = tabletSyncAnchorBottomMargin + systemBottom

            // Assumes the anchor's layout params are MarginLayoutParams; any other type throws
            // ClassCastException. Both anchors must already be initialized.
            with(fragment.tabletAddAnchor.layoutParams as ViewGroup.MarginLayoutParams) {
                if (bottomMargin != tabletAddFinalMargin) {
                    this.bottomMargin = tabletAddFinalMargin
                }
            }

            with(fragment.tabletSyncAnchor.layoutParams as ViewGroup.MarginLayoutParams) {
                if (bottomMargin != tabletSyncFinalMargin) {
                    this.bottomMargin = tabletSyncFinalMargin
                }
            }
        }

        /**
         * Same bottom padding rule as applyAnchorMargins: initial bottom plus the system bar inset
         * when enabled. It leaves the anchors alone.
         */
        private fun applyBottomPaddingA(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            val finalPaddingBottom = padding.bottom + systemBottom
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }
        }

        private fun applyBottomPaddingB(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            val finalPaddingBottom = padding.bottom + systemBottom
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }
        }

        private fun applyBottomPaddingC(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            val finalPaddingBottom = padding.bottom + systemBottom
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }
        }

        private fun applyBottomPaddingD(
            fragment: CollectibleListFragment,
            view: View,
            insets: WindowInsetsCompat,
            padding: InitialPadding
        ) {
            val systemBottom = if (fragment.bottomSystemBarMarginEnabled) {
                insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            } else {
                0
            }
            val finalPaddingBottom = padding.bottom + systemBottom
            if (view.paddingBottom != finalPaddingBottom) {
                view.setPadding(
                    view.paddingLeft,
                    view.paddingTop,
                    view.paddingRight,
                    finalPaddingBottom
                )
            }
        }
    }
}
