/*
 * Shows a searchable list of one class of lookup items loaded from the database, with the current
 * selection pinned on top and the remaining items sorted by generated sort name. Subclasses decide
 * what a tap does, whether checkboxes show and whether an apply button is offered. reloadData
 * fetches asynchronously and rebuilds allValues and the selection, then updateFilteredValues
 * narrows allValues by the search text into filteredValues, which the adapter and view holders
 * read by position. managePickListInfo and lookUpItemCellProvider must be assigned before
 * onViewCreated and are carried across recreation through an activity-scoped ViewModel. Closing
 * the add or edit dialog reloads the list, and the manage screen does so when it reports a change.
 */
package com.renvinia.android.lookupitempicker

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.AlphaNumComparator
import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.ManagePickListsActivity
import com.renvinia.android.database.Database
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.fragment.ManagePickListDetailFragment
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.pojo.ManagePickListInfo
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.android.view.RFastScroller
import java.util.Collections
import org.apache.commons.collections4.ListUtils

/**
 * Subclasses implement onItemClick, applyButtonPushed and the two flags; managePickListInfo is
 * read throughout onViewCreated and lookUpItemCellProvider on the first row creation, so both
 * lateinit fields must be set by then.
 */
abstract class LookUpItemPickerFragment : RoboORMSherlockFragment() {

    private lateinit var database: Database
    private lateinit var appConstants: AppConstants

    /**
     * Scoped to the activity, so it outlives this fragment's recreation and is shared with any
     * other fragment of that activity that requests MyViewModel.
     */
    private lateinit var viewModel: MyViewModel

    abstract fun applyButtonPushed()

    lateinit var managePickListInfo: ManagePickListInfo
    /**
     * One-shot display name: the next reload scrolls to the first filtered row with this name,
     * then clears it whether or not a row matched.
     */
    var scrollToItem: String? = null
    /**
     * One-shot display name: the next reload passes the first filtered row with this name to
     * onItemClick, then clears it.
     */
    var selectItem: String? = null
    private var mLookUpItemClass: Class<out LookUpItem>? = null
    /**
     * Replaced on every reload with selected items first, in selection order, followed by the
     * unselected items in sorted order.
     */
    var allValues: MutableList<LookUpItem> = ArrayList()
        private set
    /**
     * With an empty query this is the very same list object as allValues, otherwise a new list of
     * matches; adapter positions index into it.
     */
    var filteredValues: List<LookUpItem> = ArrayList()
        private set
    var valueTitle = ""
    /**
     * Matched by display name against the loaded items on the first reload only;
     * didAddPreselectedValues keeps later reloads from adding them again.
     */
    private var preselectedValues: List<String> = ArrayList()
    private var didAddPreselectedValues = false

    /**
     * Insertion order becomes the order of the top block of the list; reloadData swaps each entry
     * for the freshly loaded item with the same display name.
     */
    protected val selectedValues = LinkedHashSet<LookUpItem>()

    abstract val shouldShowApplyButton: Boolean

    private var searchView: SearchView? = null
    private lateinit var mRecyclerView: RecyclerView
    lateinit var lookUpItemCellProvider : LookUpItemCellProvider

    abstract val shouldShowCheckBoxesInCells: Boolean

    private lateinit var addButton: Button
    private lateinit var addButtonContainer: FrameLayout
    private lateinit var manageButton: Button
    private lateinit var manageButtonContainer: FrameLayout

    /**
     * Launchers have to be registered before the fragment is started, hence a property
     * initializer; the list reloads only when the result reports an update.
     */
    private val managePickListsActivityLauncher = registerForActivityResult(ManagePickListsActivity.Contract()) { updated ->
        if (updated) {
            reloadData()
        }
    }

