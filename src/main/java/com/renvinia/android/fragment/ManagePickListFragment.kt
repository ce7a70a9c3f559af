/*
 * Shows a searchable list of the lookup items of one kind and lets the user pick one, delete one,
 * remove unused ones or merge several into one. reloadData fetches the items from Database
 * asynchronously into allValues. updateFilteredValues narrows them by the search text into
 * filteredValues, and recyclerViewAdapter and every position-based method read that list. Merge
 * mode is an ActionMode whose callback flips inMergeMode and showDeleteButtonInCell and swaps the
 * buttons, while selectedValues holds the chosen items across binds, taps and the merge dialog.
 * Each delete or merge sets mDidEditData, reports it to the activity through saveActivityResult
 * and then reloads.
 */
package com.renvinia.android.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.AlphaNumComparator
import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.database.Database
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.main.MenuDialogFragment
import com.renvinia.android.pojo.ManagePickListInfo
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.android.view.RFastScroller
import org.apache.commons.collections4.ListUtils
import java.util.Collections

/**
 * Open so that subclasses can change shouldShowAddButton, the cell view holder, the merge dialog
 * and the merge sort order; retainInstance keeps the fields below alive across configuration
 * changes.
 */
open class ManagePickListFragment : RoboORMSherlockFragment() {
    
    /**
     * Callbacks to the host: addNewLookUpItem comes from the add button, and didPickLookUpItem
     * comes from a row tap outside merge mode.
     */
    interface ManagePickListFragmentListener {
        fun addNewLookUpItem(fragment: ManagePickListFragment)
        fun didPickLookUpItem(fragment: ManagePickListFragment, item: LookUpItem)
    }
    
    /**
     * Supplies lookupItemClass, title and titlePlural; it must be assigned before onViewCreated,
     * reloadData or the options menu runs, or the lateinit access throws.
     */
    lateinit var managePickListInfo: ManagePickListInfo
    
    private lateinit var database: Database
    private lateinit var appConstants: AppConstants
    
    var managePickListFragmentListener: ManagePickListFragmentListener? = null

    /**
     * Replaced with a fresh list on every reload; filteredValues may point at this same list when
     * the search text is empty.
     */
    var allValues: MutableList<LookUpItem> = mutableListOf()
        private set
    /**
     * Adapter positions and every position parameter in this class index into this list, not into
     * allValues.
     */
    protected var filteredValues: List<LookUpItem> = mutableListOf()
    
    /**
     * Holds the result of findObsoleteItems between the confirm dialog appearing and one of its
     * buttons being pressed; every button clears it.
     */
    private var mObsoleteLookupItems: List<LookUpItem>? = null

    /**
     * Items whose displayName appears here are placed ahead of the sorted rest in reloadData.
     */
    private val mExistingValues: MutableList<String> = mutableListOf()
    
    private var searchView: SearchView? = null
    
    private lateinit var recyclerView: RecyclerView

    lateinit var addButton: Button

    private lateinit var enterMergeModeButton: Button

    private lateinit var mergeModeBar: ViewGroup
    private lateinit var mergeButton: Button
    private lateinit var mergeTextView: TextView

    private var actionMode: ActionMode? = null
    
    /**
     * One-shot target: the next reload scrolls to the first filtered row with this displayName,
     * then clears it whether or not a row matched.
     */
    var scrollToItem: String? = null

    /**
     * Becomes true after any delete or merge and stays true; it is sent as the
     * RESULT_KEY_DID_CHANGE extra.
     */
    private var mDidEditData = false
    private var showDeleteButtonInCell = false
    
    private var inMergeMode = false
    /**
     * Insertion-ordered and free of duplicates, so selecting the same item twice keeps one entry;
     * membership relies on LookUpItem equality, and it is emptied when the action mode ends.
     */
    private val selectedValues = LinkedHashSet<LookUpItem>()

    open val shouldShowAddButton: Boolean = true
    
