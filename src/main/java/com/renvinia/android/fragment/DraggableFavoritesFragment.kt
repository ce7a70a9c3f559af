/*
 * Shows a searchable list of pick items in two sections, favorites and then all other items, each
 * under a header row. The user can star items and drag favorites into a new order. Subclasses
 * supply every item, the saved favorites and a way to save them. favoritesList holds the user's
 * order and datasource holds the filtered, ordered copy that the rows are built from. A search
 * change rebuilds datasource and then all rows, in that order, while a toggle or drag edits
 * favoritesList, saves it, recomputes datasource and moves one row.
 */
package com.renvinia.android.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.CLZStringUtils
import com.renvinia.R
import com.renvinia.android.view.ClearableEditText
import com.renvinia.android.view.DividerItemDecoration

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.SelectableAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.viewholders.ExpandableViewHolder

import java.util.Collections

abstract class DraggableFavoritesFragment<PickItem : IPickItem> : RoboORMSherlockFragment() {

	abstract fun getFavorites(): List<PickItem>
	abstract fun getAllPickItems(): List<PickItem>

	/**
	 * The order of this list is the order of the Favorites section. Drag logic maps adapter row p
	 * to index p - 1 here, which holds only while no filter hides any favorite.
	 */
	private val favoritesList = mutableListOf<PickItem>()
	open val selectionAddsToFavorites = false
	open fun didSelectItem(item: PickItem?) {}
	open fun didSelectStaticFavorite(staticFavorite: String) {}

	/**
	 * Appends without checking for duplicates, and neither refreshes the rows nor saves.
	 */
	fun addFavorites(favorites: List<PickItem>) {
		favoritesList.addAll(favorites)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		this.setHasOptionsMenu(true)

		getFavorites()
		// onCreate runs before onViewCreated, so the first updateDatasource already sees the saved
		// favorites.
		favoritesList.addAll(getFavorites())
	}

	private lateinit var recyclerView: RecyclerView
	private lateinit var searchBar: ClearableEditText

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		val view = inflater.inflate(R.layout.fragment_edit_multiple_pick_fields, container, false)

		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		searchBar = view.findViewById(R.id.searchBar)
		searchBar.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(p0: Editable?) {
				updateDatasource()
				reloadFlexibleAdapter()
			}