    /**
     * Takes effect only if called before the first reload finishes, because preselection is
     * applied once.
     */
    fun setPreselectedValues(preselectedValues: List<String>) {
        this.preselectedValues = preselectedValues
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        database = CLZApplication.instance.database
        appConstants = CLZApplication.instance.appConstants

        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(requireActivity()).get(MyViewModel::class.java)

        // Only on recreation are the lateinit fields restored from the ViewModel; when it holds
        // null, the matching field stays unset.
        if (savedInstanceState != null) {
            viewModel.managePickListInfo?.let {
                managePickListInfo = it
            }
            viewModel.lookUpItemCellProvider?.let {
                lookUpItemCellProvider = it
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_lookupitempicker, container, false)

        return rootView
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Refreshed on every save so that a recreated fragment finds the current values in
        // onCreate.
        viewModel.managePickListInfo = managePickListInfo
        viewModel.lookUpItemCellProvider = lookUpItemCellProvider
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchView = view.findViewById(R.id.searchView) as SearchView?
        mRecyclerView = view.findViewById(R.id.recyclerView) as RecyclerView

        // The layout may lack a search view, so every later use of it is null-safe.
        if (searchView != null) {
            searchView?.setIconifiedByDefault(false)
            searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                override fun onQueryTextChange(s: String): Boolean {
                    // Filters on every text change; returning false leaves the search view's
                    // default handling in place.
                    updateFilteredValues(s)
                    return false
                }
            })
        }

        mRecyclerView.setLayoutManager(LinearLayoutManager(view.context, RecyclerView.VERTICAL, false))
        mRecyclerView.setAdapter(recyclerViewAdapter)

        val dividerItemDecoration = DividerItemDecoration(view.context, RecyclerView.VERTICAL, 2)
        mRecyclerView.addItemDecoration(dividerItemDecoration)

        val paintColor = ContextCompat.getColor(view.context, R.color.textColorSecondary)
        val paintColorClicked = ContextCompat.getColor(view.context, R.color.colorPrimary)
        RFastScroller(mRecyclerView, paintColor, paintColorClicked)

        addButton = view.findViewById(R.id.addButton) as Button
        addButton.setOnClickListener { }

        manageButtonContainer = view.findViewById(R.id.manageButtonContainer) as FrameLayout
        manageButton = view.findViewById(R.id.manageButton) as Button
        manageButton.setText("Manage " + managePickListInfo.titlePlural)
        manageButton.setOnClickListener {
            managePickListsActivityLauncher.launch(ManagePickListsActivity.ManagePickListsActivityInput(appConstants.getManagePickListsActivityClass(), managePickListInfo))
        }

        addButton.setText("New " + managePickListInfo.title)
        addButton.setOnClickListener { showAddLookUpItemDialog() }

        addButtonContainer = view.findViewById(R.id.addButtonContainer) as FrameLayout
        // Shortens the label when it no longer fits; for example, a container measuring 200 px
        // around a button measuring 240 px gives "New", and a wider container restores the full
        // label. It only runs when the container's bounds actually changed.
        addButtonContainer.addOnLayoutChangeListener({ v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->

            if (top != oldTop || left != oldLeft || right != oldRight || bottom != oldBottom) {
                val containerWidth = addButtonContainer.measuredWidth
                val buttonWidth = addButton.measuredWidth

                if (buttonWidth >= containerWidth) {
                    addButton.setText("New")
                }
                else {
                    addButton.setText("New " + managePickListInfo.title)
                }
            }
        })

        // At this point allValues may still be empty, because the database fetch below has not
        // returned yet.
        updateFilteredValues(query)

        searchView?.let {
            val cleanedDisplayName = managePickListInfo.title.lowercase()
            it.setQueryHint("Search " + cleanedDisplayName + " list")
        }

        recyclerViewAdapter.notifyDataSetChanged()

        // Same fitting rule as the add button, falling back to "Manage" when the plural label is
        // at least as wide as its container.
        manageButtonContainer.addOnLayoutChangeListener({ v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int ->

            if (top != oldTop || left != oldLeft || right != oldRight || bottom != oldBottom) {
                val containerWidth = manageButtonContainer.measuredWidth
                val buttonWidth = manageButton.measuredWidth

                if (buttonWidth >= containerWidth) {
                    manageButton.setText("Manage")
                }
                else {
                    manageButton.setText("Manage " + managePickListInfo.titlePlural)
                }
            }
        })

