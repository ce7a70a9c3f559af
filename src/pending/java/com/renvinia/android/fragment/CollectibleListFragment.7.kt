package com.renvinia.android.fragment

import android.view.View
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.database.PartialResult
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.util.PinnedHeaderListView
import com.renvinia.android.util.SectionedBaseAdapter
import com.renvinia.android.view.ResizableController
import java.util.BitSet
import org.apache.commons.collections4.ListUtils

/**
 * Shows the same collectibles as a plain list, a sectioned list, a cover wall or cards, and keeps
 * a BitSet of selected items.
 */
abstract class CollectibleListFragment : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment, ResizableController, ListTopBarListener {
    private lateinit var mListView: ListView
    internal lateinit var mThumbRecyclerView: RecyclerView
    private lateinit var cardViewRecyclerView: RecyclerView
    private lateinit var mFrameLayout: FrameLayout

    private var mViewMode: ViewMode? = null

    fun showTotals(): Boolean {
        return totalsText != null
    }

    private var mCurrentlyShownListView: View? = null

    private var totalsText: CharSequence? = null

    private var mCurrentThumbLayout: ThumbLayout? = null
    private lateinit var cardViewLayout: CardViewLayout
    private var mSectionedCollectibles: List<List<PartialResult>>? = null
    private var mCollectibles: List<PartialResult>? = null
    private lateinit var mSectionedListView: PinnedHeaderListView

    private lateinit var mSelectionBottomBar: LinearLayout

    private val mSectionedListAdapter: SectionedBaseAdapter
    private val mListAdapter: BaseAdapter

    internal var selectionBitSet: BitSet? = null

