/*
 * Shows a searchable list of pick items in two sections, "Favorites" and "Other Fields", and
 * tracks which items the user has selected or marked as favorite. The abstract members supply the
 * items, the fixed named favorites, the preselection and favorite storage. Each rebuild runs the
 * search text through getFilteredItems, wraps the results and headers as adapter rows, and
 * replaces the adapter's data set. Row clicks update selectedFields through didSelectItem. A row's
 * heart button changes favoritesSet, saves it, and moves that row into its new section without
 * rebuilding the list.
 */
package com.renvinia.android.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.util.ChangedTextWatcher
import com.renvinia.android.view.ClearableEditText
import com.renvinia.android.view.DividerItemDecoration

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.ExpandableViewHolder

/**
 * Subclasses supply data and settings through the abstract members and can react to taps by
 * overriding didSelectItem or didSelectStaticFavorite.
 */
abstract class PickerWithFavoritesFragment< PickItem : IPickItem> : RoboORMSherlockFragment() {

    private lateinit var searchBar: ClearableEditText
    protected lateinit var recyclerView: RecyclerView

    /**
     * Holds favorites in memory. Filled from getFavorites in onCreate, changed only by
     * toggleFavorite, and written back through saveFavorites after every toggle.
     */
    private val favoritesSet = mutableSetOf<PickItem>()

    /**
     * Current selection, seeded from preSelectedFields. didSelectItem adds or removes entries, and
     * row binding reads it to set the activated state and check icon.
     */
    val selectedFields = mutableListOf<PickItem>()
    val selectedStaticFavorites = mutableListOf<String>()

    abstract val staticFavorites: List<String>
    abstract fun getAllPickItems(): List<PickItem>
    abstract val isMultiSelect: Boolean
    abstract val preSelectedStaticFavorites: List<String>

    abstract val preSelectedFields: List<PickItem>

    abstract fun getFavorites(): List<PickItem>
    abstract fun saveFavorites(items: Set<PickItem>)
    abstract val overrideLeftIconImageResource: Int?

    private val flexibleAdapter = FlexibleAdapter(mutableListOf<IFlexible<*>>())

    private var didLoadInitially = false

    /**
     * Rebuilds the whole list on every text change so the sections always match the current search
     * text.
     */
    private val changedTextWatcher = object : ChangedTextWatcher() {
        override fun textDidChange(text: String) {
            filterFieldsAndReloadList()
        }
    }

    /**
     * onCreate runs before onViewCreated, so the selection and favoritesSet are loaded before the
     * first list build reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        selectedFields.addAll(preSelectedFields)
        selectedStaticFavorites.addAll(preSelectedStaticFavorites)

        setHasOptionsMenu(true)

        favoritesSet.addAll(getFavorites())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_edit_multiple_pick_fields, container, false)
    }

    /**
     * The watcher is attached only while the fragment is resumed, so edits made while paused start
     * no rebuild. searchBar is assigned in onViewCreated, which comes before onResume.
     */
    override fun onPause() {
        super.onPause()

        searchBar.removeTextChangedListener(changedTextWatcher)
    }

    override fun onResume() {
        super.onResume()

        searchBar.addTextChangedListener(changedTextWatcher)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        searchBar = view.findViewById(R.id.searchBar)
        searchBar.setSingleLine()

        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(DividerItemDecoration(
                context,
                1,
                2
        ))
        recyclerView.adapter = flexibleAdapter

        // Rebinds the tapped row through updateItem so its activated state and icons reflect the
        // current selection. The listener returns true for every tap.
        flexibleAdapter.mItemClickListener = FlexibleAdapter.OnItemClickListener { view, position ->
            if (flexibleAdapter.mode != 0) { // A selection mode is active
                flexibleAdapter.toggleSelection(position)
            }
            val flexible = flexibleAdapter.getItem(position) as AbstractFlexibleItem<RecyclerView.ViewHolder>?
            if (flexible != null) {
                flexibleAdapter.updateItem(flexible)
            }
            true
        }

        // The adapter is a field, so it keeps its rows when the view is recreated. Only the first
        // onViewCreated builds the list; later changes come from the search watcher.
        if (!didLoadInitially) {
            didLoadInitially = true
            filterFieldsAndReloadList()
        }

    }

    /**
     * Toggles membership: a tap on a selected item removes it, and a tap on any other item adds
     * it. This toggling also happens when isMultiSelect is false. A null item is ignored.
     */
    open fun didSelectItem(item: PickItem?) {
        if (item != null) {
            if (!selectedFields.remove(item)) {
                selectedFields.add(item)
            }
        }
    }

    /**
     * Does nothing in this class. Subclasses override it to react to taps on static favorite rows.
     */
    open fun didSelectStaticFavorite(favoriteName: String?) {}

