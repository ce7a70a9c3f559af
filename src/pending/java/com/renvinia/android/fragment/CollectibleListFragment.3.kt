package com.renvinia.android.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.R
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.database.PartialResult
import com.renvinia.android.main.IListViewItem
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.main.OnScrollListener
import com.renvinia.android.util.PinnedHeaderListView
import com.renvinia.android.view.ResizableController
import gnu.trove.list.TIntList
import gnu.trove.list.array.TIntArrayList
import java.util.ArrayList
import java.util.BitSet

/**
 * Shows one collection as a flat list, a sectioned list, a thumbnail grid or cards. It keeps the
 * selection as indices into the flat collectible list.
 */
abstract class CollectibleListFragment : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment, ResizableController, ListTopBarListener {
    interface OnCollectiblePickListener {
        fun getNumberOfHorizontalThumbs(): Int

        fun didSetNumberOfHorizontalThumbs(numberOfHorizontalThumbs: Int)

        fun onPick(collectibleListFragment: CollectibleListFragment?, collectibles: List<PartialResult?>?, index: Int)

        fun onSelectionPick(collectibleListFragment: CollectibleListFragment?, collectibles: List<PartialResult?>?, index: Int)

        fun onLongPick(collectibleListFragment: CollectibleListFragment?, collectibles: List<PartialResult?>?, index: Int)
    }

    interface HeaderCellLinkListener {
        fun onHeaderCellLinkPushed(collectibleListFragment: CollectibleListFragment?)
    }