        // Asynchronous: the list is only populated when onDidFetchLookupItems runs.
        reloadData()

        mRecyclerView.setClipToPadding(false)
        // Bottom padding is the view's own padding plus the system bar inset, and clipToPadding
        // false lets rows scroll into that space so the last row can rise above the bars.
        mRecyclerView.doOnApplyWindowInsetsPadding { v, windowInsets, paddingInsets ->
            v.updatePadding(bottom = paddingInsets.bottom + windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
        }
    }

    /**
     * Used by the edit dialog; it does nothing on requestClose, leaving the reload to the dialog's
     * dismiss listener.
     */
    private val managePickListDetailFragmentListener = object : ManagePickListDetailFragment.ManagePickListDetailFragmentListener {
        override fun requestClose(fragment: ManagePickListDetailFragment) {
        }
    }

    /**
     * Opens the detail dialog with no item, seeded with the current search text. When it closes or
     * is dismissed, any item it holds has its display name queued for both scrolling and
     * selection, so the next reload scrolls to it and passes it to onItemClick.
     */
    private fun showAddLookUpItemDialog() {

        val detailFragment = managePickListInfo.detailFragmentClass.newInstance() as ManagePickListDetailFragment

        // Read here, before any reload clears the search view.
        detailFragment.queryString = query
        detailFragment.setManagePickListInfo(managePickListInfo)
        detailFragment.setHideWarning(true)
        detailFragment.managePickListDetailFragmentListener = object : ManagePickListDetailFragment.ManagePickListDetailFragmentListener {
            override fun requestClose(fragment: ManagePickListDetailFragment) {
                detailFragment.dismiss()

                detailFragment.lookUpItem?.let { lookupItem ->
                    scrollToItem = lookupItem.displayName
                    selectItem = lookupItem.displayName
                }

                reloadData()
            }
        }
        detailFragment.setOnDismissListener {
            detailFragment.lookUpItem?.let { lookupItem ->
                scrollToItem = lookupItem.displayName
                selectItem = lookupItem.displayName
            }

            reloadData()
        }
        // Shown on the activity's fragment manager, whereas the edit dialog uses the child
        // fragment manager.
        detailFragment.show(requireActivity().supportFragmentManager, FRAGMENT_TAG_ADD_LOOKUPITEM)
    }

    /**
     * Opens the detail dialog for an existing item; on dismiss it scrolls back using the display
     * name of the item passed in, read at dismiss time, provided the dialog still holds an item.
     */
    private fun editLookUpItem(lookUpItem: LookUpItem) {
        val detailFragment = managePickListInfo.detailFragmentClass.newInstance() as ManagePickListDetailFragment

        detailFragment.lookUpItem = lookUpItem
        detailFragment.setManagePickListInfo(managePickListInfo)
        detailFragment.managePickListDetailFragmentListener = managePickListDetailFragmentListener
        detailFragment.setOnDismissListener {
            detailFragment.lookUpItem?.let {
                scrollToItem = lookUpItem.displayName
            }

            reloadData()
        }
        detailFragment.show(childFragmentManager, FRAGMENT_TAG_EDIT_LOOKUPITEM)
    }