			override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
			}

			override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
			}
		})
		searchBar.setSingleLine()

		recyclerView = view.findViewById(R.id.recyclerView)
		recyclerView.layoutManager = LinearLayoutManager(context)
		recyclerView.addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 2))
		recyclerView.adapter = flexibleAdapter

		// In a selection mode the tapped row's selected state is flipped first; in every case the
		// row is then rebound through updateItem.
		flexibleAdapter.mItemClickListener = FlexibleAdapter.OnItemClickListener { _, position ->
			if (flexibleAdapter.mode != SelectableAdapter.Mode.IDLE) {
				flexibleAdapter.toggleSelection(position)
			}
			val item = flexibleAdapter.getItem(position)
			item?.let {
				flexibleAdapter.updateItem(it)
			}
			true
		}

		// searchBar is assigned above, which these calls need because they read the search text.
		updateDatasource()
		reloadFlexibleAdapter()

		itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
		itemTouchHelper.attachToRecyclerView(recyclerView)
	}

	/**
	 * The normalized search text serves both as the filter and as the test for whether dragging is
	 * allowed, where an empty result means no filter.
	 */
	private fun getCurrentNormalizedSortString(): String {
		val query = CLZStringUtils.normalizeForSearchingAndSortingNotNull(searchBar.text.toString())
		return (query as String?)!!
	}

	/**
	 * Rows are a Favorites header at 0, the visible favorites in datasource order, an Other Fields
	 * header, then the rest. With 2 visible favorites and 3 others, the headers sit at 0 and 3 and
	 * the items at 1, 2, 4, 5 and 6.
	 */
	private fun reloadFlexibleAdapter() {
		val flexibleAdapterItems = mutableListOf<AbstractFlexibleItem<*>>()

		flexibleAdapterItems.add(HeaderItem("Favorites"))
		for (item in datasource) {
			if (favoritesList.contains(item)) {
				flexibleAdapterItems.add(PickItemFlexibleItem(item))
			}
		}

		flexibleAdapterItems.add(HeaderItem("Other Fields"))
		for (item in datasource) {
			if (!favoritesList.contains(item)) {
				flexibleAdapterItems.add(PickItemFlexibleItem(item))
			}
		}

		flexibleAdapter.updateDataSet(flexibleAdapterItems, true)
	}

	abstract fun saveFavorites(favorites: List<PickItem>)
	internal lateinit var itemTouchHelper: ItemTouchHelper

	/**
	 * Removes the item if it is a favorite, otherwise appends it at the end, then saves the whole
	 * list.
	 */
	private fun toggleFavorite(item: PickItem) {
		if (favoritesList.remove(item) == false) {
			favoritesList.add(item)
		}
		saveFavorites(favoritesList)
	}

	private val itemTouchHelperCallback = object : ItemTouchHelper.Callback() {

		// Drag is offered only for rows 1 through favoritesList.count() and only while the search
		// text is empty. Every other row gets no drag directions, so it cannot be picked up.
		override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
			// Moving applies only to Favorite items, not to "Other Fields" ones.
			val position = viewHolder.adapterPosition
			val canMove = (getCurrentNormalizedSortString().isEmpty() && position > 0 && position <= favoritesList.count())
			if (canMove) {
				return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, ItemTouchHelper.DOWN or ItemTouchHelper.UP)
			} else {
				return ItemTouchHelper.Callback.makeFlag(ItemTouchHelper.ACTION_STATE_DRAG, 0)
			}
		}

		override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
			val fromPosition = viewHolder.adapterPosition
			val toPosition = target.adapterPosition

			// Both ends are checked, so a favorite cannot be dropped on a header or among the
			// other items. Dragging row 3 onto row 2 swaps favoritesList indices 2 and 1.
			val canMove = (getCurrentNormalizedSortString().isEmpty() && fromPosition > 0 && fromPosition <= favoritesList.count() && toPosition > 0 && toPosition <= favoritesList.count())
			if (canMove) {
				Collections.swap(favoritesList, fromPosition - 1, toPosition - 1)
				// datasource is recomputed so later position arithmetic matches the new order, and
				// then only the dragged row is moved.
				updateDatasource()
				flexibleAdapter.moveItem(fromPosition, toPosition)

				saveFavorites(favoritesList)

				return true
			} else {
				return false
			}
		}

		override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
		}
	}

	/// List of PickItems, ordered by: Favorites, Everything else + contains current filter
	private var datasource = mutableListOf<PickItem>()
	/**
	 * Keeps the items whose normalized title contains the search text, sorts them by normalized
	 * title, then pulls the favorites to the front in favoritesList order. For items A, B, C and D
	 * with favorites [C, A] and no filter, the result is C, A, B, D. Favorites that fail the
	 * filter are left out.
	 */
	private fun updateDatasource() {
		val resultList = mutableListOf<PickItem>()

		val filterString = getCurrentNormalizedSortString()
		val leftIfAlreadySorted = getAllPickItems().filter {
			CLZStringUtils.normalizeForSearchingAndSortingNotNull(it.title).contains(filterString)
		}.sortedWith(compareBy { CLZStringUtils.normalizeForSearchingAndSortingNotNull(it.title) }).toMutableList()

		for (item in favoritesList) {
			// Matching uses the items' equals, and remove drops the first equal entry so the item
			// is not listed again below.
			if (leftIfAlreadySorted.contains(item)) {
				resultList.add(item)
				leftIfAlreadySorted.remove(item)
			}
		}
		for (item in leftIfAlreadySorted) {
			resultList.add(item)
		}

		datasource = resultList
	}

	// FlexibleAdapter

	private val flexibleAdapter = FlexibleAdapter<AbstractFlexibleItem<*>>(ArrayList())

	inner class PickItemViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) :
		ExpandableViewHolder(itemView, flexibleAdapter) {
		val selectionIcon = itemView.findViewById(android.R.id.icon) as ImageView
		val cellIcon = itemView.findViewById(android.R.id.icon1) as ImageView
		val titleEditText = itemView.findViewById(android.R.id.text1) as TextView
		val favIcon = itemView.findViewById(android.R.id.button1) as ImageButton

		var pickItemFlexibleItem: PickItemFlexibleItem? = null
			// Binding sets this value. It fills the title, points the star button at this item,
			// makes a touch-down on the left icon start a drag of this holder, and refreshes the
			// star.
			public set(value) {
				field = value
				value?.let {
					titleEditText.text = it.pickItem.title
					favIcon.setOnClickListener {
						doTheToggleStuff(value.pickItem)
					}
				}

				cellIcon.setOnTouchListener { view, motionEvent ->
					if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_DOWN) {
						itemTouchHelper.startDrag(this)
						true
					} else {
						false
					}
				}

				updateFavoriteIcon()
			}

		fun updateFavoriteIcon() {
			if (favoritesList.contains(pickItemFlexibleItem?.pickItem)) {
				favIcon.setImageResource(R.drawable.ic_favorite_24px)
			} else {
				favIcon.setImageResource(R.drawable.ic_favorite_border_24px)
			}
		}

		// Flips the favorite, then moves only this row to the place the recomputed datasource
		// gives it, instead of rebuilding all rows.
		private fun doTheToggleStuff(item: PickItem) {
			toggleFavorite(item)
			updateFavoriteIcon()

			if (favoritesList.contains(item)) {
				updateDatasource()

				val datasourceIndex = datasource.indexOf(item)
				// With no filter and 3 favorites after the add, the new favorite is last at index
				// 2, so it moves to row 3, just above the Other Fields header.
				val indexWithHeader = datasourceIndex + 1 // + 1 for header
				flexibleAdapter.moveItem(flexibleAdapter.getGlobalPositionOf(pickItemFlexibleItem), indexWithHeader)
			} else {
				updateDatasource()

				// Subtracting favoritesList.size gives the item's place among the non-favorites,
				// and size + 2 adds back the favorite rows and both headers. With 2 favorites left
				// and the item at datasource index 3, it lands at row 2 + 2 + 1 = 5.
				val datasourceIndex = datasource.indexOf(item) - favoritesList.size
				flexibleAdapter.moveItem(flexibleAdapter.getGlobalPositionOf(pickItemFlexibleItem), favoritesList.size + 2 + datasourceIndex) // + 2 for headers
			}
		}

		// A tap toggles the favorite when selectionAddsToFavorites is true; otherwise it reports
		// the item, or null if no item is bound, to didSelectItem.
		override fun onClick(view: View?) {
			super.onClick(view)

			if (selectionAddsToFavorites) {
				pickItemFlexibleItem?.let {
					doTheToggleStuff(it.pickItem)
				}
			} else {
				didSelectItem(pickItemFlexibleItem?.pickItem)
			}
		}
	}

	val overrideLeftIconImageResource = R.drawable.ic_drag_indicator_24

	/**
	 * Wraps one item for the adapter. equals is identity, so a wrapper created by a later rebuild
	 * never equals an earlier one.
	 */
	inner class PickItemFlexibleItem (val pickItem: PickItem) : AbstractFlexibleItem<PickItemViewHolder>() {

		override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: PickItemViewHolder, position: Int, payloads: MutableList<Any>?) {
			holder.pickItemFlexibleItem = this

			holder.itemView.isActivated = false
			holder.selectionIcon.setImageResource(R.drawable.ic_radio_button_unchecked_24px)
			holder.selectionIcon.visibility = View.VISIBLE
			holder.selectionIcon.visibility = View.GONE

			overrideLeftIconImageResource?.let {
				holder.cellIcon.setImageResource(it)
				holder.cellIcon.visibility = View.VISIBLE
			}

			// The drag handle shows only on favorite rows and only with an empty search, which is
			// the same rule that getMovementFlags uses.
			if (favoritesList.contains(pickItem) && getCurrentNormalizedSortString().length==0) { // Hide drag indicator when filtering
				holder.cellIcon.visibility = View.VISIBLE
			} else {
				holder.cellIcon.visibility = View.INVISIBLE
			}
		}

		override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): PickItemViewHolder {
			return PickItemViewHolder(view, adapter)
		}

		override fun getLayoutRes(): Int {
			return R.layout.select_edit_field_cell
		}

		override fun getItemViewType(): Int {
			return 7
		}

		override fun equals(other: Any?): Boolean {
			return this === other
		}
	}

	/**
	 * A section title row. Identity equals keeps the two headers distinct even if their titles
	 * matched.
	 */
	inner class HeaderItem (val title: String) : AbstractFlexibleItem<HeaderViewHolder>() {

		override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: HeaderViewHolder, position: Int, payloads: MutableList<Any>?) {
			holder?.textView?.let {
				it.text = title
			}
		}

		override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): HeaderViewHolder {
			return HeaderViewHolder(view, adapter)
		}

		override fun getLayoutRes(): Int {
			return R.layout.view_edit_multiple_field_picker_header
		}

		override fun equals(other: Any?): Boolean {
			return this === other
		}
	}

	inner class HeaderViewHolder(itemView: View, flexibleAdapter: FlexibleAdapter<*>) :
		ExpandableViewHolder(itemView, flexibleAdapter) {

		/**
		 * The cast throws unless the header layout's root view is a TextView.
		 */
		val textView = itemView as TextView
	}
}
