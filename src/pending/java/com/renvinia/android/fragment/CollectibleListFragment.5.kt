package com.renvinia.android.fragment

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.android.activity.BreadCrumbData
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.activity.NavigationStep
import com.renvinia.android.database.PartialResult
import com.renvinia.android.folder.Folder
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.util.PinnedHeaderListView
import com.renvinia.android.view.ResizableController
import org.apache.commons.collections4.ListUtils

abstract class CollectibleListFragment : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment, ResizableController, ListTopBarListener {

    interface HeaderCellLinkListener {
        fun onHeaderCellLinkPushed(fragment: CollectibleListFragment)
    }

    @JvmField
    internal var collectibleListFragmentOptions: CollectibleListFragmentOptions = CollectibleListFragmentOptions()

    private lateinit var cardViewRecyclerView: RecyclerView

    private lateinit var mSectionedListView: PinnedHeaderListView

    private lateinit var mListView: ListView

    internal lateinit var mThumbRecyclerView: RecyclerView

    private var mCollectibles: List<PartialResult>? = null
    private var mSectionedCollectibles: List<List<PartialResult>>? = null
    private var mSectionTitles: List<String>? = null

    private var mCurrentThumbLayout: ThumbLayout? = null

    private var mCurrentlyShownListView: View? = null

    private var mViewMode: ViewMode? = null

    private var mListViewHeight = 0

    private var mHeaderCellLinkListener: HeaderCellLinkListener? = null

    private lateinit var cardViewLayout: CardViewLayout

    private var mTotalsTextView: TextView? = null
    private var totalsText: CharSequence? = null
    private var mBreadCrumbData: BreadCrumbData? = null
    private var initialScrollTo: Int? = null

    private var highlightedResult: PartialResult? = null
    private var bottomSystemBarMarginEnabled = false

    /**
     * Before the fragment has a view, the index is only stored in initialScrollTo and nothing
     * scrolls. Indices outside the current collectible list, or no shown list view, do nothing.
     */
    fun scrollToIndex(i: Int) {
        if (view == null) {
            initialScrollTo = i
            return
        }
        val size = ListUtils.emptyIfNull(mCollectibles).size
        if (mCurrentlyShownListView != null && (0 <= i) && (i < size)) {
            if (mCurrentlyShownListView == null) {
                return
            }
            var indexInList = i

            val currentlyShownListView = mCurrentlyShownListView
            if (currentlyShownListView === mSectionedListView) {
                // Each section up to and including the one holding the index adds a header row
                val size2 = ListUtils.emptyIfNull(mSectionedCollectibles).size
                var subtractCount = i
                var counter = 0
                // Worked example: sections of sizes [3, 2] and i = 4 give counter = 2, so the item
                // lands at list row 6 (header, 3 items, header, then its second item).
                for (ax in 0..<size2) {
                    counter++
                    subtractCount -= mSectionedCollectibles!![ax].size
                    if (subtractCount < 0) {
                        break
                    }
                }
                indexInList += counter
            }
            var additionalHeightOffset = 0
            when {
                currentlyShownListView === mSectionedListView -> {
                    if (mSectionedListView.height > 0) {
                        // Before layout the height is 0 and the offset stays 0. With a 1000px list
                        // and mListViewHeight 200, the row is placed 400px from the top.
                        additionalHeightOffset = (mSectionedListView.height - mListViewHeight) / 2
                    }
                    if (this.numberOfRegularListHeaderCells > 0) {
                        // The sectioned list shifts by one more row than the plain list when
                        // regular header cells exist.
                        indexInList += this.numberOfRegularListHeaderCells + 1
                    }
                    val firstVisiblePosition = mSectionedListView.firstVisiblePosition
                    val lastVisiblePosition = mSectionedListView.lastVisiblePosition
                    // The visibility check uses the positions read now, while the scroll itself
                    // runs 200 ms later.
                    if ((indexInList < firstVisiblePosition) || (indexInList > lastVisiblePosition)) {
                        mSectionedListView.postDelayed({ mSectionedListView.setSelectionFromTop(indexInList, additionalHeightOffset) }, 200L)
                    }
                }
                currentlyShownListView === mListView -> {
                    if (mListView.height > 0) {
                        additionalHeightOffset = (mListView.height - mListViewHeight) / 2
                    }
                    if (this.numberOfRegularListHeaderCells > 0) {
                        indexInList += this.numberOfRegularListHeaderCells
                    }
                    val firstVisiblePosition2 = mListView.firstVisiblePosition
                    val lastVisiblePosition2 = mListView.lastVisiblePosition
                    if ((indexInList < firstVisiblePosition2) || (indexInList > lastVisiblePosition2)) {
                        mListView.setSelectionFromTop(indexInList, additionalHeightOffset)
                    }
                }
                currentlyShownListView === mThumbRecyclerView -> {
                    if (mCurrentThumbLayout != null) {
                        val layout = mCurrentThumbLayout
                        // Only the sectioned case adds header rows, so indexInList equals i here.
                        layout?.scrollCollectibleIndexToTop(indexInList)
                    }
                }
                currentlyShownListView === cardViewRecyclerView -> {
                    // The card view takes the raw collectible index, with no header offsets.
                    cardViewLayout.scrolCollectibleIndexToMiddle(i)
                }
            }
        }
    }

