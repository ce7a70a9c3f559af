/*
 * Shows lookup items in a searchable, selectable list inside a dialog fragment; subclasses supply
 * the click, long-click, delete and add behaviour. refresh() asks the Database for items of the
 * pick list's class, and the result arrives in onDidFetchLookupItems. That callback orders the
 * items, stores them in allValues and filters them by the search text into filteredValues, which
 * the adapter renders through CellViewHolder. Selection is kept as display names in mSelect, so it
 * outlasts filtering and refetching. setManagePickListInfo must be called before refresh(), and
 * scrollToItem and selectItem are each consumed by the next completed fetch.
 */
package com.renvinia.android.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.AlphaNumComparator
import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.pojo.ManagePickListInfo
import com.renvinia.android.view.DividerItemDecoration
import java.util.Collections
import org.apache.commons.collections4.ListUtils

abstract class LookUpItemListFragment : OptionalFullscreenDialogFragment(), Database.OnLookupItemFetchListener {
    var allValues: MutableList<LookUpItem> = mutableListOf()
        private set
    /**
     * When the query is empty this is the same list instance as allValues, not a copy.
     */
    var filteredValues: List<LookUpItem> = mutableListOf()
        private set
    private lateinit var mDatabase: Database

    private var mLookUpItemClass: Class<out LookUpItem>? = null

    private var managePickListInfo: ManagePickListInfo? = null
    var searchView: SearchView? = null
        private set
    private var mRecyclerView: RecyclerView? = null
    private var hideAddButton = false
    private var showDeleteButtonInCell = false

    private var valueTitle: String = ""
    /**
     * Display names that onDidFetchLookupItems places ahead of the sorted remainder;
     * setExistingValues also adds them to the selection.
     */
    private var mExistingValues: List<String> = mutableListOf()
    private var selectItem: String? = null
    private var scrollToItem: String? = null

    override fun dismissOnTouchOutside(): Boolean {
        return false
    }

    /**
     * A null or empty query restores the full list; otherwise each item is kept when its
     * normalized display name contains the normalized query, and a missing normalized name counts
     * as an empty string.
     */
    private fun updateFilteredValues(query: String?) {

        if (TextUtils.isEmpty(query)) {
            filteredValues = allValues
            notifyDatasetChanged()
            return
        }

        // The query is non-null here because TextUtils.isEmpty returns true for null.
        val q = CLZStringUtils.normalizeForSearchingAndSortingNotNull(query!!)

        val filteredList = mutableListOf<LookUpItem>()
        for (lookUpItem in ListUtils.emptyIfNull(allValues)) {
            val toCheck = lookUpItem.normalizedDisplayName ?: ""
            if (toCheck.contains(q)) {
                filteredList.add(lookUpItem)
            }
        }

        filteredValues = filteredList
        notifyDatasetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // mDatabase is lateinit, so refresh() and CellViewHolder.bind throw if they run before
        // onCreate.
        mDatabase = CLZApplication.instance.database
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(false)
    }

    protected open val viewHolderLayoutID: Int
        get() = R.layout.lookupitempicker_listitem

    protected open fun newViewHolder(sourceFragment: LookUpItemListFragment, itemView: View): CellViewHolder {
        return CellViewHolder(sourceFragment, itemView, shouldShowSelectionCheckboxes(), shouldShowSelectionHighlight())
    }

    /**
     * Entries are display names rather than positions, so a checked item stays checked when the
     * filter shifts its index.
     */
    private val mSelect: MutableSet<String> = mutableSetOf()

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun desiredDialogHeightDP(): Int {
        return -10
    }

    override fun desiredDialogWidthDP(): Int {
        return -10
    }

