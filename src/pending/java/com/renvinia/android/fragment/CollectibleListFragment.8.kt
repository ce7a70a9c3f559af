package com.renvinia.android.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.database.PartialResult
import com.renvinia.android.main.GridSpacingItemDecoration
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.sorting.SortOption
import com.renvinia.android.util.Prefs
import com.renvinia.android.view.ResizableController
import com.google.android.material.slider.Slider
import java.util.BitSet

/**
 * Shared list screen for collectibles: card grid layout, selection mode state, and highlighting of
 * the picked result.
 */
abstract class CollectibleListFragment : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment,
    ResizableController, ListTopBarListener {

    private lateinit var cardViewRecyclerView: RecyclerView
    protected lateinit var mPrefs: Prefs
    protected var mCollectibles: List<PartialResult>? = null
    var onCollectiblePickedListener: OnCollectiblePickListener? = null
    private var brieflyHighlightedResult: PartialResult? = null
    private var totalsText: CharSequence? = null
    protected var toggleThumbLayoutImageButton: ImageButton? = null
    protected var mInSelectionMode: Boolean = false
    protected var selectionBitSet: BitSet? = null

    enum class ThumbViewLayoutStyle(val id: Int) {
        GRID(0),
        GREEDO(1);

        companion object {
            /**
             * Any unknown id falls back to GRID.
             */
            fun getStyleForId(id: Int): ThumbViewLayoutStyle {
                if (id == GREEDO.id) {
                    return GREEDO
                }
                return GRID
            }
        }

    }

    interface HeaderCellLinkListener {
        fun onHeaderCellLinkPushed(collectibleListFragment: CollectibleListFragment)
    }

    interface OnCollectiblePickListener {
        fun getNumberOfHorizontalThumbs(): Int

        fun didSetNumberOfHorizontalThumbs(numberOfHorizontalThumbs: Int)

        fun onPick(collectibleListFragment: CollectibleListFragment, partialResultList: List<PartialResult>, position: Int)

        fun onSelectionPick(collectibleListFragment: CollectibleListFragment, partialResultList: List<PartialResult>, position: Int)

        fun onLongPick(collectibleListFragment: CollectibleListFragment, partialResultList: List<PartialResult>, position: Int)
    }

    interface SelectionModeListener {
        fun menuButtonPushed(collectibleListFragment: CollectibleListFragment, button: Button)

        fun selectAllButtonPushed(collectibleListFragment: CollectibleListFragment)
    }

    open inner class SliderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val slider: Slider = itemView.findViewById(R.id.slider)
        val totalsTextView: TextView = itemView.findViewById(R.id.totalsTextView)
    }

    /**
     * Grid of collectible cards, with optional header text and totals rows above them, sized to
     * the list width.
     */
    abstract inner class CardViewLayout {
        private val minCellWidthDp = 120
        internal val boundViewHolders = HashSet<CardViewLayout.CardViewHolder>()
        private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            private val VIEWTYPE_CELL = 0
            private val VIEWTYPE_HEADER_GENERIC = 1
            private val VIEWTYPE_TOTALS = 2

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                if (viewType == VIEWTYPE_CELL) {
                    return getNewViewHolder()
                }
                if (viewType == VIEWTYPE_HEADER_GENERIC) {
                    val inflater = LayoutInflater.from(parent.context)
                    val headerView = inflater.inflate(R.layout.mail_list_header, parent, false)
                    val headerViewHolder = HeaderViewHolder(headerView)
                    configureHeaderViewHolder(headerViewHolder)
                    return headerViewHolder
                }
                if (viewType == VIEWTYPE_TOTALS) {
                    return getTotalsViewHolder(parent)
                }
                // Only the three view types from getItemViewType are expected.
                throw RuntimeException("Case not implemented")
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is HeaderViewHolder) {
                    holder.titleTextView.text = mHeaderText
                } else if (holder is TotalsViewHolder) {
                    bindTotalsViewHolder(holder)
                }
                else if (holder is CardViewHolder) {
                    // Adapter positions count the header cells first, e.g. with text and totals
                    // headers, position 5 is collectible 3.
                    val collectibleIndex = position - getNumberOfHeaderCells()
                    // With no list loaded, the holder is left unbound.
                    val partialResult = mCollectibles?.get(collectibleIndex) ?: return
                    val sortOption: SortOption<*> = getSortOptions()
                    val options = CollectibleListFragmentOptions(sortOption)
                    // Only bound holders are tracked, so the refresh methods below reach just the
                    // cells on screen. onViewRecycled removes them again.
                    boundViewHolders.add(holder)
                    holder.bind(partialResult, collectibleIndex, options)
                }
            }

            override fun getItemViewType(position: Int): Int {
                // header cell 0 is the header text, header cell 2 the totals
                if (position == (getHeaderCells()
                        .indexOf(0))
                ) {
                    return VIEWTYPE_HEADER_GENERIC
                }
                if (position == (getHeaderCells()
                        .indexOf(2))
                ) {
                    return VIEWTYPE_TOTALS
                }
                return VIEWTYPE_CELL
            }

            override fun getItemCount(): Int {
                val collectiblesSize = mCollectibles?.size ?: 0

                val headerSize = getHeaderCells().size

                return collectiblesSize + headerSize
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                if (holder is CardViewHolder) {
                    // Cleared so a recycled holder no longer compares equal to the highlighted
                    // result.
                    holder.boundPartialResult = null
                    boundViewHolders.remove(holder)
                }
                super.onViewRecycled(holder)
            }
        }
        /**
         * Starts with 5 spans; recomputeSpanCount adjusts this from the measured width.
         */
        internal val cardLayoutManager = object : GridLayoutManager(context, 5) {}
        protected var attachedRecyclerView: RecyclerView? = null
        private val lookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val headerCells = getHeaderCells()
                // Header cells always come first in the adapter, so any position before the
                // collectibles spans the full row.
                val headerOffset = position - headerCells.size
                if (headerOffset < 0) {
                    return cardLayoutManager.spanCount // header cells take the whole row
                }
                return 1
            }
        }
        private val onLayoutListener = View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                recomputeSpanCount()
            }
        }
        /**
         * Placeholder until recomputeSpanCount replaces it once the list has a width.
         */
        private var spacingItemDecoration: GridSpacingItemDecoration = GridSpacingItemDecoration(10, CLZUtils.convertDpToPixel(6), true, getHeaderCells().size)

        init {
            cardLayoutManager.spanSizeLookup = lookup
        }

        fun attachToRecyclerView(recyclerView: RecyclerView) {
            recyclerView.adapter = adapter
            recyclerView.layoutManager = cardLayoutManager
            recyclerView.addItemDecoration(spacingItemDecoration)
            recyclerView.addOnLayoutChangeListener(onLayoutListener)

            attachedRecyclerView = recyclerView
        }

        /**
         * Removes exactly what attachToRecyclerView added, so attaching again later does not stack
         * decorations or listeners.
         */
        fun detachRecyclerView(recyclerView: RecyclerView) {
            recyclerView.adapter = null
            recyclerView.layoutManager = null
            recyclerView.removeItemDecoration(spacingItemDecoration)
            recyclerView.removeOnLayoutChangeListener(onLayoutListener)

            attachedRecyclerView = null
        }

        /**
         * The order is fixed: text header before totals. getItemViewType and the span lookup rely
         * on headers preceding all collectibles.
         */
        fun getHeaderCells(): MutableList<Int> {
            val headerCells: MutableList<Int> = mutableListOf()
            if (!TextUtils.isEmpty(mHeaderText)) {
                // header text cell
                headerCells.add(0)
            }
            if (showTotals()) {
                // totals cell
                headerCells.add(2)
            }
            return headerCells
        }

        fun getNumberOfHeaderCells(): Int {
            return getHeaderCells().size
        }

        abstract fun configureHeaderViewHolder(headerViewHolder: HeaderViewHolder)

        fun reloadData() {
            // Posted so the change notification runs after the current layout or scroll pass.
            // cardViewRecyclerView must already be set, or this throws.
            cardViewRecyclerView.post {
                adapter.notifyDataSetChanged()
            }
        }

        fun recomputeSpanCount() {
            val recyclerView = attachedRecyclerView ?: return

            val currentSpanCount = cardLayoutManager.spanCount
            // Column count is the list width in dp divided by 120 with integer division, e.g.
            // 600dp gives 5 columns and 359dp gives 2.
            val minCellWidthPixels = CLZUtils.convertPixelsToDp(recyclerView.width) / minCellWidthDp
            val headerNum = getHeaderCells().size
            // A zero count (width below 120dp, or 0 before the first layout) keeps the old span
            // count, since GridLayoutManager rejects a span count below 1. A change in header
            // count alone also rebuilds the decoration, because the decoration's offsets depend on
            // it.
            if (minCellWidthPixels > 0 && (minCellWidthPixels != currentSpanCount || headerNum != spacingItemDecoration.headerNum)) {
                cardLayoutManager.spanCount = minCellWidthPixels
                // The decoration's column and header counts are fixed when it is built, so it is
                // swapped for a new one rather than updated.
                recyclerView.removeItemDecoration(spacingItemDecoration)
                spacingItemDecoration = GridSpacingItemDecoration(minCellWidthPixels, CLZUtils.convertDpToPixel(6), true, getHeaderCells().size)
                recyclerView.addItemDecoration(spacingItemDecoration)

                recyclerView.requestLayout()
            }
        }

        open fun getTotalsViewHolder(parent: ViewGroup): TotalsViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val headerView = inflater.inflate(R.layout.mail_list_header_totalscell, parent, false)
            return TotalsViewHolder(headerView)
        }

        open fun bindTotalsViewHolder(totalsViewHolder: TotalsViewHolder) {
            totalsViewHolder.totalsTextView.text = totalsText
        }

        abstract fun getNewViewHolder(): CardViewHolder

        abstract inner class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val selectionView: View = view.findViewById(R.id.selectionView)
            val imageView: ImageView = view.findViewById(R.id.imageView)

            var boundPartialResult: PartialResult? = null
            var boundPosition: Int = -1

            open fun bind(partialResult: PartialResult, position: Int, options: CollectibleListFragmentOptions)
            {
                boundPartialResult = partialResult
                boundPosition = position

                // The position captured here is the collectible index, which is also the bit index
                // in selectionBitSet.
                itemView.setOnClickListener {
                    if (mInSelectionMode) {
                        if (selectionBitSet == null) {
                            // The set is created lazily, sized to the current list.
                            selectionBitSet = BitSet(mCollectibles?.size ?: 0)
                        }
                        selectionBitSet?.flip(position)
                        mCollectibles?.let {
                            val onCollectiblePickedListener = onCollectiblePickedListener
                            if (onCollectiblePickedListener != null) {
                                onCollectiblePickedListener.onSelectionPick(
                                    this@CollectibleListFragment,
                                    it,
                                    position
                                )
                            }
                        }
                    } else {
                        cardViewDidPickPosition(position)
                        setHighlightedResult(partialResult)
                    }
                    this.updateBackgroundForSelection()
                }
                // A long press flips the bit whether or not selection mode is on. It returns true
                // to consume the event, so no click follows.
                itemView.setOnLongClickListener {
                    if (selectionBitSet == null) {
                        selectionBitSet = BitSet(mCollectibles?.size ?: 0)
                    }
                    selectionBitSet?.flip(position)
                    cardViewDidLongPickPosition(position)

                    updateBackgroundForSelection()
                    true
                }

                updateBackgroundForHighlight()
                updateBackgroundForSelection()
            }

            fun updateBackgroundForHighlight() {
                // A brief highlight shows even when showHighlightedCells is false.
                if ((showHighlightedCells && boundPartialResult == highlightedResult) || boundPartialResult == brieflyHighlightedResult
                ) {
                    itemView.setBackgroundResource(R.drawable.issue_cell_background_selected)
                } else {
                    itemView.setBackgroundResource(R.drawable.issue_cell_background)
                }
            }

            fun updateBackgroundForSelection() {
                if (mInSelectionMode) {
                    val bitSet = selectionBitSet
                    // boundPosition is the collectible index, matching the bit flipped in the
                    // listeners.
                    if (bitSet != null && bitSet.get(boundPosition)) {
                        selectionView.visibility = View.VISIBLE
                        return
                    }
                }
                selectionView.visibility = View.GONE
            }
        }

        inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleTextView: TextView = view.findViewById(R.id.list_headerview_text)
            val linkTextView: TextView = view.findViewById(R.id.list_headerview_link)
        }

        open inner class TotalsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val totalsTextView: TextView = view.findViewById(R.id.totalsTextView) as TextView

        }

        fun getFirstVisibleCollectibleIndex(): Int {
            // This is negative while a header cell is the first visible item. With nothing laid
            // out, findFirstVisibleItemPosition returns -1, which gives -1 minus the header count.
            return cardLayoutManager.findFirstVisibleItemPosition() - getNumberOfHeaderCells()
        }

        fun getFirstVisiblePosition(): Int {
            return cardLayoutManager.findFirstVisibleItemPosition()
        }

        fun getLastVisiblePosition(): Int {
            return cardLayoutManager.findLastVisibleItemPosition()
        }

        fun scrolCollectibleIndexToMiddle(collectibleIndex: Int) {
            var height = 0
            // Takes the height of whichever bound cell comes last. With none bound it stays 0, and
            // the target is placed at half the list height.
            for (holder in boundViewHolders) {
                height = holder.itemView.height
            }
            // E.g. a 1000px list with 200px cells gives a 400px offset, which centres the cell.
            val offset = (cardViewRecyclerView.height - height) / 2
            val adapterPosition = collectibleIndex + getNumberOfHeaderCells()

            val first = cardLayoutManager.findFirstVisibleItemPosition()
            val last = cardLayoutManager.findLastVisibleItemPosition()

            // Cells already on screen are left where they are.
            if (adapterPosition < first || adapterPosition > last) {
                cardLayoutManager.scrollToPositionWithOffset(adapterPosition, offset)
            }
        }

        fun scrollCollectibleIndexToTop(collectibleIndex: Int) {
            val adapterPosition = collectibleIndex + getNumberOfHeaderCells()
            cardLayoutManager.scrollToPositionWithOffset(adapterPosition, 0)
        }

        fun updateBackgroundsForAllVisibleCells() {
            boundViewHolders.forEach {
                it.updateBackgroundForSelection()
            }
        }

        fun updateHighlightForAllVisibleCells() {
            boundViewHolders.forEach {
                it.updateBackgroundForHighlight()
            }
        }
    }

    protected abstract inner class ThumbLayout {

        abstract fun attachToRecyclerView()

        open fun configureSlider() {
            // Does nothing when the toggle button is absent. The icon shows the currently stored
            // layout style.
            if (toggleThumbLayoutImageButton != null) {
                toggleThumbLayoutImageButton!!.visibility = if (showThumbViewStyleToggle()) View.VISIBLE else View.GONE
                toggleThumbLayoutImageButton!!.setOnClickListener { toggleThumbnailViewLayout() }
                if (mPrefs.thumbnailViewLayoutStyle == ThumbViewLayoutStyle.GREEDO) {
                    toggleThumbLayoutImageButton!!.setImageResource(R.drawable.ic_flexlayout24)
                    return
                }
                toggleThumbLayoutImageButton!!.setImageResource(R.drawable.ic_gridlayout24)
            }
        }

        abstract fun deattachFromRecyclerView()

        abstract fun didStopResizing()

        abstract fun getFirstVisibleCollectibleIndex(): Int

        abstract fun getFirstVisiblePosition(): Int

        /**
         * Unlike CardViewLayout.getHeaderCells, this always holds just the text header cell.
         */
        fun getHeaderCells(): List<Int> {
            val headerCells: MutableList<Int> = mutableListOf()
            // header text cell
            headerCells.add(0)
            return headerCells
        }

        abstract fun getLastVisiblePosition(): Int

        abstract fun initialize()

        abstract fun notifyDataSetChanged()

        abstract fun reloadLists()

        abstract fun scrollCollectibleIndexToTop(collectibleIndex: Int)

        abstract fun updateBackgroundsForAllVisibleCells()

        abstract fun updateDesiredNumberOfThumbs()

        abstract fun updateHighlightForAllVisibleCells()
    }

    open class CollectibleListFragmentOptions(val sortOption: SortOption<*>)

    companion object {
    }
}
