package com.renvinia.android.fragment

import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.database.PartialResult
import com.renvinia.android.main.GridSpacingItemDecoration
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.main.ThumbGridLayoutManager
import com.renvinia.android.view.RFastScroller
import com.renvinia.android.view.ResizableController
import com.google.android.material.slider.Slider
import java.util.BitSet
import java.util.HashSet

abstract class CollectibleListFragment protected constructor() : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment, ResizableController, ListTopBarListener {

    private var brieflyHighlightedResult: PartialResult? = null
    private var mDesiredNumberOfThumbs = 0
    @JvmField
    protected var mInSelectionMode = false
    protected lateinit var mThumbRecyclerView: RecyclerView
    @JvmField
    protected var selectionBitSet: BitSet? = null
    @JvmField
    protected var slider: Slider? = null

    companion object

    interface OnCollectiblePickListener {
        fun didSetNumberOfHorizontalThumbs(numberOfThumbs: Int)

        val numberOfHorizontalThumbs: Int

        fun onLongPick(fragment: CollectibleListFragment, collectibles: List<PartialResult>, position: Int)

        fun onPick(fragment: CollectibleListFragment, collectibles: List<PartialResult>, position: Int)

        fun onSelectionPick(fragment: CollectibleListFragment, collectibles: List<PartialResult>, position: Int)
    }