    /**
     * Fetches all items of the picker's class and rebuilds allValues, selectedValues and
     * filteredValues in the callback, then consumes any pending scroll or select request.
     */
    fun reloadData() {

        database.getLookupItems(managePickListInfo.lookupItemClass, object : Database.OnLookupItemFetchListener {
            override fun onWillFetchLookupItems() {
            }

            override fun onDidFetchLookupItems(items: Set<out LookUpItem>) {
                // Clearing the search text without submitting it means the rebuilt list below is
                // filtered with an empty query and shown in full.
                searchView?.setQuery("", false)

                val rawValues = ArrayList<LookUpItem>(items)

                if (didAddPreselectedValues == false) {
                    didAddPreselectedValues = true
                    for (preselectedValue in preselectedValues) {
                        // Only the first loaded item with a matching display name is selected;
                        // names with no match are ignored.
                        rawValues.firstOrNull { rawValue -> rawValue.displayName == preselectedValue }
                                ?.let {
                                    selectedValues.add(it)
                                }
                    }
                }

                // Re-binds selections to the newly loaded objects by display name and drops those
                // that no longer exist. Example: selected Red and Blue, loaded Blue and Green, so
                // only the new Blue stays selected.
                val newSelectedItems = LinkedHashSet<LookUpItem>()
                for (selection in selectedValues) {
                    val firstMatching = rawValues.firstOrNull { rawValue -> selection.displayName == rawValue.displayName }
                    if (firstMatching != null) {
                        newSelectedItems.add(firstMatching)
                    }
                }
                selectedValues.clear()
                selectedValues.addAll(newSelectedItems)

                // Membership uses LookUpItem equality against the re-bound set; filter returns a
                // new list, which is then sorted in place.
                val unselectedValues = rawValues.filter { rawValue -> selectedValues.contains(rawValue) == false }
                // Unselected items are ordered by generatedSortName through AlphaNumComparator;
                // selected items keep their selection order instead.
                Collections.sort(unselectedValues, object:Comparator<LookUpItem> {
                    private val mAlphaNumComparator = AlphaNumComparator()

                    override fun compare(lhs: LookUpItem, rhs: LookUpItem): Int {
                        val lhsName = lhs.generatedSortName
                        val rhsName = rhs.generatedSortName

                        return mAlphaNumComparator.compare(lhsName, rhsName)
                    }
                })

                // A fresh list, so any filteredValues still pointing at the previous allValues is
                // not modified.
                allValues = ArrayList<LookUpItem>()
                allValues.addAll(selectedValues)
                allValues.addAll(unselectedValues)

                allValues.removeAll { it == null }

                // The query is empty after the clear above, so filteredValues becomes allValues
                // and the adapter is notified before positions are searched below.
                updateFilteredValues(query)

                // Linear search over the filtered rows; the index found is the adapter position
                // passed to scrollToPosition.
                scrollToItem?.let { scrollToItem ->

                    for (i in 0..filteredValues.size-1) {
                        val lookUpItem = filteredValues.get(i)
                        if (lookUpItem.displayName == scrollToItem) {
                            mRecyclerView.scrollToPosition(i)
                            break
                        }
                    }

                    this@LookUpItemPickerFragment.scrollToItem = null
                }

                // The position passed to onItemClick indexes filteredValues, matching what a tap
                // on that row would pass.
                selectItem?.let { selectItem ->

                    for (i in 0..filteredValues.size-1) {
                        val lookUpItem = filteredValues.get(i)
                        if (lookUpItem.displayName == selectItem) {
                            onItemClick(i, lookUpItem)
                            break
                        }
                    }

                    this@LookUpItemPickerFragment.selectItem = null
                }
            }
        })
    }

    /**
     * An empty query shows allValues itself. Otherwise the query is normalized and an item is kept
     * when its normalizedDisplayName contains that text, with a null name treated as "". Example:
     * rows Red, Green and Blue with a normalized query of "re" keep Red and Green at positions 0
     * and 1.
     */
    private fun updateFilteredValues(query: String) {
        if (TextUtils.isEmpty(query)) {
            filteredValues = this@LookUpItemPickerFragment.allValues
            recyclerViewAdapter.notifyDataSetChanged()
        }
        else {
            val q = CLZStringUtils.normalizeForSearchingAndSortingNotNull(query)
            val newFilteredValues = ArrayList<LookUpItem>()
            for (lookUpItem in ListUtils.emptyIfNull(this@LookUpItemPickerFragment.allValues)) {
                val normalizedDisplayName = lookUpItem.normalizedDisplayName ?: ""

                if (normalizedDisplayName.contains(q)) {
                    newFilteredValues.add(lookUpItem)
                }
            }
            filteredValues = newFilteredValues
            recyclerViewAdapter.notifyDataSetChanged()
        }
    }

