/*
 * Shows a folder's items as a filterable list in a RecyclerView driven by one FlexibleAdapter. The
 * list holds a search row, a totals header, a show-all row, an optional "none" row and then one
 * row per folder item, grouped under section headers when there are enough items. Callers hand in
 * data through setFolderItems and the sort and filter setters, and each of these rebuilds the row
 * list in updateWithFilter. Top-bar state is kept in fields and pushed to the FolderTopBar by
 * refreshTopBar, so values set before the view exists take effect once it is created. Row clicks
 * go from the view holders to folderItemFragmentListener, top-bar events are passed on to
 * folderTopBarListener, and highlight requests made before the view has a size are stored and
 * replayed after layout.
 */
package com.renvinia.android.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.BreadCrumbData
import com.renvinia.android.activity.FolderItemController
import com.renvinia.android.folder.Folder
import com.renvinia.android.folder.FolderItem
import com.renvinia.android.folder.FolderItemSortOption
import com.renvinia.android.folder.FolderItemSorter
import com.renvinia.android.main.FolderTopBar
import com.renvinia.android.main.FolderTopBarListener
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.dismissKeyboardAndReleaseFocus
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.util.onRightDrawableClicked
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.android.view.RFastScroller
import com.renvinia.android.view.ResizableController
import com.renvinia.android.view.Size

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.AbstractHeaderItem
import eu.davidea.flexibleadapter.items.AbstractSectionableItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder
import eu.davidea.viewholders.FlexibleViewHolder

import java.util.ArrayList
import java.util.Locale

open class FolderItemFragment : RoboORMSherlockFragment(), FolderTopBarListener, ResizableController, FolderItemController {

    /**
     * Breadcrumbs for the top bar; only refreshTopBar pushes them to the bar.
     */
    private var mBreadCrumbData = BreadCrumbData.empty
    /**
     * Text of the show-all row, read each time that row is bound; null until setShowAllTitle is
     * called.
     */
    private var _showAllTitle: String? = null
    /**
     * When true and the folder reports sort names, filtering matches on sort names and folder rows
     * show sortTitle. Changing it does not rebuild the list by itself.
     */
    protected var _showSortNames = false
    /**
     * Receives show-all picks, folder item picks and presses of the manage-pick-list button in the
     * totals header.
     */
    var folderItemFragmentListener: FolderItemFragmentListener? = null
    /**
     * Top-bar events this fragment receives as the bar's listener are forwarded here unchanged.
     */
    var folderTopBarListener: FolderTopBarListener? = null
    /**
     * The setter calls refreshTopBar, which does nothing while folderTopBar is null; onViewCreated
     * refreshes again, so a value set earlier still reaches the bar.
     */
    var folderText = ""
        set(value) {
            field = value
            refreshTopBar()
        }
    var folderCountText = ""
        set(value) {
            field = value
            refreshTopBar()
        }
    /**
     * Every assignment rebuilds the rows at once; the search field's text watcher assigns it
     * whenever the text really changes.
     */
    var folderFilterString = ""
        set(value) {
            field = value
            updateWithFilter()
        }

    /**
     * Read each time window insets are applied to the list, so it controls whether the system bar
     * height is added to the bottom padding.
     */
    override var bottomSystemBarMarginEnabled = false

    /**
     * Assigned in onViewCreated; scrollToTop and scrollPositionToMiddleOfTheScreen throw if they
     * run before that.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private var topBarFolderButtonVisible = false
    private var topBarBackButtonVisible = false
    private var topBarFolderSortingButtonVisible = false
    private var topBarChangeViewSegmentedControlVisisble = false
    private var topBarBottomText = ""
    /**
     * Null until onViewCreated finds the bar in the layout; until then refreshTopBar has no
     * effect.
     */
    private var folderTopBar: FolderTopBar? = null

    /**
     * Points at the button of the totals header bound most recently, so visibility changes reach
     * the header currently on screen.
     */
    private var totalsManagePickListsButton: ImageButton? = null
    private var totalsManagePickListsButtonVisible = false

    /**
     * Pending highlight request: the item, its scroll and highlight flags and mSelectShowAll are
     * stored when the view has no size yet, and are cleared once the highlight methods run.
     */
    private var folderItemToScrollTo: FolderItem? = null
    /**
     * Set by SearchViewHolder when its row is created; used to keep focus across rebuilds, to set
     * the hint and to clear the search.
     */
    private var folderItemSearchEditText: EditText? = null
    private var recyclerView: RecyclerView? = null
    /**
     * Read only in onViewCreated to pick the adapter's selection mode, so setShowHighlight must
     * come before the view is created.
     */
    private var mShowSelection = false
    /**
     * QUANTITY turns off section headers and re-sorts the filtered items by quantity.
     */
    private var folderItemSortOption: FolderItemSortOption? = FolderItemSortOption.DEFAULT
    private var highlight = false
    private var selectScrollTo = false
    private var mSelectShowAll = false

