package com.renvinia.android.fragment

import android.view.View
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.renvinia.CLZStringUtils
import com.renvinia.android.activity.MainLayoutActivity
import com.renvinia.android.database.PartialResult
import com.renvinia.android.main.ListTopBarListener
import com.renvinia.android.main.OnScrollListener
import com.renvinia.android.util.SectionedBaseAdapter
import com.renvinia.android.view.ResizableController
import java.util.BitSet

abstract class CollectibleListFragment : RoboORMSherlockFragment(), MainLayoutActivity.SelectionModeFragment, ResizableController, ListTopBarListener {

    interface OnCollectiblePickListener {
        val numberOfHorizontalThumbs: Int
        fun didSetNumberOfHorizontalThumbs(numberOfThumbs: Int)
        fun onPick(collectiblesFragment: CollectibleListFragment, array: List<PartialResult>, i: Int)
        fun onSelectionPick(collectiblesFragment: CollectibleListFragment, array: List<PartialResult>, i: Int)
        fun onLongPick(collectiblesFragment: CollectibleListFragment, array: List<PartialResult>, i: Int)
    }

    interface HeaderCellLinkListener {
        fun onHeaderCellLinkPushed(collectiblesFragment: CollectibleListFragment)
    }

    interface SelectionModeListener {
        fun menuButtonPushed(collectiblesFragment: CollectibleListFragment, button: Button)
        fun selectAllButtonPushed(collectiblesFragment: CollectibleListFragment)
    }

    /**
     * This is lateinit, so reading it before setMViewMode or setTopBarViewMode throws.
     */
    private lateinit var mViewMode: ViewMode
    private var mLayout: MainLayoutActivity.Layout? = null
    private lateinit var mSectionedListAdapter: SectionedBaseAdapter
    private lateinit var mListAdapter: BaseAdapter

    private var mListTopBarListener: ListTopBarListener? = null

    private var mTotalsCell: View? = null
    private var mTotalsTextView: TextView? = null
    private var mHeaderCellLinkTextView: TextView? = null
    private var mHeaderCellTextView: TextView? = null
    private var mHeaderSectionCell: FrameLayout? = null
    private var mHeaderCell: LinearLayout? = null
    private var mHeaderCellLinkListener: HeaderCellLinkListener? = null
    private lateinit var mListView: ListView
    private var mCurrentlyShownListView: View? = null

    private lateinit var mNumSelectedTextView: TextView
    private lateinit var mSelectAllButton: Button

    private var mHeaderText: String? = null
    private var mShowHeaderLink: Boolean = false
    private var mSectionTitles: List<String>? = null

    private var mTopBarChangeViewButtonVisible: Boolean = false
    private var mTopBarFolderButtonVisible: Boolean = false
    private var _topBarTextViewText: CharSequence? = null
    private var mTopBarBackButtonVisible: Boolean = false
    private var mTopBarSortingButtonVisible: Boolean = false

    private var onCollectiblePickedListener: OnCollectiblePickListener? = null

    private lateinit var cardViewLayout: CardViewLayout

    private var mCurrentThumbLayout: ThumbLayout? = null

    private var showHighlightedCells: Boolean = false

    private var mDesiredNumberOfThumbs: Int = 0

    private var mSelectionModeListener: SelectionModeListener? = null

    private var mTopBarFolderText: String? = null
    private var mTopBarFolderCountText: String? = null

    private var mCollectibles: List<PartialResult>? = null

    private var resultToHighlightBriefly: PartialResult? = null

    internal var mInSelectionMode: Boolean = false
    /**
     * Set back to null whenever selection mode is left.
     */
    internal var selectionBitSet: BitSet? = null

    private var topBarJumpToButtonVisible: Boolean = false
    private var scrollListener: OnScrollListener? = null

    /**
     * Nothing changes, not even the stored flag, while the fragment is detached, because the
     * adapters and layouts below belong to a live view. Both branches force every adapter to
     * redraw, and then refresh the visible cell backgrounds so selection styling matches the new
     * mode.
     */
    override fun setInSelectionMode(inSelectionMode: Boolean) {
        if (getActivity() == null) return

        mInSelectionMode = inSelectionMode
        if (inSelectionMode) {
            // Choices are cleared before the adapters redraw, so rows come back unselected, and
            // the brief highlight is dropped so it can't be confused with a selection.
            clearChoices()
            mListAdapter.notifyDataSetChanged()
            mCurrentThumbLayout!!.notifyDataSetChanged()
            mSectionedListAdapter.notifyDataSetChanged()
            setHighlightedResult(null)
        } else {
            // The bit set is dropped before the redraw so no row still draws as selected after the
            // mode ends.
            selectionBitSet = null
            mListAdapter.notifyDataSetChanged()
            mCurrentThumbLayout!!.notifyDataSetChanged()
            mSectionedListAdapter.notifyDataSetChanged()
            clearChoices()
        }
        cardViewLayout.updateBackgroundsForAllVisibleCells()
        mCurrentThumbLayout?.updateBackgroundsForAllVisibleCells()
    }

    fun setLayout(layout: MainLayoutActivity.Layout?) {
        mLayout = layout
    }

    /**
     * The text and link flag are stored even before the header views exist, so they can be applied
     * later. The views are only updated once the header text view has been set.
     */
    protected fun setListHeaderViewText(headerText: String?, showHeaderLink: Boolean) {
        val previousHeaderText = mHeaderText
        mHeaderText = headerText
        mShowHeaderLink = showHeaderLink
        if (mHeaderCellTextView == null) return

        mHeaderCellTextView!!.setText(headerText)
        if (showHeaderLink) {
            // This assumes the link text view is set whenever the header text view is.
            mHeaderCellLinkTextView!!.setVisibility(View.VISIBLE)
        } else {
            mHeaderCellLinkTextView!!.setVisibility(View.GONE)
        }

        // headerViewTextChanged runs only on a real text change. Toggling just the link flag
        // doesn't trigger it.
        if (!CLZStringUtils.equals(previousHeaderText, headerText)) {
            headerViewTextChanged()
        }
    }