    open inner class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val slider: com.google.android.material.slider.Slider = itemView.findViewById(R.id.slider)
        val totalsTextView: TextView = itemView.findViewById(R.id.totalsTextView)
    }

    /**
     * This flat list is the index space for picks and for selectionBitSet. The sectioned form only
     * groups the same items for display.
     */
    private var mCollectibles: List<PartialResult>? = null
    private var mSectionedCollectibles: List<List<PartialResult>>? = null
    private var mSectionTitles: List<String>? = null
    private var mLayout: MainLayoutActivity.Layout? = null
    private var mViewMode = ViewMode.LIST
    private var mInSelectionMode = false
    private var mDesiredNumberOfThumbs = 1

    private var mHeaderText: String? = null
    private var mTotalsCell: View? = null
    private var mHeaderCell: LinearLayout? = null
    private var mHeaderCellTextView: TextView? = null
    private var mHeaderCellLinkTextView: TextView? = null
    private var mHeaderSectionCell: FrameLayout? = null
    private var mHeaderCellLinkListener: HeaderCellLinkListener? = null
    private var mShowHeaderLink = false
    private var mTotalsTextView: TextView? = null

    private var mCurrentlyShownListView: View? = null
    internal lateinit var mThumbRecyclerView: RecyclerView
    private lateinit var cardViewRecyclerView: RecyclerView
    private lateinit var cardViewLayout: CardViewLayout
    private lateinit var mSelectionBottomBar: LinearLayout
    private lateinit var selectMenuButton: Button
    private var topBarJumpToButtonVisible = false

    private val mSectionedListAdapter = SectionedListAdapter()
    private val mListAdapter = ListAdapter()

    private var onCollectiblePickedListener: OnCollectiblePickListener? = null
    private var scrollListener: OnScrollListener? = null
    private var resultToHighlightBriefly: PartialResult? = null
    private var showHighlightedCells = false

    private lateinit var mListView: ListView
    private lateinit var mSectionedListView: PinnedHeaderListView
    /**
     * Bit i set means mCollectibles[i] is selected. Null means no pick has been made since it was
     * last cleared.
     */
    internal var selectionBitSet: BitSet? = null

    protected fun getMCurrentlyShownListView(): View? {
        return mCurrentlyShownListView
    }

    protected fun getMCollectibles(): List<PartialResult>? {
        return mCollectibles
    }

    protected fun getMShowHeaderLink(): Boolean {
        return mShowHeaderLink
    }

    protected fun getMViewMode(): ViewMode = mViewMode

    protected fun getMLayout(): MainLayoutActivity.Layout? = mLayout

    protected fun getMHeaderCell(): LinearLayout? {
        return mHeaderCell
    }

    protected fun getMHeaderCellLinkTextView(): TextView? {
        return mHeaderCellLinkTextView
    }

    protected fun getMHeaderSectionCell(): FrameLayout? {
        return mHeaderSectionCell
    }

    protected fun getMHeaderText(): String? {
        return mHeaderText
    }

    protected fun getMTotalsCell(): View? {
        return mTotalsCell
    }

    protected fun getMTotalsTextView(): TextView? {
        return mTotalsTextView
    }

    protected fun getMSectionTitles(): List<String>? {
        return mSectionTitles
    }

    protected fun getMHeaderCellLinkListener(): HeaderCellLinkListener? {
        return mHeaderCellLinkListener
    }

    protected fun getMHeaderCellTextView(): TextView? {
        return mHeaderCellTextView
    }

    fun getOnCollectiblePickedListener(): OnCollectiblePickListener? {
        return onCollectiblePickedListener
    }

    fun getResultToHighlightBriefly(): PartialResult? {
        return resultToHighlightBriefly
    }

    fun getScrollListener(): OnScrollListener? {
        return scrollListener
    }

    fun getSelectMenuButton(): Button {
        return selectMenuButton
    }

    fun getShowHighlightedCells(): Boolean {
        return showHighlightedCells
    }

    fun getTopBarJumpToButtonVisible(): Boolean {
        return topBarJumpToButtonVisible
    }

    private var mGridViewHeight = 0
    private var mListViewHeight = 0

    /**
     * The resizable pane is never made smaller than 200 × 200 dp.
     */
    override fun getMinimumSizeDp(): com.renvinia.android.view.Size {
        return com.renvinia.android.view.Size(200, 200)
    }

    override fun getResizableView(): View {
        return requireView()
    }

    enum class ThumbViewScaleType {
        ASPECT_FILL, ASPECT_FIT
    }

    abstract fun getNewCardViewLayout(context: Context): CardViewLayout

    abstract fun getNewListViewItemForContext(context: Context?, parent: ViewGroup): IListViewItem

    abstract fun getThumbnailViewScaleType(): ThumbViewScaleType

    open fun getNewSliderViewHolder(parent: ViewGroup): SliderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.thumbview_scroller, parent, false)
        view.tag = -999
        return SliderViewHolder(view)
    }

    protected open fun getTotalsCell(rootView: ViewGroup): View {
        return LayoutInflater.from(rootView.context).inflate(R.layout.mail_list_header_totalscell, rootView, false)
    }

    fun getNumberOfRegularListHeaderCells(): Int {
        var count = 0
        if (showTotals()) count++
        if (!mHeaderText.isNullOrEmpty()) count++
        return count
    }

    /**
     * The cells come in this order: header text, then totals. Their number must equal
     * getNumberOfRegularListHeaderCells(), because the click handlers subtract that count from row
     * positions.
     */
    fun getRegularListHeaderCells(): List<View> {
        val list = ArrayList<View>()
        if (!TextUtils.isEmpty(mHeaderText)) {
            list.add(mHeaderCell!!)
        }
        if (showTotals()) {
            list.add(mTotalsCell!!)
        }
        return list
    }

    /**
     * Header text appears in the flat list, the sectioned list and the card view, so all three are
     * reloaded.
     */
    fun headerViewTextChanged() {
        mSectionedListAdapter.notifyDataSetChanged()
        mListAdapter.notifyDataSetChanged()
        cardViewLayout.reloadData()
    }

    override fun hideSelectionBottomBar() {
        // Does nothing while the fragment has no view.
        if (view == null) return
        mSelectionBottomBar.visibility = View.GONE
    }

    override fun getSelectedCollectibles(): TIntList {
        val ids: TIntList = TIntArrayList()
        val set = selectionBitSet
        if (set != null) {
            // Bits are read only up to the current list size, so bits past it are ignored.
            // mCollectibles must be non-null whenever the bit set is.
            for (i in 0 until mCollectibles!!.size) {
                if (set[i]) {
                    ids.add(mCollectibles!![i].id)
                }
            }
        }
        return ids
    }

    override fun getNumSelected(): Int {
        // Zero when no bit set has been created yet.
        return selectionBitSet?.cardinality() ?: 0
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val text = TextView(activity)
        text.text = ""

        // The one-panel layout never shows highlighted cells. Other layouts do.
        showHighlightedCells = if ((mLayout == MainLayoutActivity.Layout.ONE_PANEL)) {
            false
        } else {
            true
        }

        mListView.isFastScrollEnabled = true
        mListView.adapter = mListAdapter
        mListView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(arg0: AdapterView<*>?, view: View, position: Int, arg3: Long) {
                // Row positions count the regular header cells first. With header text and totals
                // both shown, position 2 maps to collectible 0.
                val sel = position - getNumberOfRegularListHeaderCells()
                if (sel < 0) return
                if (!mInSelectionMode) {
                    mListAdapter.updateSelection()
                    val collectibles = getMCollectibles()
                    if (collectibles != null) {
                        onCollectiblePickedListener?.onPick(this@CollectibleListFragment, collectibles, sel)
                    }
                    // The highlight moves only on ordinary picks, never while in selection mode.
                    setHighlightedResult(getMCollectibles()?.get(sel))
                } else {
                    if (selectionBitSet == null) {
                        // Created on first use, sized from the current list, or 0 with no list. A
                        // BitSet grows on flip, so the size is only a starting capacity.
                        selectionBitSet = BitSet(getMCollectibles()?.size ?: 0)
                    }
                    selectionBitSet?.flip(sel)
                    mListAdapter.notifyDataSetChanged()
                    val collectibles = getMCollectibles()
                    if (collectibles != null) {
                        onCollectiblePickedListener?.onSelectionPick(this@CollectibleListFragment, collectibles, sel)
                    }
                }
            }
        }
        mListView.onItemLongClickListener = object : AdapterView.OnItemLongClickListener {
            override fun onItemLongClick(arg0: AdapterView<*>?, view: View, position: Int, id: Long): Boolean {
                val sel = position - getNumberOfRegularListHeaderCells()
                // Long presses on header rows are consumed and ignored.
                if (sel < 0) return true
                mListAdapter.updateSelection()
                mListAdapter.notifyDataSetChanged()

                // A long press flips the bit whether or not selection mode is already on.
                if (selectionBitSet == null) {
                    selectionBitSet = BitSet(getMCollectibles()?.size ?: 0)
                }
                selectionBitSet?.flip(sel)
                val collectibles = getMCollectibles()
                if (collectibles != null) {
                    onCollectiblePickedListener?.onLongPick(this@CollectibleListFragment, collectibles, sel)
                }
                // Returning true consumes the long press, so no ordinary click is delivered for
                // the same touch.
                return true
            }
        }

        mSectionedListView.isFastScrollEnabled = true
        mSectionedListView.setAdapter(mSectionedListAdapter)
        mSectionedListView.setOnItemClickListener(object : PinnedHeaderListView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View, section: Int, position: Int, id: Long) {
                var section = section
                val cnt = getNumberOfRegularListHeaderCells()
                // Header cells, when any exist, all sit in the first section, so one section is
                // skipped whether one or two header cells are shown.
                if (cnt > 0) section--
                if (section < 0) return
                if (!mInSelectionMode) {
                    mSectionedListAdapter.updateSelection()

                    val col = getMCollectibles()
                    if (col != null) {
                        // convertSectionedToFlatIndex turns (section, row) into an index into the
                        // flat mCollectibles list. Listeners and the bit set always use flat
                        // indices.
                        onCollectiblePickedListener?.onPick(this@CollectibleListFragment, col, convertSectionedToFlatIndex(section, position))
                    }

                    setHighlightedResult(getMCollectibles()?.get(convertSectionedToFlatIndex(section, position)))
                } else {
                    val idx = convertSectionedToFlatIndex(section, position)
                    if (selectionBitSet == null) {
                        selectionBitSet = BitSet(getMCollectibles()?.size ?: 0)
                    }
                    selectionBitSet?.flip(idx)
                    mSectionedListAdapter.notifyDataSetChanged()
                    val col = getMCollectibles()
                    if (col != null) {
                        onCollectiblePickedListener?.onSelectionPick(this@CollectibleListFragment, col, idx)
                    }
                }
            }

            override fun onSectionClick(parent: AdapterView<*>?, view: View, section: Int, id: Long) {
            }
        })

        mSectionedListView.setOnItemLongClickListener(object : PinnedHeaderListView.OnItemLongClickListener {
            override fun onItemLongClick(parent: AdapterView<*>?, view: View, section: Int, position: Int, id: Long, headerSection: Int) {
                var section = section
                val cnt = getNumberOfRegularListHeaderCells()
                if (cnt > 0) section--
                if (section < 0) return
                mSectionedListAdapter.updateSelection()
                val idx = convertSectionedToFlatIndex(section, position)
                if (selectionBitSet == null) {
                    selectionBitSet = BitSet(getMCollectibles()?.size ?: 0)
                }
                selectionBitSet?.flip(idx)
                mSectionedListAdapter.notifyDataSetChanged()

                val col = getMCollectibles()

                if (col != null) {
                    onCollectiblePickedListener?.onLongPick(this@CollectibleListFragment, col, idx)
                }

                // Leaves idx selected after the long-pick listener runs, whatever the flip before
                // it produced.
                selectionBitSet?.set(idx, true)
            }

            override fun onSectionLongClick(parent: AdapterView<*>?, view: View, section: Int, id: Long, headerSection: Int) {
            }
        })

        // In LIST mode the pinned-header list is used only when sectioned data exists. Otherwise
        // the flat list is used.
        mCurrentlyShownListView = when (mViewMode) {
            ViewMode.LIST -> if (mSectionedCollectibles != null) mSectionedListView else mListView
            ViewMode.COVERWALL -> mThumbRecyclerView
            ViewMode.CARDVIEW -> cardViewRecyclerView
        }


        val itemResources = resources
        mListViewHeight = itemResources.getDimension(R.dimen.listviewitem_height).toInt()
        mGridViewHeight = itemResources.getDimension(R.dimen.gridviewitem_height).toInt()

        // Falls back to one thumb per row when no pick listener is attached.
        mDesiredNumberOfThumbs = onCollectiblePickedListener?.getNumberOfHorizontalThumbs() ?: 1
        updateDesiredNumberOfThumbs()
    }
}