    /**
     * One adapter for the fragment's lifetime; updateWithFilter replaces its data set and
     * onViewCreated attaches it to the list.
     */
    private var flexibleAdapter = FlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList())
    lateinit var prefs: Prefs
    /**
     * The row list last given to the adapter; the highlight methods and selectFirst search it to
     * find adapter positions.
     */
    private var items: MutableList<AbstractFlexibleItem<*>> = ArrayList()

    private var folderDataSet: Folder.FolderDataSet? = null
    /**
     * The setter refreshes the search hint, which needs both the folder and the search field.
     */
    protected var folder: Folder? = null
        set(value) {
            field = value
            updateFolderSearchTitle()
        }

    private var mNumberOfLoadedCollectibles = 0

    // Hides the keyboard when the list is scrolled while the search field has focus.
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        // The keyboard is dismissed only for vertical movement, so callbacks with dy of 0 leave
        // focus alone.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            if (Math.abs(dy) > 0) {
                if (folderItemSearchEditText?.hasFocus() == true) {
                    folderItemSearchEditText?.dismissKeyboardAndReleaseFocus()
                }
            }
        }
    }

    /**
     * Pushes every cached top-bar value to the bar in one pass; the sort option is skipped while
     * it is null.
     */
    private fun refreshTopBar() {
        folderTopBar?.setBreadCrumbData(mBreadCrumbData)
        folderTopBar?.setFolderText(folderText)
        folderTopBar?.setFolderCountText(folderCountText)
        folderItemSortOption?.let {
            folderTopBar?.setFolderItemSortOption(it)
        }
        folderTopBar?.setFolderButtonVisible(topBarFolderButtonVisible)
        folderTopBar?.setFolderItemSortSegmentedControlVisible(topBarFolderSortingButtonVisible)
        folderTopBar?.setBackButtonVisible(topBarBackButtonVisible)
        folderTopBar?.setBottomText(topBarBottomText)
    }

    /**
     * The button exists only after a totals header has been bound; that binding calls this again
     * so the stored flag is applied.
     */
    private fun refreshTotalsManagePickListsButtonVisible() {
        if (totalsManagePickListsButtonVisible) {
            totalsManagePickListsButton?.visibility = View.VISIBLE
        } else {
            totalsManagePickListsButton?.visibility = View.GONE
        }
    }

    /**
     * Puts the row's top 40 dp above the list's middle: with a list 1000 px tall the offset is 500
     * px minus 40 dp in pixels. With no list the height counts as 0 and the offset is negative.
     */
    private fun scrollPositionToMiddleOfTheScreen(index: Int) {
        val listViewHeight: Int = if (recyclerView != null) recyclerView!!.height else 0
        val offset = (listViewHeight / 2) - CLZUtils.convertDpToPixel(40)
        layoutManager.scrollToPositionWithOffset(index, offset)
    }

    /**
     * Called from the folder setter and from SearchViewHolder's init, so whichever of the two
     * arrives second sets the hint; a folderItemName of "Artist" gives "Search artist...".
     */
    private fun updateFolderSearchTitle() {
        val folder = folder
        val folderItemSearchEditText = folderItemSearchEditText

        if (folder != null && folderItemSearchEditText != null) {
            val folderItemName = folder.folderItemName.lowercase(Locale.ROOT)
            folderItemSearchEditText.hint = "Search $folderItemName..."
        }
    }

    /**
     * Rebuilds every row from the current folder, data set, filter and sort option and hands them
     * to the adapter. It returns without change while either the data set or the folder is
     * missing.
     */
    fun updateWithFilter() {
        val folderDataSet = folderDataSet ?: return
        val folder = folder ?: return
        // Focus is read before the data set is replaced, because rebinding the search row can take
        // focus away.
        var hasFocus = folderItemSearchEditText?.hasFocus() ?: false

        var itemsCount = 0
        // A fresh list on each call keeps items equal to what the adapter was given last.
        items = ArrayList<AbstractFlexibleItem<*>>()

        val searchItem = SearchItem()
        items.add(searchItem)

        val totalsHeaderItem = TotalsHeaderItem("")
        items.add(totalsHeaderItem)

        // Sort names are searched only when the folder has them and the fragment shows them; the
        // same test governs row titles.
        val searchOnSortName = folder.folderItemsHaveSortNames() && _showSortNames

        val sectionedFolderItems = folderDataSet.folderItemSectionSet.sectionedFolderItems

        // Sections need a sectioned data set, at least MINIMUM_FOLDERITEMS_FOR_SECTION_HEADERS
        // items before filtering and a sort other than QUANTITY. For example, 30 items sorted by
        // name are sectioned, while 24 items, or 30 sorted by quantity, take the flat path.
        if (sectionedFolderItems != null && folderDataSet.folderItems.size >= MINIMUM_FOLDERITEMS_FOR_SECTION_HEADERS && folderItemSortOption != FolderItemSortOption.QUANTITY) {
            items.add(getAllCollectiblesItem(null))

            if (folderDataSet.hasNoneFolder()) {
                folderDataSet.noneFolderItem?.let {
                    items.add(getNoneListItem(it, null))
                }
            }

            // A header object is made only for a section that has matches after filtering, and it
            // is handed to each matching row instead of being added to items.
            sectionedFolderItems.forEach { section ->
                val filteredFolderItems = FolderItem.filteredFolderItems(section.folderItems, folderFilterString, searchOnSortName)
                if (filteredFolderItems.isNotEmpty()) {
                    val sectionHeaderItem = SectionHeaderItem(section.sectionTitle)

                    filteredFolderItems.forEach { folderItem ->
                        items.add(getFolderItemListItemFor(folderItem, sectionHeaderItem))
                        itemsCount++
                    }
                }
            }
        } else {
            items.add(getAllCollectiblesItem(null))

            if (folderDataSet.hasNoneFolder()) {
                folderDataSet.noneFolderItem?.let {
                    items.add(getNoneListItem(it, null))
                }
            }

            // The flat path filters the pre-sorted list of the section set.
            val folderItems = FolderItem.filteredFolderItems(folderDataSet.folderItemSectionSet.sortedFolderItems, folderFilterString, searchOnSortName)

            var filteredFolderItems = folderItems

            // The quantity order is applied after filtering, so it sorts only the rows that will
            // be shown.
            if (folderItemSortOption == FolderItemSortOption.QUANTITY) {
                filteredFolderItems = FolderItemSorter.sortByQuantity(folderItems, false)
            }

            filteredFolderItems.forEach { folderItem ->
                items.add(getFolderItemListItemFor(folderItem, null))
                itemsCount++
            }
        }

        // itemsCount counts folder item rows only, not the show-all, none or header rows: 1 gives
        // "1 artist" and 3 gives "3 artists", using the lowercased singular or plural name.
        val folderItemName = if (itemsCount == 1) folder.folderItemName else folder.folderItemNamePlural
        totalsHeaderItem.totalsString = itemsCount.toString() + " " + folderItemName.lowercase(Locale.ROOT)

        // The scroll listener is off while the data changes so scrolling caused by the update does
        // not dismiss the keyboard. When the field had focus, the listener comes back only in the
        // posted runnable, after focus is requested again.
        recyclerView?.removeOnScrollListener(scrollListener)
        flexibleAdapter.updateDataSet(items)

        if (hasFocus) {
            folderItemSearchEditText?.let {
                it.post() {
                    folderItemSearchEditText?.requestFocus()
                    recyclerView?.addOnScrollListener(scrollListener)
                }
            }
        } else {
            recyclerView?.addOnScrollListener(scrollListener)
        }
    }

    /**
     * Emptying the field fires its text watcher, which resets the filter and rebuilds the rows.
     */
    override fun clearSearch() {
        folderItemSearchEditText?.setText("")
    }

    fun setTopBarFolderButtonVisible(value: Boolean) {
        topBarFolderButtonVisible = value
        refreshTopBar()
    }

    fun setTopBarFolderSortSegmentedControlVisible(value: Boolean) {
        topBarFolderSortingButtonVisible = value
        refreshTopBar()
    }

    fun setTopBarChangeViewSegmentedControlVisible(value: Boolean) {
        topBarChangeViewSegmentedControlVisisble = value
        refreshTopBar()
    }

    /**
     * Updates only the top bar; unlike setFolderItemSortOption it does not rebuild the rows.
     */
    fun setTopBarFolderItemSortOption(option: FolderItemSortOption) {
        this.folderItemSortOption = option
        refreshTopBar()
    }

    fun setTopBarBackButtonVisible(topBarBackButtonVisible: Boolean) {
        this.topBarBackButtonVisible = topBarBackButtonVisible
        refreshTopBar()
    }

    /**
     * The three factory methods let subclasses supply their own row types; updateWithFilter always
     * passes a null section header for the show-all and none rows.
     */
    protected open fun getAllCollectiblesItem(sectionHeaderItem: SectionHeaderItem?): AllCollectiblesListItem {
        return AllCollectiblesListItem(sectionHeaderItem)
    }

    protected open fun getNoneListItem(folderItem: FolderItem, sectionHeaderItem: SectionHeaderItem?): NoneListItem {
        return NoneListItem(folderItem, sectionHeaderItem)
    }

    protected open fun getFolderItemListItemFor(folderItem: FolderItem, sectionHeaderItem: SectionHeaderItem?): FolderItemListItemBase<*> {
        return FolderItemListItem(folderItem, sectionHeaderItem)
    }

    override fun setTopBarBottomText(topBarBottomText: String) {
        this.topBarBottomText = topBarBottomText

        refreshTopBar()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Prefs is taken from the application before the superclass runs its onCreate.
        prefs = CLZApplication.instance.prefs

        super.onCreate(savedInstanceState)
    }

    override fun setFolderButtonText(folderButtonText: String) {
        this.folderText = folderButtonText
        refreshTopBar()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // Not attached to the container here; the fragment manager adds the returned view.
        return inflater.inflate(R.layout.folderitemfragment_content, container, false)
    }

    /**
     * Wires the list, adapter, top bar, selection mode, pending-highlight replay and inset padding
     * once the view exists.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.recyclerview)
        layoutManager = LinearLayoutManager(view.context)
        recyclerView?.layoutManager = layoutManager
        recyclerView?.addItemDecoration(DividerItemDecoration(context, 1, 2))
        // Clicks are handled in the view holders' onClick.
        flexibleAdapter.mItemClickListener = FlexibleAdapter.OnItemClickListener { _, _ -> true }
        RFastScroller(recyclerView!!, ContextCompat.getColor(view.context, R.color.textColorSecondary), ContextCompat.getColor(view.context, R.color.colorPrimary))

        folderTopBar = view.findViewById(R.id.topBarFragment)
        // The fragment listens to its own bar and forwards each event to folderTopBarListener.
        folderTopBar?.folderTopBarListener = this

        if (mShowSelection) {
            flexibleAdapter.setMode(SelectableAdapter.Mode.SINGLE)
        } else {
            flexibleAdapter.setMode(SelectableAdapter.Mode.IDLE)
        }

        // Applies top-bar values that were set before the view existed.
        refreshTopBar()

        // Pending highlight requests are applied once the view has a size.
        view.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if ((left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) && v.width > 0 && v.height > 0) {
                val pendingFolderItem = folderItemToScrollTo
                if (pendingFolderItem != null) {
                    v.post { highlightFolderItem(pendingFolderItem, selectScrollTo, highlight) }
                    mSelectShowAll = false
                }
                if (mSelectShowAll) {
                    v.post { highlightShowAllItem(selectScrollTo, highlight) }
                    folderItemToScrollTo = null
                }
            }
        }

        updateFolderSearchTitle()

        // The adapter is attached after the top bar and layout listener are in place; it may
        // already hold rows from an earlier setFolderItems.
        recyclerView?.adapter = flexibleAdapter
        // With clipToPadding off, rows scroll through the bottom padding instead of being cut off
        // above it.
        recyclerView?.clipToPadding = false
        recyclerView?.doOnApplyWindowInsetsPadding { paddedView, insets, padding ->
            val bottomPadding = padding.bottom + if (bottomSystemBarMarginEnabled) insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom else 0
            paddedView.setPadding(paddedView.paddingLeft, paddedView.paddingTop, paddedView.paddingRight, bottomPadding)
        }
    }

    override fun onResume() {
        super.onResume()
        refreshTopBar()
    }

    /**
     * Scrolls at once through the layout manager and again after the next frame, so a data update
     * still pending is also scrolled to the top.
     */
    fun scrollToTop() {
        layoutManager.scrollToPosition(0)

        recyclerView?.post() {
            recyclerView?.scrollToPosition(0)
        }
    }

    /**
     * Picks the first row that is not the search row or the totals header, which in a built list
     * is the show-all row, and fakes a click so its onClick informs the listener. Nothing happens
     * if that row has no bound view holder.
     */
    fun selectFirst() {
        recyclerView?.let {
            val firstItem = items.firstOrNull { item -> item !is SearchItem && item !is TotalsHeaderItem } ?: return
            val viewHolder = it.findViewHolderForAdapterPosition(flexibleAdapter.getGlobalPositionOf(firstItem))

            viewHolder?.itemView?.performClick()
        }
    }

    override fun getMinimumSizeDp() = Size(widthDp = 200, heightDp = 200)

    override fun getFragment(): Fragment {
        return this
    }

    override fun getResizableView(): View {
        // requireView throws when the fragment has no view.
        return requireView()
    }

    /**
     * Does not rebuild the rows; it takes effect on the next updateWithFilter or rebinding.
     */
    override fun setShowSortNames(showSortNames: Boolean) {
        _showSortNames = showSortNames
    }

    override fun setEditLookUpItemButtonVisible(visible: Boolean) {
        // The flag is kept so a totals header bound later still gets it.
        totalsManagePickListsButtonVisible = visible
        refreshTotalsManagePickListsButtonVisible()

    }

    override fun setShowHighlight(showHighlightedSelection: Boolean) {
        mShowSelection = showHighlightedSelection
    }

    override fun setShowAllTitle(title: String) {
        _showAllTitle = title
    }

    override fun setBreadCrumbData(breadCrumbData: BreadCrumbData) {
        mBreadCrumbData = breadCrumbData

        refreshTopBar()
    }

    /**
     * Selection is cleared only when the folder differs, so reloading the same folder keeps the
     * highlight. The count text is the unfiltered item count, and it is empty whenever the data
     * set is missing.
     */
    override fun setFolderItems(folder: Folder?, folderDataSet: Folder.FolderDataSet?) {
        if (this.folder != folder) {
            flexibleAdapter.clearSelection()
        }
        this.folder = folder
        this.folderDataSet = folderDataSet
        if (folder != null && folderDataSet != null) {
            folderCountText = "" + folderDataSet.folderItems.size
        } else if (folder != null) {
            folderCountText = ""
        } else {
            folderCountText = ""
        }
        refreshTopBar()
        updateWithFilter()
    }

    /**
     * Unlike setTopBarFolderItemSortOption this also rebuilds the rows with the new order.
     */
    override fun setFolderItemSortOption(option: FolderItemSortOption) {
        this.folderItemSortOption = option
        refreshTopBar()
        updateWithFilter()
    }

    /**
     * The five top-bar callbacks below only pass the event on to folderTopBarListener; with no
     * listener they do nothing.
     */
    override fun onFolderTopBarBackButtonPushed() {
        folderTopBarListener?.onFolderTopBarBackButtonPushed()
    }

    override fun onFolderTopBarFolderButtonPushed() {
        folderTopBarListener?.onFolderTopBarFolderButtonPushed()
    }

    override fun onFolderTopBarFolderFilterButtonPushed(filterButton: ImageButton) {
        folderTopBarListener?.onFolderTopBarFolderFilterButtonPushed(filterButton)
    }

    override fun onFolderTopBarFolderSortDidChange(folderItemSortOption: FolderItemSortOption) {
        folderTopBarListener?.onFolderTopBarFolderSortDidChange(folderItemSortOption)
    }

    override fun onFolderTopBarFolderViewModeChanged(viewMode: CollectibleListFragment.ViewMode) {
        folderTopBarListener?.onFolderTopBarFolderViewModeChanged(viewMode)
    }

    override fun highlightShowAllItem(selectAndScroll: Boolean, doHighlight: Boolean) {
        val view = view
        // The && binds first: the request is stored when there is no view, or when both width and
        // height are 0, and the layout listener replays it later.
        if (view == null || view.width == 0 && view.height == 0) {
            mSelectShowAll = true
            this.selectScrollTo = selectAndScroll
            this.highlight = doHighlight
            return
        }

        // The first show-all row in the current items gives the adapter position to select and
        // scroll to.
        val allCollectiblesListItem = items.stream()
                .filter { item -> item is AllCollectiblesListItem }
                .map { item -> item as AllCollectiblesListItem }
                .findFirst()
                .orElse(null)
        var allColectiblesIndex: Int? = null
        if (allCollectiblesListItem != null) {
            allColectiblesIndex = flexibleAdapter.getGlobalPositionOf(allCollectiblesListItem)
        }
        if (allColectiblesIndex != null) {
            // Selection is cleared only when a show-all row was found; highlighting and scrolling
            // are chosen separately by the two flags.
            flexibleAdapter.clearSelection()

            if (doHighlight) {
                flexibleAdapter.addSelection(allColectiblesIndex)
                flexibleAdapter.notifyItemChanged(allColectiblesIndex)
            }
            if (selectAndScroll) {
                scrollPositionToMiddleOfTheScreen(allColectiblesIndex)
            }
        }

        // Clears the pending request so the layout listener does not run it again.
        mSelectShowAll = false
        this.selectScrollTo = false
        this.highlight = false
    }

    override fun highlightFolderItem(item: FolderItem, selectAndScroll: Boolean, doHighlight: Boolean) {
        val view = view
        // Same deferral test as highlightShowAllItem; the item is stored as the pending request.
        if (view == null || view.width == 0 && view.height == 0) {
            folderItemToScrollTo = item
            this.selectScrollTo = selectAndScroll
            this.highlight = doHighlight
            return
        }
        // Cleared before the lookup, so an item that is filtered out of the list leaves nothing
        // selected.
        flexibleAdapter.clearSelection()
        // The data set's none item maps to the first NoneListItem row, not to a folder item row.
        if (item == folderDataSet?.noneFolderItem) {
            var existingNoneItemPosition: Int? = null
            for (genericItem in items) {
                val noneListItem = genericItem as? NoneListItem ?: continue

                existingNoneItemPosition = flexibleAdapter.getGlobalPositionOf(noneListItem)
                break
            }

            if (existingNoneItemPosition != null) {
                if (doHighlight) {
                    flexibleAdapter.addSelection(existingNoneItemPosition)
                    flexibleAdapter.notifyItemChanged(existingNoneItemPosition)
                }
                if (selectAndScroll) {
                    scrollPositionToMiddleOfTheScreen(existingNoneItemPosition)
                }
            }
        } else {
            // Only FolderItemListItem rows are compared, by equals on their folder item; the first
            // match is highlighted or scrolled to and the loop ends.
            for (listItem in items) {
                val folderItemListItem = listItem as? FolderItemListItem ?: continue

                if (folderItemListItem.folderItem != item) {
                    continue
                }

                val folderItemIndex = flexibleAdapter.getGlobalPositionOf(folderItemListItem)

                if (doHighlight) {
                    flexibleAdapter.addSelection(folderItemIndex)
                    flexibleAdapter.notifyItemChanged(folderItemIndex)
                }
                if (selectAndScroll) {
                    scrollPositionToMiddleOfTheScreen(folderItemIndex)
                }
                break
            }
        }
        // Clears the pending request so the layout listener does not replay it.
        folderItemToScrollTo = null
        this.selectScrollTo = false
        this.highlight = false
    }

    interface FolderItemFragmentListener {
        fun onShowAllItemPicked(fragment: FolderItemFragment?)
        fun onFolderItemPicked(fragment: FolderItemFragment?, folderItem: FolderItem?)
        fun onManagePickListButtonPushed(fragment: FolderItemFragment?, folder: Folder?)
    }

    /**
     * Header row with the item totals and the manage-pick-list button. Identity equality means
     * rows from different rebuilds are never equal to each other.
     */
    protected inner class TotalsHeaderItem(var totalsString: String) : AbstractHeaderItem<TotalsHeaderViewHolder>() {

        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun getLayoutRes(): Int {
            return R.layout.folderitem_list_header_totalscell
        }

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): TotalsHeaderViewHolder {
            return TotalsHeaderViewHolder(view, adapter)
        }

        /**
         * The click listener and the stored button reference are renewed on each bind, and the
         * current visibility flag is applied to that button.
         */
        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: TotalsHeaderViewHolder, position: Int, payloads: MutableList<Any>) {
            holder.textView.text = totalsString
            holder.managePickListButton.setOnClickListener(View.OnClickListener {
                folderItemFragmentListener?.onManagePickListButtonPushed(this@FolderItemFragment, folder)
            })
            totalsManagePickListsButton = holder.managePickListButton
            refreshTotalsManagePickListsButtonVisible()
        }
    }

    protected inner class TotalsHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter, true) {
        val textView = view.findViewById(R.id.totalsTextView) as TextView
        val managePickListButton = view.findViewById(R.id.managePickListsImageButton) as ImageButton
    }

    /**
     * Header for one section; the rows built in updateWithFilter carry it as their section header.
     */
    protected inner class SectionHeaderItem(val sectionTitle: String) : AbstractHeaderItem<SectionHeaderViewHolder>() {

        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun getLayoutRes(): Int {
            return R.layout.listheaderview_dinges
        }

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): SectionHeaderViewHolder {
            return SectionHeaderViewHolder(view, adapter)
        }

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, viewHolder: SectionHeaderViewHolder, position: Int, paylaoads: MutableList<Any>) {
            viewHolder.headerTextView.text = sectionTitle
        }
    }

    protected inner class SectionHeaderViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter, true) {
        val headerTextView = view.findViewById(R.id.headerTextView) as TextView
    }

    /**
     * Search row; binding does nothing because SearchViewHolder's init sets up the field once per
     * holder.
     */
    protected inner class SearchItem : AbstractHeaderItem<SearchViewHolder>() {
        override fun equals(other: Any?) = this === other

        override fun getLayoutRes() = R.layout.folderitem_list_header_search

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): SearchViewHolder {
            return SearchViewHolder(view, adapter)
        }

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: SearchViewHolder?, position: Int, payloads: MutableList<Any>?) {}
    }

    /**
     * Row for the data set's none folder item, sharing the folder row layout; its clicks go
     * through FolderItemViewHolder.onClick to onFolderItemPicked.
     */
    protected open inner class NoneListItem(folderItem: FolderItem, sectionHeaderItem: SectionHeaderItem?) : FolderItemListItemBase<FolderItemViewHolder>(folderItem, sectionHeaderItem) {

        override fun equals(other: Any?) = this === other

        override fun getLayoutRes() = R.layout.folderitemgroupview

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): FolderItemViewHolder {
            return FolderItemViewHolder(view, adapter)
        }

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: FolderItemViewHolder, position: Int, payloads: List<Any>) {
            holder.folderItem = folderItem
            holder.collectibleCountTextView.text = "" + folderItem.numberOfCollectibles()
            holder.folderTextView.text = folderItem.displayName
            holder.icon.setImageResource(R.drawable.ic_folder_open)
        }
    }

    /**
     * Row for one folder item; it reports ITEM_TYPE_TOP_LEVEL while the show-all row reports
     * ITEM_TYPE_SHOW_ALL, so the two use different view types even though they share a layout.
     */
    protected inner class FolderItemListItem(folderItem: FolderItem, sectionHeaderItem: SectionHeaderItem?) : FolderItemListItemBase<FolderItemViewHolder>(folderItem, sectionHeaderItem) {
        override fun equals(other: Any?) = this === other

        override fun getItemViewType() = ITEM_TYPE_TOP_LEVEL

        override fun getLayoutRes() = R.layout.folderitemgroupview

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): FolderItemViewHolder {
            return FolderItemViewHolder(view, adapter)
        }

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: FolderItemViewHolder, position: Int, payloads: List<Any>) {
            // The holder's folderItem is renewed on each bind, so a recycled holder reports the
            // row it now shows.
            holder.folderItem = folderItem
            holder.item = this
            val folder = folder
            val folderItemsHaveSortNames = folder?.folderItemsHaveSortNames() ?: false
            // The sort title is shown only when sort names are on, this item's sortTitle is not
            // empty and the folder reports sort names; otherwise the display name is shown.
            if (_showSortNames && !TextUtils.isEmpty(folderItem.sortTitle) && folderItemsHaveSortNames) {
                holder.folderTextView.text = folderItem.sortTitle
            } else {
                holder.folderTextView.text = folderItem.displayName
            }
            holder.icon.setImageResource(R.drawable.ic_folder_open)

            holder.collectibleCountTextView.text = folderItem.numberOfCollectibles().toString() + ""
            holder.icon.visibility = View.VISIBLE
        }
    }

    /**
     * Common base so both folder row types carry their FolderItem and can hang under a section
     * header.
     */
    protected abstract inner class FolderItemListItemBase<T : RecyclerView.ViewHolder?>(val folderItem: FolderItem, sectionHeaderItem: SectionHeaderItem?) : AbstractSectionableItem<T, SectionHeaderItem>(sectionHeaderItem)

    protected open inner class FolderItemViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, adapter) {
        var icon: ImageView
        var folderTextView: TextView
        var collectibleCountTextView: TextView
        var folderItem: FolderItem? = null
        var item: FolderItemListItem? = null

        init {
            icon = itemView.findViewById(R.id.folderitemview_icon) as ImageView
            folderTextView = itemView.findViewById(android.R.id.text1)
            collectibleCountTextView = itemView.findViewById(android.R.id.text2)
        }

        /**
         * The base click handling runs first, then the holder's current folder item is reported; a
         * holder with no item reports nothing.
         */
        override fun onClick(view: View) {
            super.onClick(view)
            val folderItem = folderItem
            if (folderItem != null) {
                folderItemFragmentListener?.onFolderItemPicked(this@FolderItemFragment, folderItem)
            }
        }
    }

    /**
     * The show-all row, placed at the top of the item rows in every layout of the list.
     */
    protected open inner class AllCollectiblesListItem(item: SectionHeaderItem?) : AbstractSectionableItem<AllCollectiblesViewHolder, SectionHeaderItem>(item) {
        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun getLayoutRes(): Int {
            return R.layout.folderitemgroupview
        }

        override fun getItemViewType(): Int {
            return ITEM_TYPE_SHOW_ALL
        }

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): AllCollectiblesViewHolder {
            return AllCollectiblesViewHolder(view, adapter)
        }

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>?, holder: AllCollectiblesViewHolder?, position: Int, payloads: MutableList<Any>?) {
            holder?.textView?.text = _showAllTitle
            holder?.icon?.setImageResource(R.drawable.ic_folder_open)

            // The count is the size of the data set's collectibleIds, or 0 while there is no data
            // set.
            val itemCount = folderDataSet?.collectibleIds?.size() ?: 0
            holder?.collectibleCountTextView?.text = itemCount.toString()
        }
    }

    protected open inner class AllCollectiblesViewHolder(itemView: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(itemView, adapter) {
        var icon: ImageView? = null
        var textView: TextView? = null
        var collectibleCountTextView: TextView? = null

        init {
            icon = itemView.findViewById(R.id.folderitemview_icon) as ImageView?
            textView = itemView.findViewById(android.R.id.text1)
            collectibleCountTextView = itemView.findViewById(android.R.id.text2)
        }

        /**
         * Reports the pick without any item; the listener decides what showing all means.
         */
        override fun onClick(view: View) {
            super.onClick(view)
            folderItemFragmentListener?.onShowAllItemPicked(this@FolderItemFragment)
        }
    }

    /**
     * Created once per search row view. Its init registers the field with the fragment, sets the
     * hint and keyboard action, and wires text changes, the editor action and the clear icon.
     */
    protected inner class SearchViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter, true) {
        val searchEditText: EditText

        init {
            searchEditText = view.findViewById(R.id.folderItemSearchEditText) as EditText

            // The fragment keeps the newest field, so focus restore, hint and clearSearch act on
            // the search row currently in use.
            folderItemSearchEditText = searchEditText

            updateFolderSearchTitle()

            val imeOptions = EditorInfo.IME_ACTION_SEARCH or EditorInfo.IME_FLAG_NO_EXTRACT_UI
            searchEditText.imeOptions = imeOptions

            // The text before the change is stored and compared afterwards, so the rows are
            // rebuilt only on a real change; setting the same text again does not rebuild.
            searchEditText.addTextChangedListener(object : TextWatcher {
                var current = ""

                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                    current = s.toString()
                }

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    if (current != s.toString()) {
                        current = s.toString()
                        folderFilterString = current
                        updateWithFilter()
                    }
                    updateSearchBarDrawables()
                }

                override fun afterTextChanged(s: Editable) {}
            })

            // The Search action or an Enter key-down hides the keyboard and drops focus; returning
            // false leaves the event to the default handling.
            searchEditText.setOnEditorActionListener { _, actionId, event ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER) {

                    searchEditText.dismissKeyboardAndReleaseFocus()
                }
                false
            }

            // Tapping the clear icon empties the field, and the text watcher then rebuilds the
            // rows unfiltered.
            searchEditText.onRightDrawableClicked {
                searchEditText.setText("")
            }

            updateSearchBarDrawables()
        }

        /**
         * Uses the fragment's context and returns early when it is null. The clear icon is shown
         * only when there is text: "ab" shows it, while an empty field shows only the search icon.
         */
        fun updateSearchBarDrawables() {
            val context = context ?: return

            val startDrawable: Drawable? = ContextCompat.getDrawable(context, R.drawable.ic_folder_search)
            var endDrawable: Drawable? = null
            val numberOfSearchCharacters = if (searchEditText.text?.toString()?.length == null) 0 else searchEditText.text?.toString()?.length

            if (numberOfSearchCharacters!! > 0) endDrawable = ContextCompat.getDrawable(context, R.drawable.ic_folder_search_clear)

            searchEditText.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, endDrawable, null)
        }
    }

    companion object {
        private val LOG = FolderItemFragment::class.java.simpleName

        /**
         * Compared with the data set's item count before filtering.
         */
        const val MINIMUM_FOLDERITEMS_FOR_SECTION_HEADERS = 25

        /**
         * View types returned by the show-all and folder item rows.
         */
        private const val ITEM_TYPE_SHOW_ALL = 1
        private const val ITEM_TYPE_TOP_LEVEL = 3
        private const val ITEMT_TYPE_CHILD_LEVEL = 4
    }
}