    fun setListTopBarListener(topBarListener: ListTopBarListener?) {
        mListTopBarListener = topBarListener
    }

    protected fun setMCollectibles(collectibles: List<PartialResult>?) {
        mCollectibles = collectibles
    }

    protected fun setMCurrentlyShownListView(currentlyShownListView: View?) {
        mCurrentlyShownListView = currentlyShownListView
    }

    protected fun setMHeaderCell(headerCell: LinearLayout?) {
        mHeaderCell = headerCell
    }

    protected fun setMHeaderCellLinkListener(headerCellLinkListener: HeaderCellLinkListener?) {
        mHeaderCellLinkListener = headerCellLinkListener
    }

    protected fun setMHeaderCellLinkTextView(headerCellLinkTextView: TextView?) {
        mHeaderCellLinkTextView = headerCellLinkTextView
    }

    protected fun setMHeaderCellTextView(headerCellTextView: TextView?) {
        mHeaderCellTextView = headerCellTextView
    }

    protected fun setMHeaderSectionCell(headerSectionCell: FrameLayout?) {
        mHeaderSectionCell = headerSectionCell
    }

    /**
     * Unlike setListHeaderViewText, this changes neither the view nor fires headerViewTextChanged.
     */
    protected fun setMHeaderText(headerText: String?) {
        mHeaderText = headerText
    }

    protected fun setMLayout(layout: MainLayoutActivity.Layout?) {
        mLayout = layout
    }

    protected fun setMSectionTitles(sectionTitles: List<String>?) {
        mSectionTitles = sectionTitles
    }

    protected fun setMShowHeaderLink(showHeaderLink: Boolean) {
        mShowHeaderLink = showHeaderLink
    }

    protected fun setMTotalsCell(totalsCell: View?) {
        mTotalsCell = totalsCell
    }

    protected fun setMTotalsTextView(totalsTextView: TextView?) {
        mTotalsTextView = totalsTextView
    }

    protected fun setMViewMode(viewMode: ViewMode) {
        mViewMode = viewMode
    }

    /**
     * These text views and buttons are lateinit views, so this does nothing until the fragment
     * view exists.
     */
    override fun setNumSelected(numSelected: Int) {
        if (view == null) return

        if (numSelected == 0) {
            mNumSelectedTextView.setText("Tap to select")
        } else {
            mNumSelectedTextView.setText("$numSelected selected")
        }
        // The selection menu stays disabled until at least one item is selected. For example, 0
        // shows "Tap to select" and 3 shows "3 selected".
        selectMenuButton.setEnabled(numSelected > 0)
    }

    /**
     * The requested count is stored first, so updateDesiredNumberOfThumbs works from the new
     * value.
     */
    fun setNumberOfThumbs(numberOfThumbs: Int) {
        mDesiredNumberOfThumbs = numberOfThumbs
        updateDesiredNumberOfThumbs()
    }

    fun setOnCollectiblePickListener(onCollectiblePickListener: OnCollectiblePickListener?) {
        onCollectiblePickedListener = onCollectiblePickListener
    }

    fun setResultToHighlightBriefly(result: PartialResult?) {
        resultToHighlightBriefly = result
    }

    fun setScrollListener(scrollListener: OnScrollListener?) {
        this.scrollListener = scrollListener
    }

    override fun setSelectButtonToSelectAll() {
        if (view == null) return
        mSelectAllButton.setText("All")
    }

    override fun setSelectButtonToSelectNone() {
        if (view == null) return
        mSelectAllButton.setText("None")
    }

    fun setSelectionModeListener(selectionModeListener: SelectionModeListener?) {
        mSelectionModeListener = selectionModeListener
    }

    fun setShowHighlightedCells(showHighlightedCells: Boolean) {
        this.showHighlightedCells = showHighlightedCells
    }

    /**
     * Each top bar setter stores its value and then redraws the whole bar, so the bar always
     * reflects every stored field.
     */
    fun setTopBarBackButtonVisible(visible: Boolean) {
        mTopBarBackButtonVisible = visible
        refreshTopBar()
    }

    fun setTopBarChangeViewButtonVisible(changeViewButtonVisible: Boolean) {
        this.mTopBarChangeViewButtonVisible = changeViewButtonVisible
        refreshTopBar()
    }

    fun setTopBarFolderButtonVisible(folderButtonVisible: Boolean) {
        this.mTopBarFolderButtonVisible = folderButtonVisible
        refreshTopBar()
    }

    fun setTopBarFolderCountText(topBarFolderCountText: String) {
        mTopBarFolderCountText = topBarFolderCountText
        refreshTopBar()
    }

    fun setTopBarFolderText(topBarFolderText: String) {
        mTopBarFolderText = topBarFolderText
        refreshTopBar()
    }

    fun setTopBarJumpToButtonVisible(visible: Boolean) {
        topBarJumpToButtonVisible = visible
        refreshTopBar()
    }

    fun setTopBarSortButtonVisible(sortingButtonVisible: Boolean) {
        mTopBarSortingButtonVisible = sortingButtonVisible
        refreshTopBar()
    }

    fun setTopBarTextViewText(textViewText: CharSequence?) {
        this._topBarTextViewText = textViewText
        refreshTopBar()
    }

    /**
     * This writes the same field as setMViewMode, but it also refreshes the top bar.
     */
    fun setTopBarViewMode(viewMode: ViewMode) {
        mViewMode = viewMode
        refreshTopBar()
    }

}