    /**
     * Unlike scrollToIndex, this has no check for a missing view, and it leaves the list alone
     * when the target row is already between the first and last visible positions.
     */
    fun scrollToIndexIfNotVisible(i: Int) {
        val size = ListUtils.emptyIfNull(mCollectibles).size
        if ((mCurrentlyShownListView == null) || (0 > i) || (i >= size)) {
            return
        }

        val currentlyShownListView = mCurrentlyShownListView ?: return

        var indexInList = if (currentlyShownListView === mSectionedListView) {
            // Each section up to and including the one holding the index adds a header row
            val size2 = ListUtils.emptyIfNull(mSectionedCollectibles).size
            var subtractCount = i
            var counter = 0

            for (ax in 0..<size2) {
                counter++
                val list = mSectionedCollectibles!![ax]
                subtractCount -= list.size
                if (subtractCount < 0) break
            }
            i + counter
        } else {
            i
        }

        var heightOffset = 0
        when {
            currentlyShownListView === mSectionedListView -> {
                if (mSectionedListView.height > 0) {
                    heightOffset = (mSectionedListView.height - mListViewHeight) / 2
                }
                if (this.numberOfRegularListHeaderCells > 0) {
                    indexInList++
                    indexInList += this.numberOfRegularListHeaderCells
                }
                val firstVisiblePosition = mSectionedListView.firstVisiblePosition
                val lastVisiblePosition = mSectionedListView.lastVisiblePosition
                if ((indexInList >= firstVisiblePosition) && (indexInList <= lastVisiblePosition)) return

                mSectionedListView.setSelectionFromTop(indexInList, heightOffset)
            }
            currentlyShownListView === mListView -> {
                if (mListView.height > 0) {
                    heightOffset = (mListView.height - mListViewHeight) / 2
                }
                if (this.numberOfRegularListHeaderCells > 0) {
                    indexInList += this.numberOfRegularListHeaderCells
                }
                val firstVisiblePosition = mListView.firstVisiblePosition
                val lastVisiblePosition = mListView.lastVisiblePosition
                if ((indexInList >= firstVisiblePosition) && (indexInList <= lastVisiblePosition)) return

                mListView.setSelectionFromTop(indexInList, heightOffset)
            }
            currentlyShownListView === mThumbRecyclerView -> {
                if (mThumbRecyclerView.height > 0) {
                    heightOffset = mThumbRecyclerView.height
                }
                // The thumb grid scrolls without a visibility check.
                mCurrentThumbLayout?.scrollCollectibleIndexToTop(indexInList)
            }
            currentlyShownListView === cardViewRecyclerView -> {
                val firstVisiblePosition2 = cardViewLayout.getFirstVisiblePosition()
                val lastVisiblePosition2 = cardViewLayout.getLastVisiblePosition()
                if ((indexInList >= firstVisiblePosition2) && (indexInList <= lastVisiblePosition2)) return

                // Uses the raw index i for both the visibility check and the scroll, since card
                // positions carry no section headers.
                cardViewRecyclerView.post { cardViewLayout.scrollCollectibleIndexToTop(i) }
            }
        }
    }

    fun scrollToTop() {
        if (view == null) {
            return
        }
        // Each reset is posted so it runs after work already queued on that view.
        mSectionedListView.post { mSectionedListView.setSelection(0) }
        mListView.post { mListView.setSelection(0) }
        mThumbRecyclerView.post { mThumbRecyclerView.scrollTo(0, 0) }
    }

    fun setBottomSystemBarMarginEnabled(bottomSystemBarMarginEnabled: Boolean) {
        this.bottomSystemBarMarginEnabled = bottomSystemBarMarginEnabled
    }

    fun setBreadCrumbData(breadCrumbData: BreadCrumbData) {
        mBreadCrumbData = breadCrumbData
        refreshTopBar()
    }

    /**
     * Only the flat list is replaced. Sectioned data, titles and header text keep their previous
     * values.
     */
    fun setCollectibles(collectibles: List<PartialResult>?) {
        mCollectibles = collectibles
        reloadLists()
    }

    open fun setCollectibles(collectibles: List<PartialResult>?, sectionedCollectibles: List<List<PartialResult>>?, sectionTitles: List<String>?, headerText: String?, showHeaderLink: Boolean, totalsText: CharSequence?, folder: Folder?, navigationStep: NavigationStep?) {
        // Options are re-read first so the reload below uses the current settings.
        this.collectibleListFragmentOptions = getCollectibleListFragmentOptions()

        mCollectibles = collectibles
        mSectionedCollectibles = sectionedCollectibles
        mSectionTitles = sectionTitles

        this.totalsText = totalsText
        // The text is kept in totalsText as well, since the view may not exist yet.
        mTotalsTextView?.text = totalsText

        setListHeaderViewText(headerText, showHeaderLink)

        // The card layout may not be created yet. When it is created later, it must pick up the
        // new data itself.
        if (::cardViewLayout.isInitialized) {
            cardViewLayout.recomputeSpanCount()
            cardViewLayout.reloadData()
        }

        // Reapplies the current mode, which may still be null, so that the shown list is rebuilt
        // from the new data.
        setViewMode(mViewMode, false)
    }

    fun setHeaderCellLinkListener(HeaderCellLinkListener: HeaderCellLinkListener?) {
        mHeaderCellLinkListener = HeaderCellLinkListener
    }

    fun setHighlightedResult(highlightedResult: PartialResult?) {
        // The result is stored even without a view. Visible cells are only repainted once a view
        // exists.
        this.highlightedResult = highlightedResult
        if (view == null) {
            return
        }
        updateHighlightForAllVisibleCells()
    }
}