    override fun onStart() {
        super.onStart()

        // Both views are looked up only here, so searchView and mRecyclerView stay null until
        // onStart.
        searchView = getViewForID(R.id.fragment_multipicker_searchbar) as SearchView?
        mRecyclerView = getViewForID(R.id.fragment_multipicker_recyclerview) as RecyclerView?

        searchView?.setIconifiedByDefault(false)

        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                updateFilteredValues(newText)
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }
        })

        mRecyclerView?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        mRecyclerView?.adapter = recyclerViewAdapter
        // onStart can run several times for one view, and this check keeps dividers from stacking
        // up on each run.
        if (mRecyclerView?.itemDecorationCount == 0) mRecyclerView?.addItemDecoration(DividerItemDecoration(requireContext(), 1, 2))

        val titleToUse = managePickListInfo?.title ?: valueTitle
        // Reapplies whatever text is already in the search bar; on the first start that text is
        // empty, so the full list is shown.
        updateFilteredValues(query)
        searchView?.queryHint = "Search ${titleToUse.lowercase()} list"
        notifyDatasetChanged()
    }

    override fun onResume() {
        super.onResume()
        updateFilteredValues(query)
    }

    /**
     * Empty when the search bar has not been looked up yet, which updateFilteredValues treats as
     * "no filter".
     */
    val query: String
        get() = searchView?.query?.toString() ?: ""

    protected fun getHideAddButton(): Boolean {
        return hideAddButton
    }

    protected fun setHideAddButton(hideAddButton: Boolean) {
        this.hideAddButton = hideAddButton
    }

    protected fun getShowDeleteButtonInCell(): Boolean {
        return showDeleteButtonInCell
    }

    protected fun setShowDeleteButtonInCell(showDeleteButtonInCell: Boolean) {
        this.showDeleteButtonInCell = showDeleteButtonInCell
    }

    override fun windowTitle():  String {
        return fragmentTitle
    }

    protected open fun onAddButtonClicked() {}

    protected open fun onItemClick(position: Int, value: String) {}

    @Suppress("UNUSED_PARAMETER")
    protected open fun onItemLongClick(
        position: Int,
        value: String
    ) {
    }

    @Suppress("UNUSED_PARAMETER")
    protected open fun onDeleteClick(position: Int, lookUpItem: LookUpItem) {}

    /**
     * Returns a fresh list, so callers cannot change the selection through it.
     */
    protected fun getSelectedValues(): List<String> {
        val result = mutableListOf<String>()
        result.addAll(mSelect)
        return result
    }

    protected fun clearSelection() {
        mSelect.clear()
        notifyDatasetChanged()
    }

   /**
    * Throws if setManagePickListInfo was not called first; the items come back asynchronously
    * through onDidFetchLookupItems rather than as a return value.
    */
   fun refresh() {
       mDatabase.getLookupItems(managePickListInfo!!.lookupItemClass, this)
   }

    fun setLookUpItemClass(itemClass: Class<out LookUpItem>?) {
        mLookUpItemClass = itemClass
    }

    /**
     * Adds to the current selection without clearing it, and a null entry in values throws.
     */
    fun setExistingValues(values: List<String>) {
        mExistingValues = values
        for (value in ListUtils.emptyIfNull<String?>(values)) {
            mSelect.add(value!!)
        }
    }

    fun getValueTitle(): String {
        return valueTitle
    }

    fun setValueTitle(title: String) {
        this.valueTitle = title
    }

    fun getManagePickListInfo(): ManagePickListInfo? {
        return managePickListInfo
    }

    fun setManagePickListInfo(list: ManagePickListInfo?) {
        this.managePickListInfo = list
    }

    fun getScrollToItem(): String? {
        return scrollToItem
    }

    fun setScrollToItem(scrollToItem: String?) {
        this.scrollToItem = scrollToItem
    }

    fun getSelectItem(): String? {
        return selectItem
    }

    fun setSelectItem(selectItem: String?) {
        this.selectItem = selectItem
    }

    override fun onWillFetchLookupItems() {

    }

    override fun onDidFetchLookupItems(lookUpItems: Set<LookUpItem>) {
        // The second argument is false, so the query is cleared without being submitted; the
        // filtering below then runs with an empty query.
        searchView?.setQuery("", false)

        val lookUpItemsList = ArrayList(lookUpItems)

        // Existing values keep the fetched set's iteration order and are not sorted; for example,
        // existing ["B"] with fetched {A, B, C} gives B, then A and C sorted.
        val sortedItems = mutableListOf<LookUpItem>()
        for (u in lookUpItemsList) {
            if (mExistingValues.contains(u.displayName)) {
                sortedItems.add(u)
            }
        }

        val others = ArrayList<LookUpItem>()
        for (u in lookUpItemsList) {
            if (!mExistingValues.contains(u.displayName)) {
                others.add(u)
            }
        }

        // Compares generatedSortName with AlphaNumComparator, not displayName.
        class SortNameComparator : Comparator<LookUpItem> {
            private val mAlphaNumComparator: AlphaNumComparator = AlphaNumComparator()

            override fun compare(a: LookUpItem, b: LookUpItem): Int {
                return mAlphaNumComparator.compare(a.generatedSortName, b.generatedSortName)
            }
        }

        Collections.sort(others, SortNameComparator())
        sortedItems.addAll(others)

        allValues = mutableListOf()
        allValues.addAll(sortedItems)
        // The cast lets a nullable null be passed to removeAll, which drops any null entries that
        // came in the fetched set.
        @Suppress("UNCHECKED_CAST")
        (allValues as MutableCollection<LookUpItem?>).removeAll(setOf<LookUpItem?>(null))

        updateFilteredValues(query)

        // Matches against the filtered list, and the request is cleared even when no item matches.
        if (scrollToItem != null) {
            for (i in filteredValues.indices) {
                if (filteredValues[i].displayName == scrollToItem) {
                    mRecyclerView?.scrollToPosition(i)
                    break
                }
            }
            scrollToItem = null
        }

        // Fires onItemClick at most once for the first matching item, then forgets the request.
        if (selectItem != null) {
            for (i in filteredValues.indices) {
                if (filteredValues[i].displayName == selectItem) {
                    onItemClick(i, filteredValues[i].displayName!!)
                    break
                }
            }
            selectItem = null
        }
    }

    override fun getLayoutResourceID(): Int = R.layout.fragment_lookupitemlist

    override fun fragmentMenuResourceID(): Int {
        return 0
    }

    protected fun notifyItemChanged(position: Int) {
        mRecyclerView?.adapter?.notifyItemChanged(position)
    }

    protected fun notifyDatasetChanged() {
        // Posted to the recycler view's queue so the refresh runs after the current work finishes;
        // nothing happens while the view is null.
        mRecyclerView?.post { mRecyclerView?.adapter?.notifyDataSetChanged() }
    }

    protected open fun shouldShowSelectionCheckboxes(): Boolean {
        return false
    }

    protected open fun shouldShowSelectionHighlight(): Boolean {
        return true
    }

    /**
     * Only updates mSelect; callers must notify the adapter for the cell to redraw.
     */
    protected fun toggleSelection(position: Int) {
        setItemChecked(position, !isItemChecked(position))
    }

    /**
     * position indexes filteredValues, so it must come from the list as currently filtered.
     */
    protected fun setItemChecked(position: Int, checked: Boolean) {
        val lookUpItem = filteredValues[position]
        val value = lookUpItem.displayName

        if (checked) {
            mSelect.add(value!!)
        } else {
            mSelect.remove(value)
        }
    }

    protected fun isItemChecked(position: Int): Boolean {
        val lookUpItem = filteredValues[position]
        val value = lookUpItem.displayName
        return value in mSelect
    }

    /**
     * Created once with the fragment and reads filteredValues on every call, so replacing that
     * list plus a notify is enough to update the view.
     */
    val recyclerViewAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder> =
        object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return filteredValues.size
            }

            override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
                (viewHolder as CellViewHolder).bind(i)
            }

            override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
                val view: View = LayoutInflater.from(parent.context).inflate(viewHolderLayoutID, parent, false)
                return newViewHolder(this@LookUpItemListFragment, view)
            }
        }

    /**
     * The inflated layout must contain text1, text2, icon and deleteButton, because the non-null
     * fields below fail on a missing view.
     */
    open inner class CellViewHolder(
        val mSourceFragment: LookUpItemListFragment,
        private val mRootView: View,
        showSelectionBox: Boolean,
        private val showHighLight: Boolean
    ) : RecyclerView.ViewHolder(mRootView) {
        var mTextView: TextView = mRootView.findViewById(android.R.id.text1)
        var mUsageView: TextView = mRootView.findViewById(android.R.id.text2)
        var mCheckBox: ImageView = mRootView.findViewById(android.R.id.icon)
        var deleteButton: ImageButton = mRootView.findViewById(R.id.deleteButton)

        init {
            if (!showSelectionBox) {
                mCheckBox.visibility = View.GONE
            }
        }

        open fun bind(position: Int) {
            val lookUpItem = mSourceFragment.filteredValues[position]

            mTextView.text = lookUpItem.displayName

            val checked = lookUpItem.displayName in mSourceFragment.mSelect

            if (checked) {
                mCheckBox.setImageResource(R.drawable.ic_checkbox_checked24)
            } else {
                mCheckBox.setImageResource(R.drawable.ic_checkbox_unchecked24)
            }

            // The activated state drives the highlight, and it is only set when the item is
            // checked and highlighting is enabled.
            itemView.isActivated = checked && showHighLight

            // Listeners are reassigned on every bind, so they always carry the position and item
            // of the current binding.
            mRootView.setOnClickListener { mSourceFragment.onItemClick(position, lookUpItem.displayName.orEmpty()) }
            mRootView.setOnLongClickListener {
                mSourceFragment.onItemLongClick(position, lookUpItem.displayName)
                true
            }

            // The usage count is requested from the database on each bind, including whenever a
            // cell is rebound while scrolling.
            mUsageView.text = "" + mSourceFragment.mDatabase.countUsage(lookUpItem)

            if (showDeleteButtonInCell) {
                deleteButton.visibility = View.VISIBLE
            } else {
                deleteButton.visibility = View.GONE
            }
            deleteButton.setOnClickListener {
                mSourceFragment.onDeleteClick(position, lookUpItem)
            }
        }
    }

    /**
     * Built from valueTitle only, whereas the search hint prefers the pick list's title.
     */
    val fragmentTitle: String
        get() = "Select ${valueTitle.lowercase()}"
}