    protected inner class ThumbLayoutGrid : ThumbLayout() {

        private var gridLayoutManager: ThumbGridLayoutManager? = null
        private lateinit var mFastScroller: RFastScroller
        private var mItemDecoration: RecyclerView.ItemDecoration = GridSpacingItemDecoration(2, CLZUtils.convertDpToPixel(2), true, 1)
        private var scaleGestureDetector: ScaleGestureDetector? = null
        private val mOnTouchListener = View.OnTouchListener { _, motionEvent ->
            scaleGestureDetector!!.onTouchEvent(motionEvent)
            false
        }
        private val mOnLayoutChangeListener = View.OnLayoutChangeListener { view, i, i2, i3, i4, i5, i6, i7, i8 ->
            if (i == i5 && i2 == i6 && i3 == i7 && i4 == i8) return@OnLayoutChangeListener
            val width = view.width
            if (width > 0) updateDesiredNumberOfThumbs()
            // Keeps each column at least 55dp wide. If 1080px at 3px per dp makes 55dp 165px, a
            // 1080px-wide view gets 1080 / 165 = 6 columns.
            if (width / gridLayoutManager!!.spanCount < CLZUtils.convertDpToPixel(55)) {
                val spanCount = width / CLZUtils.convertDpToPixel(55)
                updateSpanCount(spanCount)
            }
            configureSlider()
        }
        var initialized = false
        var attached = false
        val numHeaderCells = 1
        private val boundThumbViewHolders = HashSet<ThumbViewHolder>()

        private fun updateSpanCount(i: Int) {
            gridLayoutManager!!.spanCount = i
            // The spacing decoration is built for a fixed span count, so it is replaced whenever
            // the span count changes.
            mThumbRecyclerView.removeItemDecoration(mItemDecoration)
            mItemDecoration = GridSpacingItemDecoration(i, CLZUtils.convertDpToPixel(2), true, 1)
            mThumbRecyclerView.addItemDecoration(mItemDecoration)
            // Every span change, whether from pinch, width limit or pending request, is reported
            // to the listener.
            onCollectiblePickedListener!!.didSetNumberOfHorizontalThumbs(i)
        }

        override fun attachToRecyclerView() {
            mThumbRecyclerView.layoutManager = gridLayoutManager
            mFastScroller.attachToRecyclerView()
            mThumbRecyclerView.adapter = recyclerViewAdapter
            mThumbRecyclerView.addOnLayoutChangeListener(mOnLayoutChangeListener)
            mThumbRecyclerView.addItemDecoration(mItemDecoration)
            mThumbRecyclerView.setOnTouchListener(mOnTouchListener)

            attached = true
        }

        override fun configureSlider() {
            super.configureSlider()
            val slider = slider ?: return
            val maxThumbsForCurrentWidth = maxThumbsForCurrentWidth
            val maxThumbsForCurrentWidth2 = maxThumbsForCurrentWidth - 1

            slider.valueFrom = 0f
            slider.valueTo = maxThumbsForCurrentWidth2.toFloat()
            slider.stepSize = 1f
            // The slider runs opposite to the column count: value = max - spanCount, clamped to
            // 0..max-1. With max 8, spanCount 3 gives 5; spanCount 1 gives 7, the right end, and
            // spanCount 8 gives 0, the left end.
            var value = maxThumbsForCurrentWidth - gridLayoutManager!!.spanCount
            if (value < 0) value = 0
            if (value > maxThumbsForCurrentWidth2) value = maxThumbsForCurrentWidth2
            slider.value = value.toFloat()
        }

        /**
         * Undoes each step of attachToRecyclerView, so the two must be kept in step.
         */
        override fun deattachFromRecyclerView() {
            mThumbRecyclerView.layoutManager = null
            mFastScroller.removeFromRecyclerView()
            mThumbRecyclerView.adapter = null
            mThumbRecyclerView.removeOnLayoutChangeListener(mOnLayoutChangeListener)
            mThumbRecyclerView.removeItemDecoration(mItemDecoration)
            mThumbRecyclerView.setOnTouchListener(null)
            attached = false
        }

        override fun getFirstVisibleCollectibleIndex(): Int {
            // Subtracts the header so the result is a collectible index, not an adapter position.
            return getFirstVisiblePosition() - numHeaderCells
        }

        override fun scrollCollectibleIndexToTop(i: Int) {
            // Only scroll when the item is not already on screen
            val firstVisibleCollectibleIndex = i + numHeaderCells
            var alreadyVisible = false
            val firstVisiblePosition = gridLayoutManager?.findFirstVisibleItemPosition() ?: -1
            val lastVisiblePosition = gridLayoutManager?.findLastVisibleItemPosition() ?: -1

            alreadyVisible = if (firstVisibleCollectibleIndex in firstVisiblePosition..lastVisiblePosition) {
                true
            } else {
                false
            }

            if (!alreadyVisible) {
                gridLayoutManager?.scrollToPositionWithOffset(firstVisibleCollectibleIndex, 0)
            }
        }

        override fun getFirstVisiblePosition(): Int {
            return gridLayoutManager?.findFirstVisibleItemPosition() ?: -1
        }

        override fun getLastVisiblePosition(): Int {
            return gridLayoutManager?.findLastVisibleItemPosition() ?: -1
        }

        private val recyclerViewAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemViewType(position: Int): Int {
                // View type 0 is the header spacer and type 1 is a thumbnail cell.
                return if (position == 0)  0 else  1
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val context = requireContext()
                if (viewType == 0) {
                    val w: Int
                    if (gridLayoutManager!!.spanCount <= 0) w = ViewGroup.LayoutParams.MATCH_PARENT
                    else w = parent.width / (gridLayoutManager!!.spanCount * 2)
                    val view = View(context)
                    view.setLayoutParams(RecyclerView.LayoutParams(w, w))
                    view.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                    return object : RecyclerView.ViewHolder(view) {}
                } else {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.grid_collectible_cell, parent, false)

                    val holder = ThumbViewHolder(view as GreedoLayoutCell)
                    return holder
                }
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (position > 0 && holder is ThumbViewHolder) {
                    // Holds only holders that are bound and not yet recycled, so highlight and
                    // selection refreshes reach live cells only. onViewRecycled removes them
                    // again.
                    boundThumbViewHolders.add(holder)
                    // Adapter position 0 is the header, so subtracting numHeaderCells gives the
                    // index into mCollectibles.
                    val pr = mCollectibles!![position - numHeaderCells]

                    holder.boundPartialResult = pr
                    // boundPosition is the collectible index, not the adapter position, and it is
                    // the index used for selectionBitSet.
                    holder.boundPosition = position - numHeaderCells

                    holder.greedoLayoutCell.updateViewBounds(gridLayoutManager!!)

                    holder.greedoLayoutCell.setSizes(view!!,
                            resources.getDimensionPixelSize(R.dimen.gridImageCellRoundedCornerRadius),
                            resources.getDimensionPixelSize(R.dimen.cardviewImageBorderStrokeWidth),
                            resources.getColor(R.color.cardviewImageBorderColor), resources.getDimensionPixelSize(R.dimen.imageDropShadow))

                    holder.greedoLayoutCell.updateTextsVisibility(false)

                    holder.updateBackgroundForHighlight()
                    holder.updateBackgroundForSelection()
                    holder.greedoLayoutCell.invalidateBackground()
                }
            }