    fun setViewMode(viewMode: ViewMode, preserveScrollPositionIfAvailable: Boolean) {
        // -1 means there is no scroll position to restore.
        var firstVisiblePosition = -1
        if (preserveScrollPositionIfAvailable && mCurrentlyShownListView != null) {
            if (mCurrentlyShownListView === mSectionedListView) {
                firstVisiblePosition = mSectionedListView.firstVisiblePosition
                // Position 0 is already the top, so the header adjustments are skipped.
                if (firstVisiblePosition != 0) {
                    if (numberOfRegularListHeaderCells > 0) {
                        // Remove listHeaderCell count
                        firstVisiblePosition -= numberOfRegularListHeaderCells + 1
                    }

                    // Remove 1 per group
                    var remaining = firstVisiblePosition
                    // Counts the section header rows up to the visible row. E.g. sections [3, 4]
                    // and row 5: 5-3=2 (i=1), 2-4=-2 (i=2), so collectible index 5-2=3.
                    var i = 0
                    for (j in ListUtils.emptyIfNull(mSectionedCollectibles)!!.indices) {
                        i++
                        remaining -= mSectionedCollectibles!![j].size
                        if (remaining <= 0) {
                            break
                        }
                    }
                    firstVisiblePosition -= i
                }
            } else if (mCurrentlyShownListView === mListView) {
                firstVisiblePosition = mListView.firstVisiblePosition

                if (numberOfRegularListHeaderCells > 0) {
                    // Remove listHeaderCell count
                    firstVisiblePosition -= numberOfRegularListHeaderCells
                }
            } else if (mCurrentlyShownListView === mThumbRecyclerView) {
                // Without a thumb layout there is no position to carry over.
                firstVisiblePosition = if (mCurrentThumbLayout != null) mCurrentThumbLayout!!.getFirstVisibleCollectibleIndex() else -1
            } else if (mCurrentlyShownListView === cardViewRecyclerView) {
                firstVisiblePosition = cardViewLayout.getFirstVisibleCollectibleIndex()
            }
        }

        // when we are not added, we start with default list mode and change afterwards
        mViewMode = viewMode

        // Without a view, only the mode is stored; the widgets are switched when the view exists.
        if (view != null) {
            mListView.clearAnimation()
            mSectionedListView.clearAnimation()
            mThumbRecyclerView.clearAnimation()

            // Hide every container first so only the one picked below is visible.
            mListView.visibility = View.GONE
            mSectionedListView.visibility = View.GONE
            mThumbRecyclerView.visibility = View.GONE
            cardViewRecyclerView.visibility = View.GONE

            val itemCount = if (mCollectibles != null) mCollectibles!!.size else 0
            when (viewMode) {
                // The sectioned list is used only when sections exist and there are more than 25
                // items; otherwise the plain list is shown.
                ViewMode.LIST -> if (mSectionedCollectibles != null && itemCount > 25) {
                    mSectionedListView.visibility = View.VISIBLE
                    mSectionedListAdapter.notifyDataSetChanged()
                    mFrameLayout.bringChildToFront(mSectionedListView)

                    // Only restore when switching from another view, so the current scroll is not
                    // reset.
                    if (firstVisiblePosition != -1 && mCurrentlyShownListView !== mSectionedListView) {
                        var remaining:Int = firstVisiblePosition
                        // Adds back one header row per section up to the target index, the reverse
                        // of the count done when leaving the sectioned list.
                        var j = 0
                        for (i in mSectionedCollectibles!!.indices) {
                            j++
                            remaining -= mSectionedCollectibles!![i].size
                            if (remaining <= 0) {
                                break
                            }
                        }
                        mSectionedListView.setSelection(firstVisiblePosition + j)
                    }
                    mCurrentlyShownListView = mSectionedListView
                }
                else
                {
                    mListView.visibility = View.VISIBLE
                    mListAdapter.notifyDataSetChanged()
                    mFrameLayout.bringChildToFront(mListView)

                    if (numberOfRegularListHeaderCells > 0) {
                        firstVisiblePosition += numberOfRegularListHeaderCells
                    }

                    if (firstVisiblePosition != -1 && mCurrentlyShownListView !== mListView) {
                        mListView.setSelection(firstVisiblePosition)
                    }
                    mCurrentlyShownListView = mListView
                }
                ViewMode.COVERWALL -> {
                    mThumbRecyclerView.visibility = View.VISIBLE
                    // Cover wall mode requires mCurrentThumbLayout to be set.
                    mCurrentThumbLayout!!.notifyDataSetChanged()
                    mFrameLayout.bringChildToFront(mThumbRecyclerView)

                    if (firstVisiblePosition != -1 && mCurrentlyShownListView !== mThumbRecyclerView) {
                        val pos = firstVisiblePosition
                        // The scroll waits 10 ms so the recycler can lay out the reloaded data;
                        // the index is copied into pos for the delayed call.
                        mThumbRecyclerView.postDelayed({
                            if (mCurrentThumbLayout != null) {
                                mCurrentThumbLayout!!.scrollCollectibleIndexToTop(pos)
                            }
                        }, 10)
                    }
                    mCurrentlyShownListView = mThumbRecyclerView
                }
                ViewMode.CARDVIEW -> {
                    cardViewRecyclerView.visibility = View.VISIBLE
                    cardViewLayout.reloadData()

                    if (firstVisiblePosition != -1 && mCurrentlyShownListView !== cardViewRecyclerView) {
                        val pos = firstVisiblePosition
                        // Posted so the scroll runs after reloadData has been laid out.
                        cardViewRecyclerView.post { cardViewLayout.scrollCollectibleIndexToTop(pos) }
                    }
                    mCurrentlyShownListView = cardViewRecyclerView
                }
                else -> {
                }
            }
        }

        updateViewIcon()

        // Posted so the highlight is applied to cells laid out for the new mode.
        view?.post { updateHighlightForAllVisibleCells() }
    }

    override fun showSelectionBottomBar() {
        if (view == null) {
            return
        }

        mSelectionBottomBar.visibility = View.VISIBLE
    }

    override fun toggleSelection() {
        // Created lazily, sized to the current collectible count.
        if (selectionBitSet == null) {
            selectionBitSet = BitSet(if (mCollectibles != null) mCollectibles!!.size else 0)
        }

        selectionBitSet?.let {
            // If every item is selected, clear all; otherwise select all. mCollectibles must be
            // set here.
            if (it.cardinality() == mCollectibles!!.size) {
                // The range end is exclusive, so this covers indices 0 to size-1.
                it[0, mCollectibles!!.size] = false
            } else {
                it[0, mCollectibles!!.size] = true
            }
        }

        updateHighlightForAllVisibleCells()
        updateSelectionBackgroundForAllVisibleCells()
    }

    abstract fun showThumbViewStyleToggle(): Boolean
}