    /**
     * Row order is the "Favorites" header, every static favorite (these ignore the search text),
     * matching favorite items, the "Other Fields" header, then the other matches. The
     * favorite-move indices in PickItemViewHolder depend on this order.
     */
    private fun filterFieldsAndReloadList() {
        val filteredItems = getFilteredItems()

        val newData = mutableListOf<IFlexible<*>>()

        newData.add(HeaderItem("Favorites"))
        for (favorite in staticFavorites) {
            newData.add(StaticFavoriteItem(favorite))
        }
        for (item in filteredItems.favorites) {
            newData.add(PickItemFlexibleItem(item))
        }

        newData.add(HeaderItem("Other Fields"))
        for (item in filteredItems.items) {
            newData.add(PickItemFlexibleItem(item))
        }

        flexibleAdapter.updateDataSet(newData, true)

    }

    /**
     * Keeps items whose normalized title contains the normalized search text, sorted by normalized
     * title. The list is then split by favoritesSet, and both parts keep the sorted order. For
     * example, if "Date" and "Artist" match and only "Date" is a favorite, favorites is [Date] and
     * items is [Artist].
     */
    private fun getFilteredItems(): FilteredItems {
        val filter = CLZStringUtils.normalizeForSearchingAndSortingNotNull(searchBar.text.toString())

        val fields = getAllPickItems()
        val filteredFields = fields
                .filter { CLZStringUtils.normalizeForSearchingAndSortingNotNull(it.title).contains(filter) }
                .sortedBy { CLZStringUtils.normalizeForSearchingAndSortingNotNull(it.title) }

        val favorites = filteredFields.filter { favoritesSet.contains(it) }
        // Membership uses PickItem equality, so each item falls into exactly one of the two lists.
        val items = filteredFields.filter { !favorites.contains(it)}

        return FilteredItems(filter, favorites, items)
    }

    /**
     * Removes the item if it was a favorite, otherwise adds it, then saves the whole set.
     */
    private fun toggleFavorite(item: PickItem) {
        if (!favoritesSet.remove(item)) {
            favoritesSet.add(item)
        }

        saveFavorites(favoritesSet)

    }

    /**
     * Wraps one PickItem as an adapter row and binds its selection state and icons to the shared
     * view holder.
     */
    private inner class PickItemFlexibleItem(val pickItem: PickItem) : AbstractFlexibleItem<PickItemViewHolder>() {

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: PickItemViewHolder, position: Int, payloads: MutableList<Any>?) {
            holder.pickItemFlexibleItem = this

            val isSelected = selectedFields.contains(pickItem)
            // The activated state follows selectedFields on every bind, so a rebind after a
            // selection change updates the highlight.
            holder.itemView.isActivated = isSelected

            if (isMultiSelect) {
                if (isSelected) {
                    holder.selectionIcon.setImageResource(R.drawable.ic_check_circle_24px)
                } else {
                    holder.selectionIcon.setImageResource(R.drawable.ic_radio_button_unchecked_24px)
                }
                holder.selectionIcon.setVisibility(View.VISIBLE)
            } else {
                holder.selectionIcon.visibility = View.GONE
            }

            val overrideIconResource = overrideLeftIconImageResource
            if (overrideIconResource != null) {
                holder.cellIcon.setImageResource(overrideIconResource)
                holder.cellIcon.visibility = View.VISIBLE
            } else {
                holder.cellIcon.visibility = View.GONE
            }
        }