    abstract fun onItemClick(position: Int, lookUpItem: LookUpItem)

    /**
     * Current text of the search view, or "" when there is no search view or no text.
     */
    val query: String
        get() {
            val q= searchView
            if (q != null && q.query != null) {
                return q.query.toString()
            }
            return ""
        }

    /**
     * Row count comes from filteredValues, and rows are created by lookUpItemCellProvider, which
     * must be set before the list first lays out.
     */
    val recyclerViewAdapter = object : RecyclerView.Adapter<LookUpItemViewHolder>() {

        override fun getItemCount(): Int {
            return filteredValues.size
        }

        override fun onBindViewHolder(holder: LookUpItemViewHolder, position: Int) {
            holder.bind(position, this@LookUpItemPickerFragment)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LookUpItemViewHolder {
            return lookUpItemCellProvider.getNewViewHolder(parent)
        }
    }

    /**
     * The row layout must contain text1, text2, checkBoxImageView and editButton, because the
     * casts in these initializers fail otherwise.
     */
    open class LookUpItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val mTextView = view.findViewById(android.R.id.text1) as TextView
        val mUsageView = view.findViewById(android.R.id.text2) as TextView
        val checkBoxImageView = view.findViewById(R.id.checkBoxImageView) as ImageView
        val editButton = view.findViewById(R.id.editButton) as ImageButton

        /**
         * The click handler captures the position and item at bind time, so it stays correct only
         * until the next notifyDataSetChanged rebinds the row.
         */
        open fun bind(position: Int, lookUpItemPickerFragment: LookUpItemPickerFragment) {
            val lookUpItem = lookUpItemPickerFragment.filteredValues.get(position)
            mTextView.setText(lookUpItem.getDisplayName())

            // The checkbox image tracks selection even when the checkbox is hidden.
            if (lookUpItemPickerFragment.selectedValues.contains(lookUpItem)) {
                checkBoxImageView.setImageResource(R.drawable.ic_checkbox_checked24)
            }
            else {
                checkBoxImageView.setImageResource(R.drawable.ic_checkbox_unchecked24)
            }

            if (lookUpItemPickerFragment.shouldShowCheckBoxesInCells) {
                checkBoxImageView.visibility = View.VISIBLE
            }
            else {
                checkBoxImageView.visibility = View.GONE
            }

            itemView.setOnClickListener { lookUpItemPickerFragment.onItemClick(position, lookUpItem) }

            // The usage count is queried from the database each time the row is bound.
            mUsageView.setText("" + lookUpItemPickerFragment.database.countUsage(lookUpItem))

            // Hidden for every row, so the edit handler set below cannot be reached through this
            // holder unless a subclass shows the button.
            editButton.visibility = View.GONE
            editButton.setOnClickListener { v -> lookUpItemPickerFragment.editLookUpItem(lookUpItem) }
        }
    }

    /**
     * Inflates the standard picker row layout into the base view holder.
     */
    class DefaultLookUpItemCellProvider : LookUpItemCellProvider {
        override fun getNewViewHolder(parent: ViewGroup): LookUpItemViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.lookupitempicker_listitem, parent, false)
            val viewHolder = LookUpItemViewHolder(itemView)
            return viewHolder
        }
    }

    interface LookUpItemCellProvider {
        fun getNewViewHolder(parent: ViewGroup): LookUpItemViewHolder
    }

    /**
     * Holds the two values that onCreate restores after recreation; they live only as long as the
     * activity's ViewModel store.
     */
    class MyViewModel : ViewModel() {
        var managePickListInfo: ManagePickListInfo? = null
        var lookUpItemCellProvider: LookUpItemCellProvider? = null
    }

    /**
     * Tags under which the add and edit dialogs are shown.
     */
    companion object {
        private val FRAGMENT_TAG_ADD_LOOKUPITEM = "FRAGMENT_TAG_ADD_LOOKUPITEM"
        private val FRAGMENT_TAG_EDIT_LOOKUPITEM = "FRAGMENT_TAG_EDIT_LOOKUPITEM"
    }
}
