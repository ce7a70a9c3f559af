/*
 * Shows a searchable list of folders in two sections and returns the folder set the user picks to
 * the caller. The Favorites section holds a fixed "No Folders" entry, single-folder favorites,
 * saved multi-level folder sets and an add button; "Other Fields" holds every other folder.
 * filterFieldsAndReloadList rebuilds the whole adapter list from getFilteredItems when the
 * activity is created, on each search edit, when a favorite is toggled and when the add-favorite
 * activity returns. Favorites are kept in Prefs, single folders as a set of identifiers and
 * multi-level sets as lists of identifiers. Row clicks store the choice in the companion field
 * that Contract.parseResult reads, then call finish().
 */
package com.renvinia.android.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.activity.RoboORMSherlockActivity
import com.renvinia.android.folder.Folder
import com.renvinia.android.roboguice.FolderProvider
import com.renvinia.android.util.InitialPadding
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.addMultiLevelFoldersSet
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.android.util.getMultiLevelFolderSets
import com.renvinia.android.util.removeMultiLevelFoldersSet
import com.renvinia.android.view.DividerItemDecoration

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder

class FolderActivity : RoboORMSherlockActivity() {

    private lateinit var prefs: Prefs
    private lateinit var folderProvider: FolderProvider

    private lateinit var addNewFavoriteFoldersActivityLauncher: ActivityResultLauncher<AddNewFavoriteFoldersActivity.ActivityInput>

    companion object {
        const val NO_FOLDERS_TITLE = "No Folders"

        // Lives in the companion object, so it is shared by every launch of this activity.
        // Contract.createIntent clears it, didSelectItem and didSelectStaticFavorite write it, and
        // Contract.parseResult reads it.
        private var PICKED_FOLDER_SET: FolderSet? = null
    }