            override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
                if (holder is ThumbViewHolder) boundThumbViewHolders.remove(holder)
            }

            override fun getItemCount(): Int {
                // The header is always counted, so a null or empty list still yields one item.
                return ((mCollectibles?.size ?: 0) + numHeaderCells)
            }
        }

        override fun reloadLists() {
            // Setting the adapter again makes the RecyclerView drop its views and rebind
            // everything.
            mThumbRecyclerView.adapter = recyclerViewAdapter
        }

        override fun notifyDataSetChanged() {
            recyclerViewAdapter.notifyDataSetChanged()
        }

        override fun updateHighlightForAllVisibleCells() {
            for (viewHolder in boundThumbViewHolders) {
                viewHolder.updateBackgroundForHighlight()
            }
        }

        override fun updateDesiredNumberOfThumbs() {
            // mDesiredNumberOfThumbs is a pending request. It is applied only once the width
            // allows at least one thumb, is capped at that maximum, and is then reset to 0 so it
            // is applied once.
            if (mDesiredNumberOfThumbs > 0 && gridLayoutManager != null && maxThumbsForCurrentWidth > 0) {
                // Never show more thumbs than fit the current width
                if (mDesiredNumberOfThumbs > maxThumbsForCurrentWidth) {
                    mDesiredNumberOfThumbs = maxThumbsForCurrentWidth
                }
                updateSpanCount(mDesiredNumberOfThumbs)
                mDesiredNumberOfThumbs = 0
            }
        }

        override fun updateBackgroundsForAllVisibleCells() {
            for (viewHolder in boundThumbViewHolders) {
                viewHolder.updateBackgroundForSelection()
            }
        }

        override fun initialize() {
            // initialize may be called more than once. Only the first call builds the layout
            // manager, fast scroller and scale detector.
            if (initialized) return

            val activity = context

            val numberOfHorizontalThumbs = onCollectiblePickedListener!!.numberOfHorizontalThumbs

            // Set up the grid layout manager
            gridLayoutManager = ThumbGridLayoutManager(activity, numberOfHorizontalThumbs)
            gridLayoutManager!!.setAspectRatio(ResourcesCompat.getFloat(resources, R.dimen.thumbnailAspectRatio))

            // Use the span size lookup to make the header span the entire grid
            gridLayoutManager!!.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    if (position == 0) {
                        // The header at position 0 takes the whole row. Every other position takes
                        // a single column.
                        return gridLayoutManager!!.spanCount
                    } else {
                        return 1
                    }
                }
            }

            mFastScroller = RFastScroller(mThumbRecyclerView,
                    ContextCompat.getColor(this@CollectibleListFragment.activity!!, R.color.textColorSecondary),
                    ContextCompat.getColor(this@CollectibleListFragment.activity!!, R.color.colorPrimary))
            // The scroller is created detached and is attached only in attachToRecyclerView.
            mFastScroller.removeFromRecyclerView()

            val scaleListener = object : ScaleGestureDetector.OnScaleGestureListener {
                override fun onScaleBegin(scaleGestureDetector: ScaleGestureDetector): Boolean {
                    return true
                }

                override fun onScale(scaleGestureDetector: ScaleGestureDetector): Boolean {
                    // Pinching out shows fewer, larger thumbs; pinching in shows more, smaller ones
                    val spanCount = gridLayoutManager!!.spanCount
                    // Each onScale call moves by at most one column. The count never drops below 1
                    // and never rises above what fits the current width.
                    if (scaleGestureDetector.scaleFactor > 1f && spanCount > 1) {
                        updateSpanCount(spanCount - 1)
                    } else if (scaleGestureDetector.scaleFactor < 1f && spanCount < maxThumbsForCurrentWidth) {
                        updateSpanCount(spanCount + 1)
                    }
                    configureSlider()
                    return true
                }

                override fun onScaleEnd(scaleGestureDetector: ScaleGestureDetector) {
                    didStopResizing()
                }
            }
            scaleGestureDetector = ScaleGestureDetector(activity!!, scaleListener)

            initialized = true
        }

        override fun didStopResizing() {
            // The range starts at 1 to skip the header. All thumb cells are rebound once the pinch
            // ends, so they pick up sizes for the new span count.
            recyclerViewAdapter.notifyItemRangeChanged(1, mCollectibles!!.size)
        }
    }

    enum class ViewMode constructor(val identifier: String, val iconResourceId: Int, val displayName: String) {
        LIST("LIST", R.drawable.ic_view_list, "List"),
        CARDVIEW("CARDVIEW", R.drawable.ic_view_cards, "Cards"),
        COVERWALL("COVERWALL", R.drawable.ic_view_thumbs, "Images");

        companion object {

            @JvmStatic
            val defaultViewMode: ViewMode
                get() = LIST

            @JvmStatic
            fun viewModeForIdentifier(identifier: String?): ViewMode {
                // A null or unknown identifier falls back to LIST.
                if (LIST.identifier == identifier) return LIST
                else if (COVERWALL.identifier == identifier) return COVERWALL
                else if (CARDVIEW.identifier == identifier) return CARDVIEW
                return defaultViewMode
            }
        }
    }

    private inner class ThumbViewHolder(itemView: GreedoLayoutCell) : RecyclerView.ViewHolder(itemView) {
        var boundPartialResult: PartialResult? = null
        var boundPosition = -1
        val greedoLayoutCell = itemView

        fun updateBackgroundForHighlight() {
            var showHighlight = false
            if (showHighlightedCells) {
                if (boundPartialResult == highlightedResult) showHighlight = true
            }
            // The brief highlight shows even when showHighlightedCells is off.
            if (boundPartialResult == brieflyHighlightedResult) showHighlight = true
            greedoLayoutCell.highlightView.visibility = if (showHighlight) View.VISIBLE else View.GONE
        }

        fun updateBackgroundForSelection() {
            var showSelection = false
            val selectionBitSet = selectionBitSet
            // The selection mark shows only in selection mode with a bit set for this collectible
            // index.
            if (mInSelectionMode && selectionBitSet != null) {
                if (selectionBitSet.get(boundPosition))
                    showSelection = true
            }
            greedoLayoutCell.selectionView.visibility = if (showSelection) View.VISIBLE else View.GONE
        }
    }

    private inner class ThumbViewHolderGreedo(itemView: GreedoLayoutCell) : RecyclerView.ViewHolder(itemView) {
        var boundPartialResult: PartialResult? = null
        var boundPosition = -1
        val greedoLayoutCell = itemView

        fun updateBackgroundForHighlight() {
            var showHighlight = false
            if (showHighlightedCells) {
                if (boundPartialResult == highlightedResult) showHighlight = true
            }
            if (boundPartialResult == brieflyHighlightedResult) showHighlight = true
            greedoLayoutCell.highlightView.visibility = if (showHighlight) View.VISIBLE else View.GONE
        }

        fun updateBackgroundForSelection() {
            var showSelection = false
            val selectionBitSet = selectionBitSet
            if (mInSelectionMode && selectionBitSet != null) {
                if (selectionBitSet.get(boundPosition))
                    showSelection = true
            }
            greedoLayoutCell.selectionView.visibility = if (showSelection) View.VISIBLE else View.GONE
        }
    }

    enum class ThumbViewLayoutStyle(val id: Int) {
        GRID(0),
        GREEDO(1);

        companion object {
            fun getStyleForId(i: Int): ThumbViewLayoutStyle {
                // Any id other than GREEDO's maps to GRID.
                if (i == GREEDO.id) return GREEDO
                return GRID
            }
        }
    }

    enum class ThumbViewScaleType {
        ASPECT_FILL,
        ASPECT_FIT
    }
}