    /**
     * Database and AppConstants are read from the application before super.onCreate.
     */
    override fun onCreate(bundle: Bundle?) {
        database = CLZApplication.instance.database
        appConstants = CLZApplication.instance.appConstants

        super.onCreate(bundle)

        showDeleteButtonInCell = true

        retainInstance = true

        setHasOptionsMenu(false)

        // Hands removeObsoleteLookupItemsListener to any dialog already held under
        // FRAGMENT_TAG_DELETE_OBSOLETE in the child fragment manager, such as one recreated with
        // the fragment.
        ThreeButtonDialogFragment.bindListener(
            childFragmentManager, FRAGMENT_TAG_DELETE_OBSOLETE, removeObsoleteLookupItemsListener
        )
    }

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.fragment_manage_pick_list, parent, false)
    }
    
    /**
     * Ends merge mode when the fragment leaves its activity; finishing the mode runs
     * onDestroyActionMode, which resets the selection and the buttons.
     */
    override fun onDetach() {
        super.onDetach()
        stopActionMode()
    }
    
    /**
     * The remove-unused path shows a progress dialog under "dialogtag" and looks up obsolete items
     * asynchronously. The callback then dismisses that dialog and shows either a confirmation
     * dialog or a nothing-found notice.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_manage_pick_list_remove_unused -> {
                OldProgressDialogFragment.newInstance(null, null)
                    .show(childFragmentManager, "dialogtag")
                
                val c = managePickListInfo.lookupItemClass
                database.findObsoleteItems(c) {
                    val fragment = childFragmentManager.findFragmentByTag("dialogtag") as OldProgressDialogFragment?
                    fragment?.dismiss()
                    
                    if (it.size > 0) {
                        mObsoleteLookupItems = it
                        
                        val fragmentTag = FRAGMENT_TAG_DELETE_OBSOLETE
                        
                        ThreeButtonDialogFragment.newInstance(
                            "Remove unused items",
                            "Found ${it.size} unused item${if (it.size == 1) "" else "s"}, do you want to remove them from the list?",
                            "Remove",
                            null,
                            "Cancel",
                            removeObsoleteLookupItemsListener
                        ).show(childFragmentManager, fragmentTag)
                    } else {
                        ThreeButtonDialogFragment.newInstance(
                            "Remove unused items",
                            "No unused items have been found in this list."
                        ).show(childFragmentManager, "randomstringetje")
                    }
                }
                
                return true
            }
            // Enters merge mode with whatever is already in selectedValues.
            R.id.menu_manage_pick_list_merge -> {
                startActionMode()
                return true
            }
        }
        
        return super.onOptionsItemSelected(item)
    }
    
    private fun clearSearch() {
        searchView?.setQuery("", false)
    }
    
    private fun didPickValue(item: LookUpItem) {
        managePickListFragmentListener?.didPickLookUpItem(this@ManagePickListFragment, item)
    }
    
    private val query: String get() = searchView?.query?.toString() ?: ""
    
    /**
     * Sends result code 578 with the edited flag; it is called after each successful edit so that
     * the latest flag is the one reported, and it does nothing while no activity is attached.
     */
    private fun saveActivityResult() {
        if (activity != null) {
            val intent = Intent()
            
            intent.putExtra("RESULT_KEY_DID_CHANGE", mDidEditData)
            
            activity?.setResult(578, intent)
        }
    }    
    
    /**
     * Needs at least two selected items. They are sorted, database.countUsage is called once per
     * item, and the dialog opens anchored at the bottom right of the tapped view with this
     * fragment as its listener. "hee" is the same tag onViewCreated looks up to dismiss a restored
     * dialog.
     */
    private fun showMergeDialog(view: View) {
        if (selectedValues.size > 1) {
            val items = sortLookUpItemsForMergeDialog(selectedValues.toList())

            val lookUpItemsWithUsage = items.map {
                val usage = database.countUsage(it)

                return@map LookUpItemWithUsage(it, usage)
            }

            getNewMergeDialogFragment(lookUpItemsWithUsage).apply {
                anchor = MenuDialogFragment.Anchor.BOTTOM_RIGHT
                source = view
                listener = this@ManagePickListFragment

                show(this@ManagePickListFragment.childFragmentManager, "hee")
            }
        }
    }

    /**
     * Override point for a different merge dialog; it receives the items already sorted and paired
     * with their usage counts.
     */
    open fun getNewMergeDialogFragment(lookUpItems: List<LookUpItemWithUsage>): NewMergeDialogFragment {
        return NewMergeDialogFragment(
            lookUpItems, managePickListInfo
        )
    }

    /**
     * Throws if the host activity is not an AppCompatActivity. Starting the mode runs
     * onCreateActionMode to set up the merge UI, and invalidate reruns onPrepareActionMode so the
     * merge button reflects the current selection.
     */
    private fun startActionMode() {
        val activity = activity as AppCompatActivity
        
        actionMode = activity.startSupportActionMode(mSelectionModeCallback)
        
        actionMode?.title = "Merge Mode"
        
        actionMode?.invalidate()
    }
    
    /**
     * finish runs onDestroyActionMode, which also nulls actionMode; the null here also covers the
     * case where no mode was running.
     */
    private fun stopActionMode() {
        actionMode?.finish()
        actionMode = null
    }

    /**
     * Returns quietly when the view has not been created yet. Merging needs at least two items, so
     * with zero or one item the button is disabled and hidden.
     */
    private fun updateEnterMergeModeEnabled() {
        if (!this::enterMergeModeButton.isInitialized) return

        val enabled = allValues.size > 1

        if (enabled) {
            enterMergeModeButton.isEnabled = true
            enterMergeModeButton.visibility = View.VISIBLE
        } else {
            enterMergeModeButton.isEnabled = false
            enterMergeModeButton.visibility = View.GONE
        }
    }

    /**
     * An empty query shows allValues as is. Otherwise the query is normalised and each item's
     * normalizedDisplayName is tested for containment, so a query normalised to "ab" keeps an item
     * normalised to "cabin". Either way the whole list is redrawn.
     */
    private fun updateFilteredValues(query: String) {
        if (TextUtils.isEmpty(query)) {
            filteredValues = allValues

            recyclerViewAdapter.notifyDataSetChanged()
        } else {
            val normalizedQuery = CLZStringUtils.normalizeForSearchingAndSortingNotNull(query)

            val values = mutableListOf<LookUpItem>()

            for (value in ListUtils.emptyIfNull(allValues)) {
                // A missing normalised name is treated as an empty string.
                val normalizedValue = value.normalizedDisplayName ?: ""

                if (normalizedValue.contains(normalizedQuery)) values.add(value)
            }

            filteredValues = values

            recyclerViewAdapter.notifyDataSetChanged()
        }
    }
    
    /**
     * Selection is stored by item rather than by position, so it survives changes to the filter.
     */
    protected fun isItemChecked(position: Int): Boolean {
        val lookUpItem = filteredValues[position]

        return selectedValues.contains(lookUpItem)
    }
    
    protected fun setItemChecked(position: Int, checked: Boolean) {
        val lookUpItem = filteredValues[position]

        if (checked) selectedValues.add(lookUpItem)
        else selectedValues.remove(lookUpItem)
    }

    protected fun toggleSelection(position: Int) {
        setItemChecked(position, !isItemChecked(position))
    }
    
    /**
     * Also redraws every row so the checkmarks disappear.
     */
    protected fun clearSelection() {
        selectedValues.clear()
        
        recyclerViewAdapter.notifyDataSetChanged()
    }

    
    /**
     * Orders the items by generatedSortName through AlphaNumComparator; subclasses may order them
     * differently.
     */
    open fun sortLookUpItemsForMergeDialog(lookupItems: List<LookUpItem>): List<LookUpItem> {
        return lookupItems.sortedWith(lookUpItemSortNameSorter)
    }

    /**
     * Asks for confirmation before merging. On "Merge now" the merge reads selectedValues before
     * actionMode.finish clears them through onDestroyActionMode, so that order must stay. The
     * selection passed along may include mergeToValue itself. Afterwards the edit is recorded and
     * reported, and the list is reloaded.
     */
    fun didPickLookUpItemForMerge(mergeToValue: LookUpItem) {
        ThreeButtonDialogFragment
            .newInstance(
                "Merge now?",
                "Merge the selected items to ${mergeToValue.displayName}?",
                "Merge now",
                null,
                "Cancel",
                object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
                    override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
                        database.merge(
                            selectedValues.toList(),
                            mergeToValue
                        )
                    
                        mDidEditData = true
                    
                        saveActivityResult()
                    
                        actionMode?.finish()
                        actionMode = null
                    
                        reloadRecyclerViewData()
                    }
                }
            ).show(childFragmentManager)
    }

    /**
     * Override point for a custom cell layout or holder; onCreateViewHolder always goes through
     * here.
     */
    open fun getNewViewHolder(parent: ViewGroup): ManagePickListCellViewHolder {
        return LayoutInflater.from(parent.context).inflate(R.layout.managepicklists_listitem, parent, false).let {
            ManagePickListCellViewHolder(it)
        }
    }

    /**
     * Builds its message from the item's usage count. For a list titled "Genre" with 3 uses it
     * reads "remove the genre 'X' from 3 …", the noun coming from collNameLowerCaseForCount(3). On
     * "Yes" the item is deleted through the database call that marks collectibles dirty, then the
     * flag is set, the result is reported and the list reloaded.
     */
    fun onDeleteClick(position: Int, lookupItem: LookUpItem) {
        val num_usage = database.countUsage(lookupItem)
        
        val remove = "Remove \'${lookupItem.displayName}\'"
        val title = managePickListInfo.title.lowercase()
        val displayName = lookupItem.displayName
        val coll_name_lowercase = appConstants.collNameLowerCaseForCount(num_usage)
        
        ThreeButtonDialogFragment.newInstance(
            remove,
            "This will remove the $title \'$displayName\' from $num_usage $coll_name_lowercase. Continue?",
            "Yes",
            null,
            "Cancel",
            object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
                override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
                    database.deleteLookUpItemAndMarkCollectiblesDirty(lookupItem)
                    
                    mDidEditData = true
                    
                    saveActivityResult()
                    
                    reloadRecyclerViewData()
                }
            })
            .show(childFragmentManager)
    }
    
    /**
     * In merge mode a tap toggles the item and redraws only that row. Otherwise the tap forwards
     * the item at that filtered position to the listener. The merge button is updated in both
     * cases and stays enabled only with two or more selected.
     */
    fun onItemClick(position: Int, lookUpItem: LookUpItem) {
        if (inMergeMode) {
            if (selectedValues.contains(lookUpItem)) {
                selectedValues.remove(lookUpItem)
            } else {
                selectedValues.add(lookUpItem)
            }
            
            recyclerViewAdapter.notifyItemChanged(position)
        } else {
            val item = filteredValues[position]
            
            didPickValue(item)
        }
        
        mergeButton.isEnabled = selectedValues.size > 1
    }
    
    /**
     * Outside merge mode the long-pressed item is selected before the mode starts, so
     * onCreateActionMode already counts it; with that single item the merge button stays disabled.
     * Inside merge mode the item is toggled.
     */
    fun onItemLongClick(position: Int, lookupItem: LookUpItem) {
        if (actionMode == null) {
            selectedValues.add(lookupItem)

            startActionMode()
        } else {
            toggleSelection(position)
        }
        
        recyclerViewAdapter.notifyItemChanged(position)
        
        mergeButton.isEnabled = selectedValues.size > 1
    }

    /**
     * Wires every view from managePickListInfo, then loads the data last, because the reload
     * callback uses recyclerView and enterMergeModeButton.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The search bar is optional in the layout; without it query is "" and the full list is
        // shown.
        searchView = view.findViewById<SearchView>(R.id.fragment_multipicker_searchbar)?.apply {
            setIconifiedByDefault(false)
            setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Every keystroke refilters; returning false leaves the default SearchView
                    // handling in place.
                    updateFilteredValues(newText)
                    return false
                }
            })

            val title = managePickListInfo.title.lowercase()

            queryHint = "Search $title list"
        }

        recyclerView = view.findViewById<RecyclerView>(R.id.fragment_multipicker_recyclerview).apply {
            layoutManager = LinearLayoutManager(view.context, RecyclerView.VERTICAL, false)
            adapter = recyclerViewAdapter
            addItemDecoration(DividerItemDecoration(view.context, LinearLayoutManager.VERTICAL, 2))

            RFastScroller(
                this,
                ContextCompat.getColor(view.context, R.color.textColorSecondary),
                ContextCompat.getColor(view.context, R.color.colorPrimary)
            )
        }

        // The click always reaches the host listener, while visibility depends only on
        // shouldShowAddButton.
        addButton = view.findViewById<Button>(R.id.addButton).apply {
            setOnClickListener { managePickListFragmentListener?.addNewLookUpItem(this@ManagePickListFragment) }

            text = "New " + managePickListInfo.title
            if (shouldShowAddButton) {
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
        }

        enterMergeModeButton = view.findViewById<Button>(R.id.enterMergeModeButton).apply {
            setOnClickListener { startActionMode() }
        }

        mergeButton = view.findViewById<Button>(R.id.mergeButton).apply {
            setOnClickListener { showMergeDialog(it) }
        }

        mergeModeBar = view.findViewById<ViewGroup>(R.id.mergeModeBar)
        mergeModeBar.visibility = View.GONE
        // The bar starts hidden again, so a merge menu restored from before a rotation or a process
        // restore is closed.
        (childFragmentManager.findFragmentByTag("hee") as? NewMergeDialogFragment)?.dismissNow()

        mergeTextView = view.findViewById<TextView>(R.id.mergeTextView).apply {
            val title = managePickListInfo.titlePlural.lowercase()
            text = "Tap the $title you want to merge"
        }

        reloadData()

        // Lets rows scroll through the bottom padding added below instead of being clipped at it.
        recyclerView.clipToPadding = false
        // Keep the list content clear of the system bars at the bottom
        doOnApplyWindowInsetsPadding(recyclerView) { view, insets, initialPadding ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            // Built from the initial padding, so repeated inset passes do not add up: an initial
            // 16 px plus a 48 px bar gives 64 px every time.
            val newPaddingBottom = initialPadding.bottom + bottomInset

            view.setPadding(
                view.paddingLeft, view.paddingTop, view.paddingRight, newPaddingBottom
            )
        }
        // Same bottom-inset padding for the merge bar so its buttons sit above the system bars.
        doOnApplyWindowInsetsPadding(mergeModeBar) { view, insets, initialPadding ->
            val bottomInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            val newPaddingBottom = initialPadding.bottom + bottomInset

            view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, newPaddingBottom)
        }
    }
    
    /**
     * Drives merge mode: it sets inMergeMode and the button visibility, and each handler keeps the
     * merge button enabled only with two or more selected.
     */
    private val mSelectionModeCallback: ActionMode.Callback = object : ActionMode.Callback {
        // Hides the per-row delete buttons, the add button and the enter-merge button, shows the
        // merge bar and rebinds every row so the checkmarks appear.
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {            
            showDeleteButtonInCell = false
            
            addButton.visibility = View.GONE
            enterMergeModeButton.visibility = View.GONE
            mergeModeBar.visibility = View.VISIBLE
            
            inMergeMode = true
            
            recyclerViewAdapter.notifyItemRangeChanged(0, filteredValues.size)
            
            mergeButton.isEnabled = selectedValues.size > 1
            
            return true
        }
        
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            mergeButton.isEnabled = selectedValues.size > 1
            
            return true
        }
        
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            return true
        }
        
        // Reverses onCreateActionMode. The add button comes back only when shouldShowAddButton is
        // true, and the enter-merge button only when there are at least two items.
        override fun onDestroyActionMode(mode: ActionMode) {
            inMergeMode = false
            
            clearSelection()
            
            actionMode = null
            
            showDeleteButtonInCell = true
            
            if (shouldShowAddButton) addButton.visibility = View.VISIBLE
            updateEnterMergeModeEnabled()
            mergeModeBar.visibility = View.GONE
            
            recyclerViewAdapter.notifyItemRangeChanged(0, filteredValues.size)
        }
    }
    
    /**
     * Item count comes from filteredValues, and all binding is done by the holder.
     */
    private val recyclerViewAdapter = object : RecyclerView.Adapter<ManagePickListCellViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ManagePickListCellViewHolder {
            return getNewViewHolder(parent)
        }
        
        override fun onBindViewHolder(holder: ManagePickListCellViewHolder, position: Int) {
            holder.bind(position)
        }
        
        override fun getItemCount(): Int {
            return filteredValues.size
        }
    }
    
    /**
     * Inner so it can read filteredValues, selectedValues, inMergeMode and showDeleteButtonInCell
     * from the fragment directly.
     */
    open inner class ManagePickListCellViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val checkBoxImageView: ImageView = itemView.findViewById(R.id.checkBoxImageView)
        val displayNameTextView: TextView = itemView.findViewById(android.R.id.text1)
        val numUsedTextView: TextView = itemView.findViewById(android.R.id.text2)
        val deleteButton: ImageButton = itemView.findViewById(R.id.deleteButton)
        
        /**
         * The click listeners capture the position and item at bind time. The checkmark shows only
         * in merge mode, the activated state follows the selection, and the usage count is queried
         * from the database on every bind.
         */
        open fun bind(position: Int) {
            val lookupItem = filteredValues[position]
            
            displayNameTextView.text = lookupItem.displayName
            
            val isItemChecked = selectedValues.contains(lookupItem)
            
            if (isItemChecked) checkBoxImageView.setImageResource(R.drawable.ic_check_circle_24px)
            else checkBoxImageView.setImageResource(R.drawable.ic_radio_button_unchecked_24px)
            
            if (inMergeMode) checkBoxImageView.visibility = View.VISIBLE
            else checkBoxImageView.visibility = View.GONE
            
            itemView.isActivated = isItemChecked
            
            itemView.setOnClickListener {
                onItemClick(position, lookupItem)
            }
            
            itemView.setOnLongClickListener {
                onItemLongClick(position, lookupItem)
                
                return@setOnLongClickListener true
            }
            
            val num_uses = database.countUsage(lookupItem)
            
            numUsedTextView.text = num_uses.toString() + ""
            
            if (showDeleteButtonInCell) deleteButton.visibility = View.VISIBLE
            else deleteButton.visibility = View.GONE
            
            deleteButton.setOnClickListener {
                onDeleteClick(position, lookupItem)
            }
        }
    }
    
    /**
     * Public entry point for callers outside the fragment; it simply reruns reloadData.
     */
    fun reloadRecyclerViewData() {
        reloadData()
    }

    
    /**
     * Compares generatedSortName with AlphaNumComparator; it is used both for the non-matching
     * part of reloadData and for the merge dialog order.
     */
    private val lookUpItemSortNameSorter = object : Comparator<LookUpItem> {
        private val mAlphaNumComparator = AlphaNumComparator()
        
        override fun compare(lookUpItem1: LookUpItem, lookUpItem2: LookUpItem): Int {
            return mAlphaNumComparator.compare(lookUpItem1.generatedSortName, lookUpItem2.generatedSortName)
        }
    }
    
    /**
     * The fetch is asynchronous and all the work happens in onDidFetchLookupItems. It clears the
     * search and rebuilds allValues: items named in mExistingValues come first in set order, then
     * the rest sorted by sort name. It then refilters, scrolls to scrollToItem once and refreshes
     * the enter-merge button.
     */
    fun reloadData() {
        database.getLookupItems(managePickListInfo.lookupItemClass, object : Database.OnLookupItemFetchListener {
            override fun onWillFetchLookupItems() { }

            override fun onDidFetchLookupItems(items: Set<LookUpItem>) {
                clearSearch()

                val fetchedValues: MutableList<LookUpItem> = mutableListOf()
                fetchedValues.addAll(items)

                val validItems = fetchedValues.filter { mExistingValues.contains(it.displayName) }

                val orphanedItems = fetchedValues.filterNot { mExistingValues.contains(it.displayName) }
                Collections.sort(orphanedItems, lookUpItemSortNameSorter)

                allValues = mutableListOf()
                allValues.addAll(validItems)
                allValues.addAll(orphanedItems)

                allValues.removeAll { it == null }
                updateFilteredValues(query)
                
                if (scrollToItem != null) {
                    for (i in 0 until filteredValues.size) {
                        val item = filteredValues[i]
                        
                        if (item.displayName == scrollToItem) {
                            recyclerView.scrollToPosition(i)
                            break
                        }
                    }
                    
                    scrollToItem = null
                }

                updateEnterMergeModeEnabled()
            }
        })
    }
    
    /**
     * Shared by the confirm dialog and the bindListener call in onCreate. Positive takes and
     * clears the pending list, falling back to empty when it is null, deletes those items
     * asynchronously behind a progress dialog, then records the edit and reloads. The other two
     * buttons only drop the pending list.
     */
    private val removeObsoleteLookupItemsListener = object : ThreeButtonDialogFragment.OnButtonClickListener {
        override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
            val obsoleteLookupItems = ListUtils.emptyIfNull(mObsoleteLookupItems)
            
            mObsoleteLookupItems = null
            
            OldProgressDialogFragment.newInstance(null, "Working...").show(childFragmentManager, "loadingtagje")
            database.deleteLookupItems(managePickListInfo.lookupItemClass, obsoleteLookupItems) {
                (childFragmentManager.findFragmentByTag("loadingtagje") as OldProgressDialogFragment?)?.dismiss()
                mDidEditData = true
                saveActivityResult()
                reloadRecyclerViewData()
            }
        }
        
        override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment) {
            mObsoleteLookupItems = null
        }
        
        override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment) {
            mObsoleteLookupItems = null
        }
    }
    
    companion object {
        private const val FRAGMENT_TAG_MERGE = "FRAGMENT_TAG_MERGE"
        /**
         * Tag under which the unused-items confirmation is shown and its listener rebound.
         */
        private const val FRAGMENT_TAG_DELETE_OBSOLETE = "FRAGMENT_TAG_DELETE_OBSOLETE"
    }
}