        /**
         * Uses identity equality, so a wrapper matches only itself, even when two wrappers hold
         * the same PickItem.
         */
        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): PickItemViewHolder {
            return PickItemViewHolder(view!!, adapter)
        }

        override fun getItemViewType(): Int {
            return 7
        }

        override fun getLayoutRes(): Int {
            return R.layout.select_edit_field_cell
        }

    }

    /**
     * Looks up the title, both icons and the favorite button in select_edit_field_cell by the
     * android.R ids.
     */
    private inner class PickItemViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, flexibleAdapter) {

        val cellIcon: ImageView = itemView.findViewById(android.R.id.icon1)
        val selectionIcon: ImageView = itemView.findViewById(android.R.id.icon)
        val titleEditText: TextView = itemView.findViewById(android.R.id.text1)
        val favIcon: ImageButton = itemView.findViewById(android.R.id.button1)

        override fun onClick(view: View?) {
            super.onClick(view)
            didSelectItem(pickItemFlexibleItem?.pickItem)
        }

        /**
         * With no bound item, it shows the outline icon.
         */
        fun updateFavoriteIcon() {
            val item = pickItemFlexibleItem?.pickItem
            if (item != null && favoritesSet.contains(item)) {
                favIcon.setImageResource(R.drawable.ic_favorite_24px)
            } else {
                favIcon.setImageResource(R.drawable.ic_favorite_border_24px)
            }
        }

        /**
         * Assigning a row sets the title, installs the favorite-button handler for that item, and
         * refreshes the favorite icon. Assigning null only refreshes the icon.
         */
        var pickItemFlexibleItem: PickItemFlexibleItem? = null
            set(value) {
                field = value

                value?.let {

                    titleEditText.text = value.pickItem.title

                    // Toggling a favorite moves the row into its new section
                    favIcon.setOnClickListener {
                        toggleFavorite(value.pickItem)
                        updateFavoriteIcon()

                        // Filters again after the toggle, so the indices below reflect the new
                        // favorite state.
                        val fl = getFilteredItems()

                        if (favoritesSet.contains(value.pickItem)) {
                            // The target is past the first header and all static favorites. With 2
                            // static favorites and favIdx 0, the row moves to position 1 + 2 + 0 =
                            // 3.
                            val favIdx = fl.favorites.indexOf(value.pickItem)
                            if (favIdx >= 0) {
                                flexibleAdapter.moveItem(
                                    flexibleAdapter.getGlobalPositionOf(pickItemFlexibleItem),
                                    1 + staticFavorites.size + favIdx
                                )
                            }
                        } else {
                            // The target skips the first header, the static favorites, the updated
                            // favorites and the second header. With 2 static favorites, 3
                            // favorites and otherIdx 0, that is 2 + 1 + 3 + 1 + 0 = 7.
                            val otherIdx = fl.items.indexOf(value.pickItem)
                            if (otherIdx >= 0) {
                                flexibleAdapter.moveItem(
                                    flexibleAdapter.getGlobalPositionOf(pickItemFlexibleItem),
                                    staticFavorites.size + 1 + fl.favorites.size + 1 + otherIdx
                                )
                            }
                        }
                    }
                }

                updateFavoriteIcon()

            }

    }

    /**
     * A section title row. Only "Favorites" and "Other Fields" are created, and both come from
     * filterFieldsAndReloadList.
     */
    private inner class HeaderItem(val title: String) : AbstractFlexibleItem<HeaderViewHolder>() {

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: HeaderViewHolder, position: Int, payloads: MutableList<Any>?) {
            if (holder != null) {
                holder.textView.text = title
            }
        }

        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): HeaderViewHolder {
            return HeaderViewHolder(view, adapter)
        }

        override fun getLayoutRes(): Int {
            return R.layout.view_edit_multiple_field_picker_header
        }
    }

    private inner class HeaderViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, flexibleAdapter) {
        /**
         * The header layout's root view must be a TextView, or this cast throws.
         */
        val textView: TextView = itemView as TextView
    }

    /**
     * A fixed favorite identified only by its name. It uses the same cell layout as pick items,
     * and its selection state comes from selectedStaticFavorites.
     */
    private inner class StaticFavoriteItem(val name: String) : AbstractFlexibleItem<StaticFavoriteViewHolder>() {

        override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: StaticFavoriteViewHolder, position: Int, payloads: MutableList<Any>?) {
            holder.title = name

            val isSelected = selectedStaticFavorites.contains((name))
            holder.itemView.isActivated = isSelected

            if (isMultiSelect) {
                if (isSelected) {
                    holder.selectionIcon.setImageResource(R.drawable.ic_check_circle_24px)
                } else {
                    holder.selectionIcon.setImageResource(R.drawable.ic_radio_button_unchecked_24px)
                }
                holder.selectionIcon.setVisibility(View.VISIBLE)
            } else {
                holder.selectionIcon.visibility = View.GONE
            }

            val overrideIconResource = overrideLeftIconImageResource
            if (overrideIconResource != null) {
                holder.cellIcon.setImageResource(overrideIconResource)
                holder.cellIcon.visibility = View.VISIBLE
            } else {
                holder.cellIcon.visibility = View.GONE
            }
        }

        override fun equals(other: Any?): Boolean {
            return this === other
        }

        override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): StaticFavoriteViewHolder {
            return StaticFavoriteViewHolder(view!!, adapter)
        }

        override fun getItemViewType(): Int {
            return 4
        }

        override fun getLayoutRes(): Int {
            return R.layout.select_edit_field_cell
        }
    }

    private inner class StaticFavoriteViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) : ExpandableViewHolder(itemView, flexibleAdapter) {
        val cellIcon: ImageView = itemView.findViewById(android.R.id.icon1)
        val selectionIcon: ImageView = itemView.findViewById(android.R.id.icon)
        val titleEditText: TextView = itemView.findViewById(android.R.id.text1)
        val favIcon: ImageButton = itemView.findViewById(android.R.id.button1)

        /**
         * Setting the title also hides the favorite button, so these rows cannot be unfavorited.
         */
        var title: String? = null
            set(value) {
                field = value
                titleEditText.text = value
                favIcon.visibility = View.GONE
            }

        /**
         * Passes the name, not an item, to the subclass hook.
         */
        override fun onClick(view: View?) {
            super.onClick(view)
            didSelectStaticFavorite(title)
        }
    }

    /**
     * Returns the normalized search text together with the two sorted, disjoint lists from
     * getFilteredItems.
     */
    private inner class FilteredItems(val filter: String, val favorites: List<PickItem>, val items: List<PickItem>)
}