    inner class FilteredItems(
        val filter: String,
        val favorites: List<FolderSet>,
        val multiLevel: List<FolderSet>,
        val items: List<FolderSet>,
        val combinedFavorites: List<FolderSet>
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        /**
         * Both are read by favorites, allPickItems and getFilteredItems, so they must be set
         * before any of those run later in onCreate.
         */
        folderProvider = CLZApplication.instance.folderProvider
        prefs = CLZApplication.instance.prefs

        super.onCreate(savedInstanceState)

        /**
         * Registered during onCreate, as AndroidX requires registration before the activity
         * starts. An empty result changes nothing but still reloads the list. One folder becomes a
         * single-folder favorite, and more than one is stored as a multi-level set.
         */
        addNewFavoriteFoldersActivityLauncher = registerForActivityResult(AddNewFavoriteFoldersActivity.Contract()) { output ->
            flexibleAdapter.clearSelection()

            if (output.folders.isNotEmpty()) {
                if (output.folders.size == 1) {
                    // Checked first because toggleFavorite would remove a set that is already a
                    // favorite instead of adding it.
                    if (!favorites.contains(FolderSet(output.folders))) {
                        toggleFavorite(FolderSet(output.folders))
                    }
                } else {
                    // The identifiers keep the order in which they were picked; getFolderSetFor
                    // rebuilds the set in that same order.
                    val folderIdentifiers = output.folders.map { it.folderIdentifier }
                    prefs.addMultiLevelFoldersSet(folderIdentifiers)
                }
            }
            filterFieldsAndReloadList()

            // Briefly highlight the newly added favorite and scroll to it
            recyclerView.postDelayed({
                // -1 means no row was found. The search walks the freshly rebuilt items list and
                // compares folders against the result. A negative global position means the row is
                // not in the adapter, so the search goes on.
                var selectedPosition = -1
                for (item in items) {
                    if (item is MultilevelItem) {
                        if (item.folderSet.folders == output.folders) {
                            selectedPosition = flexibleAdapter.getGlobalPositionOf(item)
                            if (selectedPosition >= 0) {
                                break
                            }
                        }
                    } else if (item is PickItemFlexibleItem) {
                        if (item.pickItem.folders == output.folders) {
                            selectedPosition = flexibleAdapter.getGlobalPositionOf(item)
                            if (selectedPosition >= 0) {
                                break
                            }
                        }
                    }
                }
                // The new row is selected, redrawn and scrolled into view, and every selection is
                // cleared 1000 ms later. For example, a row at position 5 lights up 0.5 s after
                // returning and goes dark at about 1.5 s.
                if (selectedPosition >= 0) {
                    flexibleAdapter.addSelection(selectedPosition)
                    flexibleAdapter.notifyItemChanged(selectedPosition)
                    recyclerView.scrollToPosition(selectedPosition)
                    recyclerView.postDelayed({
                        val selectedPositions = flexibleAdapter.selectedPositions
                        for (p in selectedPositions) {
                            flexibleAdapter.removeSelection(p)
                            flexibleAdapter.notifyItemChanged(p)
                        }
                    }, 1000)
                }
            }, 500)
        }

        /**
         * Slides the activity up from the bottom; finish plays the reverse.
         */
        overridePendingTransition(R.anim.activity_slide_from_bottom, R.anim.activity_stay)

        setContentView(R.layout.activity_pick_folders)

        /**
         * A touch outside the dialog window does not close it, so the only exits are a pick, back
         * or the Up arrow.
         */
        setFinishOnTouchOutside(false)

        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setTitle("Select Folder Field:")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        /**
         * Both preSelected getters return empty lists, so these lists start empty.
         */
        selectedFields.addAll(preSelectedFields)
        selectedStaticFavorites.addAll(preSelectedStaticFavorites)

        /**
         * favoritesSet is the working copy of the stored favorites: rows toggle it and
         * saveFavorites writes it back.
         */
        favoritesSet.addAll(favorites)

        recyclerView = findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 2))
        recyclerView.adapter = flexibleAdapter
        /**
         * In SINGLE mode, set below, a click toggles the row's selection, and updateItem rebinds
         * the row so it redraws.
         */
        flexibleAdapter.mItemClickListener = FlexibleAdapter.OnItemClickListener { _, position ->
            if (flexibleAdapter.mode != SelectableAdapter.Mode.IDLE) {
                flexibleAdapter.toggleSelection(position)
            }

            val item = flexibleAdapter.getItem(position) as? AbstractFlexibleItem<*>
            item?.let { flexibleAdapter.updateItem(it) }

            true
        }

        searchBar = findViewById(R.id.searchBar)
        searchBar.addTextChangedListener(object: TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            // Each edit rebuilds the whole list from the new search text.
            override fun afterTextChanged(p0: Editable?) {
                filterFieldsAndReloadList()
            }
        })
        searchBar.setSingleLine()

        /**
         * The first build has to come after searchBar is assigned, because getFilteredItems reads
         * its text.
         */
        filterFieldsAndReloadList()

        flexibleAdapter.mode = SelectableAdapter.Mode.SINGLE

        /**
         * The root is padded by the system-bar top inset and the list by the bottom inset. With
         * clipToPadding off, rows scroll through the bottom padding instead of being cut at it.
         */
        findViewById<View>(R.id.coordinatorLayout).doOnApplyWindowInsetsPadding { view, windowInsets, initialPadding ->
            val inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(top = initialPadding.top + inset.top)
        }
        recyclerView.clipToPadding = false
        recyclerView.doOnApplyWindowInsetsPadding { view, windowInsets, initialPadding ->
            val inset = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.updatePadding(bottom = initialPadding.bottom + inset.bottom)
        }
    }

    /**
     * Built once on first use: one single-folder FolderSet per folder from allFolders. Folder
     * changes after that are not reflected while the activity lives.
     */
    val allPickItems: List<FolderSet> by lazy {
        folderProvider.allFolders.map {
            FolderSet(listOf(it))
        }
    }

    /**
     * Row order is: header, static favorites, combined favorites, the add button, the second
     * header, then non-favorites. Static favorites are never filtered by the search text. A
     * combined favorite with more than one folder gets a MultilevelItem. Any other, including a
     * stored multi-level set that now resolves to one folder or none, gets a plain row.
     */
    private fun filterFieldsAndReloadList() {
        val filteredItems = getFilteredItems()
        items = ArrayList()
        items.add(HeaderItem("Favorites"))
        staticFavorites.forEach {
            items.add(StaticFavoriteItem(it))
        }
        for (favorite in filteredItems.combinedFavorites) {
            if (favorite.folders.size > 1) {
                items.add(MultilevelItem(favorite))
            } else {
                items.add(PickItemFlexibleItem(favorite))
            }
        }
        items.add(AddNewFavoriteItem())

        items.add(HeaderItem("Other Fields"))
        filteredItems.items.forEach {
            items.add(PickItemFlexibleItem(it))
        }

        flexibleAdapter.updateDataSet(items, true)
    }

    private fun addNewFavoriteButtonPushed() {
        addNewFavoriteFoldersActivityLauncher.launch(AddNewFavoriteFoldersActivity.ActivityInput())
    }

    /**
     * Removes the set from Prefs and drops its row in place without rebuilding the list. Other
     * rows keep their positions, apart from the shift that the removal causes.
     */
    private fun deleteMultiLevelFolderSet(item: MultilevelItem, set: FolderSet) {
        prefs.removeMultiLevelFoldersSet(set.identifiers)
        val globalPositionOf = flexibleAdapter.getGlobalPositionOf(item)
        flexibleAdapter.removeItem(globalPositionOf)
    }

    /**
     * Search text and titles pass through the same normalizer, so matching is a substring test on
     * normalized forms. An empty search matches every folder, because any string contains the
     * empty string. Favorites and non-favorites come from the title-sorted list, so both stay in
     * that order. The multi-level sets go through the same test and are then merged with the
     * favorites, and the merged list is sorted by title.
     */
    private fun getFilteredItems(): FilteredItems {
        val filter = CLZStringUtils.normalizeForSearchingAndSortingNotNull(searchBar.text.toString())

        val itemsFiltered = allPickItems.filter {
            val normalizedTitle = CLZStringUtils.normalizeForSearchingAndSortingNotNull(it.title)
            normalizedTitle.contains(filter)
        }
        val items = itemsFiltered.sortedBy {
            CLZStringUtils.normalizeForSearchingAndSortingNotNull(it.title)
        }

        val favoriteItems = mutableListOf<FolderSet>()
        for (item in items) {
            if (favoritesSet.contains(item)) {
                favoriteItems.add(item)
            }
        }

        // Each stored identifier list is resolved against folderProvider on every reload.
        val multiLevelFolderSets = prefs.getMultiLevelFolderSets().map {
            getFolderSetFor(it)
        }

        val filteredMultiLevelFolderSets = mutableListOf<FolderSet>()
        multiLevelFolderSets.forEach {
            val normalizedTitle = CLZStringUtils.normalizeForSearchingAndSortingNotNull(it.title)
            if (normalizedTitle.contains(filter)) {
                filteredMultiLevelFolderSets.add(it)
            }
        }

        val nonFavorites = mutableListOf<FolderSet>()
        for (item in items) {
            if (!favoriteItems.contains(item)) {
                nonFavorites.add(item)
            }
        }

        val combinedFavorites = mutableListOf<FolderSet>()
        combinedFavorites.addAll(favoriteItems)
        combinedFavorites.addAll(filteredMultiLevelFolderSets)

        return FilteredItems(filter, favoriteItems, filteredMultiLevelFolderSets, nonFavorites, combinedFavorites.sortedBy { it.title })
    }

    /**
     * Identifiers that no longer resolve to a folder are skipped, so the set can be shorter than
     * the stored list. For example, ids [a, b, c] with b gone give a set of two folders.
     */
    private fun getFolderSetFor(folderIds: List<String>): FolderSet {
        val folders = mutableListOf<Folder>()
        folderIds.forEach {
            val folder = folderProvider.getFolderWithIdentifier(it)
            folder?.let { folders.add(it) }
        }
        return FolderSet(folders)
    }

    /**
     * remove returns false when the set was not present, and that case adds it, so one call flips
     * membership. The whole set is then saved.
     */
    private fun toggleFavorite(item: FolderSet) {
        if (!favoritesSet.remove(item)) {
            favoritesSet.add(item)
        }
        saveFavorites(favoritesSet)
    }

    override fun isDialogActivity(): Boolean {
        return true
    }

    private lateinit var recyclerView: RecyclerView

    private lateinit var searchBar: EditText

    private val favoritesSet = mutableSetOf<FolderSet>()

    class Contract() : ActivityResultContract<FolderActivityInput, FolderActivityOutput?>() {
        override fun createIntent(context: Context, input: FolderActivityInput): Intent {
            // The input carries nothing and is not used. Cleared on every launch so that backing
            // out returns null instead of the set picked last time.
            PICKED_FOLDER_SET = null
            return Intent(context, FolderActivity::class.java)
        }

        override fun parseResult(resultCode: Int, intent: Intent?): FolderActivityOutput? {
            // The result never comes from the Intent or resultCode; it is whatever
            // PICKED_FOLDER_SET holds when the activity closes. A pick sets it just before
            // finish(). Leaving with back or Up returns null.
            return PICKED_FOLDER_SET?.let { FolderActivityOutput(it) }
       }
    }

    /**
     * Created empty so onCreate can attach it to the list; its rows arrive through updateDataSet.
     */
    private val flexibleAdapter = FlexibleAdapter<AbstractFlexibleItem<*>>(mutableListOf())

    /**
     * Replaced with a new list on every reload. The add-favorite callback searches it to find the
     * row it just added.
     */
    private var items = mutableListOf<AbstractFlexibleItem<*>>()

    class FolderActivityInput

    class FolderActivityOutput(val folderSet: FolderSet)

    /**
     * Toggled by didSelectItem and read through getSelectedFields when a pick row binds.
     */
    private val selectedFields = mutableListOf<FolderSet>()
    private val selectedStaticFavorites = mutableListOf<String>()

    /**
     * Recomputed on each access. The stored identifiers are looked up with the most popular
     * folders' identifiers passed along. Only folders in allFolders whose identifier is stored are
     * kept, so the result follows allFolders order and unknown identifiers drop out.
     */
    val favorites: List<FolderSet>
        get() {
            val prefs = prefs
            val mostPopularFolders = folderProvider.mostPopularFolders.map {
                it.folderIdentifier
            }
            val favoritesSetStrings = prefs.getFolderFavorites(mostPopularFolders.toSet())

            val folders = folderProvider.allFolders.filter {
                favoritesSetStrings.contains(it.identifier)
            }

            return folders.map {
                FolderSet(listOf(it))
            }
        }

    val overrideLeftIconImageResource: Int?
        get() = R.drawable.ic_folder_open

    val preSelectedFields: List<FolderSet>
        get() {
            return listOf()
        }

    val preSelectedStaticFavorites: List<String>
        get() {
            return listOf()
        }

    /**
     * Sets the result for Contract.parseResult before finish(), so the caller gets this set.
     */
    fun didSelectItem(item: FolderSet) {
        if (!selectedFields.remove(item)) {
            selectedFields.add(item)
        }

        PICKED_FOLDER_SET = item
        finish()
    }

    /**
     * The name is not used. Picking this entry returns an empty FolderSet, which the caller can
     * tell apart from the null that backing out gives.
     */
    fun didSelectStaticFavorite(item: String?) {
        PICKED_FOLDER_SET = FolderSet(emptyList())
        finish()
    }

    val staticFavorites: List<String> get() {
        return listOf(NO_FOLDERS_TITLE)
    }

    /**
     * Every way of leaving, including back and Up, plays the slide-down animation.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.activity_stay, R.anim.activity_slide_to_bottom)
    }

    fun isMultiSelect(): Boolean {
        return false
    }

    /**
     * The Up arrow goes through the back dispatcher, so it leaves the picked set null just as back
     * does.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressedDispatcher.onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only single-folder sets are stored here, by identifier. Multi-level sets are stored
     * separately through addMultiLevelFoldersSet and are filtered out of this save.
     */
    fun saveFavorites(favorites: Set<FolderSet>) {
        val favoriteIds = favorites.filter { it.folders.size == 1 }.map { it.folders[0].identifier }

        prefs.setFolderFavorites(favoriteIds.toSet())
    }

    /**
     * Row for one FolderSet. Equality is by identity, so two rows with equal sets stay distinct to
     * the adapter, and getGlobalPositionOf finds this exact instance.
     */
    private inner class PickItemFlexibleItem(val pickItem: FolderSet) : AbstractFlexibleItem<PickItemViewHolder>() {

        /**
         * Replaces the view type FlexibleAdapter would take from the layout. StaticFavoriteItem
         * uses the same layout but returns a different value, so the two row kinds get separate
         * holder types when views are recycled.
         */
        override fun getItemViewType(): Int {
            return 7
        }

        override fun getLayoutRes(): Int {
            return R.layout.select_edit_field_cell
        }

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): PickItemViewHolder {
            return PickItemViewHolder(view, adapter)
        }

        override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: PickItemViewHolder,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            // Assigned first, because the holder's setter fills in the title, the favorite
            // button's click handler and its icon.
            holder.pickItemFlexibleItem = this

            val contains = getSelectedFields().contains(pickItem)
            // isMultiSelect returns false, so in this activity the selection icon is hidden.
            if (isMultiSelect()) {
                if (contains) {
                    holder.selectionIcon.setImageResource(R.drawable.ic_check_circle_24px)
                } else {
                    holder.selectionIcon.setImageResource(R.drawable.ic_radio_button_unchecked_24px)
                }

                holder.selectionIcon.visibility = View.VISIBLE
            } else {
                holder.selectionIcon.visibility = View.GONE
            }

            // overrideLeftIconImageResource returns the folder icon, so the left icon is shown.
            val resource = overrideLeftIconImageResource
            if (resource != null) {
                holder.cellIcon.setImageResource(resource)
                holder.cellIcon.visibility = View.VISIBLE
            } else {
                holder.cellIcon.visibility = View.GONE
            }
        }

        override fun equals(other: Any?): Boolean {
            return this === other
        }
    }

    fun getSelectedFields(): List<FolderSet> {
        return selectedFields
    }

    fun getSelectedStaticFavorites(): List<String> {
        return selectedStaticFavorites
    }

    /**
     * Tapping the row picks its set; the separate favorite button only toggles favorite status.
     */
    private inner class PickItemViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, flexibleAdapter) {
        val selectionIcon: ImageView = itemView.findViewById(android.R.id.icon)
        val cellIcon: ImageView = itemView.findViewById(android.R.id.icon1)
        val titleEditText: TextView = itemView.findViewById(android.R.id.text1)
        val favIcon: ImageButton = itemView.findViewById(android.R.id.button1)

        /**
         * On a non-null item, the title is set and the favorite button is rewired. A tap on the
         * button flips the set in favoritesSet, saves it, updates the icon and rebuilds the list,
         * so the row moves between sections. The icon is refreshed even for null, which shows the
         * outline heart.
         */
        var pickItemFlexibleItem: PickItemFlexibleItem? = null
            set(value) {
                field = value

                value?.let {
                    titleEditText.text = it.pickItem.title

                    favIcon.setOnClickListener {
                        toggleFavorite(value.pickItem)
                        updateFavoriteIcon()
                        filterFieldsAndReloadList()
                    }
                }

                updateFavoriteIcon()
            }

        override fun onClick(view: View) {
            super.onClick(view)
            pickItemFlexibleItem?.pickItem?.let { didSelectItem(it) }
        }

        /**
         * A favorite shows the clear icon, since tapping it removes the favorite; any other set
         * shows the outline heart.
         */
        fun updateFavoriteIcon() {
            val pickItem = pickItemFlexibleItem?.pickItem

            if (pickItem != null && favoritesSet.contains(pickItem)) {
                favIcon.setImageResource(R.drawable.ic_clear)
            } else {
                favIcon.setImageResource(R.drawable.ic_favorite_border_24px)
            }
        }
    }

    /**
     * Row for a stored set of two or more folders, with a delete button instead of a favorite
     * toggle. Equality is by identity, as in the other rows.
     */
    private inner class MultilevelItem(val folderSet: FolderSet) : AbstractFlexibleItem<MultiLevelViewHolder>() {

        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun getLayoutRes(): Int {
            return R.layout.folder_picker_multi_level_cell
        }

        override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<IFlexible<*>>
        ): MultiLevelViewHolder {
            return MultiLevelViewHolder(view, adapter)
        }

        override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: MultiLevelViewHolder,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            holder.folderSet = folderSet
            holder.titleEditText.text = folderSet.title

            // Rebound on every bind, so a recycled holder's delete button acts on the item
            // currently bound to it.
            holder.deleteButton.setOnClickListener {
                deleteMultiLevelFolderSet(this, folderSet)
            }
        }
    }

    private inner class MultiLevelViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, flexibleAdapter) {
        val selectionIcon: ImageView = itemView.findViewById(android.R.id.icon)
        val titleEditText: TextView = itemView.findViewById(android.R.id.text1)
        val deleteButton: ImageButton = itemView.findViewById(R.id.deleteButton)

        /**
         * Set on bind; a row click returns this set through didSelectItem.
         */
        var folderSet: FolderSet? = null

        override fun onClick(view: View) {
            super.onClick(view)
            folderSet?.let { didSelectItem(it) }
        }
    }

    /**
     * Section title row. The layout's root view must itself be the TextView.
     */
    private inner class HeaderItem(val title: String) : AbstractFlexibleItem<HeaderViewHolder>() {

        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun getLayoutRes(): Int {
            return R.layout.view_edit_multiple_field_picker_header
        }

        override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<IFlexible<*>>
        ): HeaderViewHolder {
            return HeaderViewHolder(view, adapter)
        }

        override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>?,
            holder: HeaderViewHolder?,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            holder?.textView?.text = title
        }
    }

    private inner class HeaderViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, flexibleAdapter) {
        /**
         * The cast throws ClassCastException if the header layout's root is not a TextView.
         */
        val textView: TextView = itemView as TextView
    }

    /**
     * Row for one fixed entry such as NO_FOLDERS_TITLE. It uses the pick-row layout with the
     * favorite button hidden.
     */
    private inner class StaticFavoriteItem(val name: String) : AbstractFlexibleItem<StaticFavoriteViewHolder>() {

        override fun getItemViewType(): Int {
            return 4
        }

        override fun getLayoutRes(): Int {
            return R.layout.select_edit_field_cell
        }

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): StaticFavoriteViewHolder {
            return StaticFavoriteViewHolder(view, adapter)
        }

        override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>,
            holder: StaticFavoriteViewHolder,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            holder.title = name

            val contains = getSelectedStaticFavorites().contains(name)
            // The activated state follows selectedStaticFavorites, which starts empty here.
            holder.itemView.isActivated = contains

            if (isMultiSelect()) {
                if (contains) {
                    holder.selectionIcon.setImageResource(R.drawable.ic_check_circle_24px)
                } else {
                    holder.selectionIcon.setImageResource(R.drawable.ic_radio_button_unchecked_24px)
                }

                holder.selectionIcon.visibility = View.VISIBLE
            } else {
                holder.selectionIcon.visibility = View.GONE
            }

            val resource = overrideLeftIconImageResource
            if (resource != null) {
                holder.cellIcon.setImageResource(resource)
                holder.cellIcon.visibility = View.VISIBLE
            } else {
                holder.cellIcon.visibility = View.GONE
            }
        }

        override fun equals(other: Any?): Boolean {
            return this === other
        }
    }

    private inner class StaticFavoriteViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, flexibleAdapter) {
        val selectionIcon: ImageView = itemView.findViewById(android.R.id.icon)
        val cellIcon: ImageView = itemView.findViewById(android.R.id.icon1)
        val titleEditText: TextView = itemView.findViewById(android.R.id.text1)
        val favIcon: ImageButton = itemView.findViewById(android.R.id.button1)

        /**
         * Hides the favorite button on every assignment, because the layout is shared with pick
         * rows that do show it.
         */
        var title: String? = null
            set(value) {
                field = value

                titleEditText.text = value

                favIcon.visibility = View.GONE
            }

        override fun onClick(view: View) {
            super.onClick(view)

            // Passes the title along, although didSelectStaticFavorite returns the same empty set
            // for any title.
            didSelectStaticFavorite(title)
        }
    }

    /**
     * The button launches AddNewFavoriteFoldersActivity; the result callback registered in
     * onCreate stores whatever comes back and reloads the list.
     */
    private inner class AddNewFavoriteItem() : AbstractFlexibleItem<AddNewFavoriteViewHolder>() {

        override fun getLayoutRes(): Int {
            return R.layout.folder_add_new_favorite_button
        }

        override fun createViewHolder(
            view: View,
            adapter: FlexibleAdapter<IFlexible<*>>
        ): AddNewFavoriteViewHolder {
            return AddNewFavoriteViewHolder(view, adapter)
        }

        override fun bindViewHolder(
            adapter: FlexibleAdapter<IFlexible<*>>?,
            holder: AddNewFavoriteViewHolder,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            // Rewired on each bind so the button always goes to this activity's launcher.
            holder.addNewFavoriteButton.setOnClickListener {
                addNewFavoriteButtonPushed()
            }
        }

        override fun equals(other: Any?): Boolean {
            return this === other
        }
    }

    private inner class AddNewFavoriteViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, flexibleAdapter) {
        val addNewFavoriteButton: Button = itemView.findViewById(R.id.addNewFavoriteButton)
    }
}
