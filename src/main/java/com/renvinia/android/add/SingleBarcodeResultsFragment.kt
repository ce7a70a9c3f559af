/*
 * Shows the search results for one scanned barcode as a horizontal strip of cards, with a bottom
 * toolbar for adding the chosen result to the collection. Subclasses supply the result card
 * holders, the strip height, the details display and the prefill values. The host sets
 * searchResults and barcode and then calls reload, which rebuilds the cells, selects the first
 * result and passes it to the details. The add button and the add-menu dialog read and write the
 * auto-add collection status in Prefs, and a ChangeAddModeEvent on the EventBus keeps the button
 * current while the fragment is resumed. Requests to add a result or to add manually go out
 * through the Listener.
 */
package com.renvinia.android.add

import android.graphics.Paint
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat.Type.systemBars
import androidx.core.view.updatePadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils.convertDpToPixel
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.add.AddAutoAddButton.AddAutoAddButtonInterface
import com.renvinia.android.add.AddAutoAddButton.ChangeAddModeEvent
import com.renvinia.android.add.AddAutoAddButton.Companion.getDefaultAddAutoButtonStringFor
import com.renvinia.android.edit.EditPrefillValues
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.PopUpDialogFragment.Position
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.android.util.ExtraSpaceHorizontalLinearLayoutManager
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import com.renvinia.databinding.FragmentSearchSingleBarcodeResultsBinding
import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Subclasses must implement the abstract members below before the view is created, because
 * onViewCreated reads searchResultsRecyclerViewHeight and reload calls forceSingleResultMode and
 * setSearchResultToDetails.
 */
abstract class SingleBarcodeResultsFragment : RoboORMSherlockFragment() {

    /**
     * Set in onCreateView and cleared to null in onDestroyView, so it is non-null only while the
     * view exists.
     */
    private var _binding: FragmentSearchSingleBarcodeResultsBinding? = null
    /**
     * Throws if read while _binding is null, so every listener below that touches binding must run
     * only while the view is alive.
     */
    private val binding get() = _binding!!

    /**
     * Assigned in onViewCreated; reload returns early when there is no view, so it never reaches
     * this field before it is assigned.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * The result that the add button adds and that cards draw as selected; reload resets it to the
     * first result.
     */
    protected var chosenSearchResult: CoreSearchResult? = null

    var listener: Listener? = null
    /**
     * Callbacks for a details view. A cover tap opens an image popup. A backdrop URL loads into
     * the backdrop image, and a null URL clears it.
     */
    protected val detailListener: SearchResultFragment.Listener = object : SearchResultFragment.Listener {
        override fun shouldShowCoverPopUp(coverUrl: String) {
            val fragment = PicassoWebImagePopUpFragment()
            fragment.imageUrlString = coverUrl
            fragment.show(childFragmentManager, "PicassoWebImagePopUpFragment")
        }

        override fun shouldLoadBackdrop(backdropUrl: String?) {
            if (backdropUrl != null) {
                Picasso.get().load(backdropUrl).into(binding.backdropImageView)
            } else {
                // Resource id 0 clears the image instead of leaving the previous backdrop showing.
                binding.backdropImageView.setImageResource(0)
            }
        }

        override fun didUpdateLayout(view: View) {
            // nothing here at this point
        }
    }

    private val prefs: Prefs = CLZApplication.instance.prefs
    private val eventBus: EventBus = EventBus.getDefault()

    interface Listener {
        fun shouldAddManually(editPrefillValues: EditPrefillValues)
        fun shouldAddSearchResult(result: CoreSearchResult, collectionStatus: CollectionStatus)
    }

    var searchResults: List<CoreSearchResult> = listOf()
    var barcode = ""

    /**
     * A main press forwards the chosen result together with the button's current collection
     * status, and does nothing while no result is chosen.
     */
    private val addButtonListener: AddAutoAddButtonInterface = object : AddAutoAddButtonInterface {
        override fun addButtonPushed(addButton: AddAutoAddButton) {
            val result = chosenSearchResult
            if (result != null) {
                listener?.shouldAddSearchResult(result, addButton.collectionStatus)
            }
        }

        override fun addButtonOptionButtonPushed() {
            // Skips the dialog if the fragment is detached, its state is already saved (showing a
            // dialog after that throws), or the view is gone, since binding is needed below.
            if (!isAdded || childFragmentManager.isStateSaved || view == null) return

            val fragment = AddMenuDialogFragment()
            fragment.source = binding.addAutoAddButton
            fragment.listener = addMenuDialogFragmentListener
            // The dialog opens on the stored auto-add status so the current choice is marked.
            fragment.currentCollectionStatus = prefs.getAddAutoCollectionStatus()
            fragment.show(childFragmentManager, "FRAGMENT_TAG_ADDMENU_DIALOGFRAGMENT")
        }
    }

    private val addMenuDialogFragmentListener: AddMenuDialogFragment.Listener = object : AddMenuDialogFragment.Listener {
        // Saves the picked status and posts ChangeAddModeEvent for other subscribers. It also
        // updates this button directly, so the button changes even when this fragment is not
        // registered.
        override fun addMenuDialogFragmentDidPickCollectionStatus(addMenuDialogFragment: AddMenuDialogFragment, collectionStatus: CollectionStatus) {
            prefs.setAddAutoCollectionStatus(collectionStatus)
            EventBus.getDefault().post(ChangeAddModeEvent())
            addMenuDialogFragment.dismissAllowingStateLoss()
            updateAddAutoButton()
        }
    }

    /**
     * Adapter over cellsToDisplay. Result cells are created and bound by the subclass, and the
     * single trailing cell offers manual add.
     */
    private val cardAdapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            return cellsToDisplay[position].itemViewType
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every view type other than ITEM_VIEW_TYPE_RESULT gets the can't-find card.
            if (viewType.compareTo(ITEM_VIEW_TYPE_RESULT) == 0) {
                return getNewSearchResultViewHolder(viewGroup)
            } else {
                val inflater = LayoutInflater.from(viewGroup.context)
                val card = inflater.inflate(R.layout.cell_single_barcode_cantfind, viewGroup, false)
                return CardCantFindViewHolder(card)
            }
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val cell: Cell = cellsToDisplay[position]
            if (cell.itemViewType == ITEM_VIEW_TYPE_RESULT) {
                // Result cells always carry a non-null searchResult, because compileCells fills it
                // for every result cell.
                bindSearchResultViewHolder(viewHolder as SearchResultViewHolder, cell.searchResult!!)
            } else if (cell.itemViewType == ITEM_VIEW_TYPE_CANT_FIND) {
                bindCantFindViewHolder(viewHolder as CardCantFindViewHolder)
            }

        }

        override fun getItemCount(): Int {
            return cellsToDisplay.size
        }

        private fun bindCantFindViewHolder(viewHolder: CardCantFindViewHolder) {
            // Reads barcode when tapped, so a barcode changed after binding is still used.
            viewHolder.textView.setOnClickListener {
                listener?.shouldAddManually(getEditPrefillWithBarcode(barcode))
            }
        }
    }

    /**
     * Rebuilt by reload. For n results it holds n result cells followed by one can't-find cell, so
     * two results give three cells.
     */
    private var cellsToDisplay: List<Cell> = listOf()

    private data class Cell(val itemViewType: Int, val searchResult: CoreSearchResult?)

    private class CardCantFindViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView

        init {
            textView = view.findViewById(R.id.textView)
            // Underlines the whole label through its paint flags rather than a span.
            textView.paintFlags = textView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        }
    }

    /**
     * Declared inner so it can compare its result against the fragment's chosenSearchResult.
     */
    abstract inner class SearchResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val topSelectionView: View = view.findViewById(R.id.topSelectionView)

        val leftSelectionView: View = view.findViewById(R.id.leftSelectionView)

        val rightSelectionView: View = view.findViewById(R.id.rightSelectionView)

        var searchResult: CoreSearchResult? = null

        open fun updateBackgroundForSelection() {
            // Compares with equals, so a result equal in value to the chosen one also counts as
            // selected.
            if (searchResult == chosenSearchResult) {
                itemView.setBackgroundResource(R.drawable.image_search_result_cell_background_selected)
                topSelectionView.visibility = View.VISIBLE
                leftSelectionView.visibility = View.VISIBLE
                rightSelectionView.visibility = View.VISIBLE

                // Need to set margin for top too
                val lp = itemView.layoutParams as RecyclerView.LayoutParams
                // Selected cards get 2dp top and 0dp bottom margin, against 8dp and 2dp when
                // unselected. The top edge of a selected card therefore rises by 6dp, and its
                // vertical margins total 2dp instead of 10dp.
                val paddingTop = convertDpToPixel(2)
                val paddingBottom = convertDpToPixel(0)

                // left, top, right, bottom
                lp.setMargins(lp.leftMargin, paddingTop, lp.rightMargin, paddingBottom)
                // Reassigning layoutParams makes the view lay out again with the new margins.
                itemView.layoutParams = lp
            } else {
                itemView.setBackgroundResource(R.drawable.image_search_result_cell_background)
                topSelectionView.visibility = View.GONE
                leftSelectionView.visibility = View.GONE
                rightSelectionView.visibility = View.GONE

                // Need to set margin for top too
                val lp = itemView.layoutParams as RecyclerView.LayoutParams
                val paddingTop = convertDpToPixel(8)
                val paddingBottom = convertDpToPixel(2)

                // left, top, right, bottom
                lp.setMargins(lp.leftMargin, paddingTop, lp.rightMargin, paddingBottom)
                itemView.layoutParams = lp
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentSearchSingleBarcodeResultsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropping the binding releases the view hierarchy while the fragment itself lives on.
        _binding = null
    }

    /**
     * Delivered only while registered, that is between onResume and onPause.
     */
    @Subscribe
    fun onEvent(event: ChangeAddModeEvent?) {
        updateAddAutoButton()
    }

    private fun updateAddAutoButton() {
        // The label is built for a count of one item with the stored status.
        binding.addAutoAddButton.collectionStatus = prefs.getAddAutoCollectionStatus()
        binding.addAutoAddButton.setButtonText(getDefaultAddAutoButtonStringFor(1, prefs.getAddAutoCollectionStatus()))
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here pairs with the register call in onResume, so events never reach a
        // paused fragment.
        eventBus.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        eventBus.register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.searchResultsRecyclerView.adapter = cardAdapter

        layoutManager = ExtraSpaceHorizontalLinearLayoutManager(view.context)
        binding.searchResultsRecyclerView.layoutManager = layoutManager

        binding.addAutoAddButton.addButtonListener = addButtonListener
        updateAddAutoButton()

        // Builds "Not found? Add it manually" with only the second part underlined. A tap anywhere
        // on the text view starts manual add with the barcode.
        val builder = SpannableStringBuilder()
        builder.append("Not found? ")
        val placesLinkSpan: Any = UnderlineSpan()
        val start = builder.length
        builder.append("Add it manually")
        // start is 11, the length of "Not found? ", so the underline runs from index 11 to the end
        // of the text.
        builder.setSpan(placesLinkSpan, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        binding.cantFindTextView.text = builder
        binding.cantFindTextView.setOnClickListener {
            listener?.shouldAddManually(getEditPrefillWithBarcode(barcode))
        }

        // resize
        val lp = binding.searchResultsRecyclerView.layoutParams ?: throw NullPointerException("null cannot be cast to non-null type android.view.ViewGroup.LayoutParams")
        // The strip height is fixed to the subclass value rather than taken from the layout.
        lp.height = searchResultsRecyclerViewHeight
        binding.searchResultsRecyclerView.layoutParams = lp
        binding.searchResultsRecyclerView.requestLayout()

        // Sets the bottom padding to the toolbar's initial bottom padding plus the system bars'
        // bottom inset, so the toolbar content sits above the navigation bar.
        binding.bottomToolbar.doOnApplyWindowInsetsPadding { toolbarView, windowInset, initialPadding ->
            val systemBarInsets = windowInset.getInsets(systemBars())

            toolbarView.updatePadding(
                bottom = initialPadding.bottom + systemBarInsets.bottom
            )
        }

        binding.settingsButton.setOnClickListener {
            val fragment = PrefillSettingsFragment()
            fragment.position = Position.TOP_LEFT
            fragment.source = binding.settingsButton
            fragment.show(childFragmentManager, "SettingsFragment")
        }

        // First fill uses whatever searchResults holds when the view is created.
        reload()
    }

    abstract val searchResultsRecyclerViewHeight: Int

    /**
     * The holder's itemView must use RecyclerView.LayoutParams, because
     * updateBackgroundForSelection casts to that type.
     */
    abstract fun getNewSearchResultViewHolder(viewGroup: ViewGroup): SearchResultViewHolder

    abstract fun bindSearchResultViewHolder(viewHolder: SearchResultViewHolder, result: CoreSearchResult)

    abstract fun setSearchResultToDetails(result: CoreSearchResult)

    /**
     * When true, the result strip stays hidden even when there are several results.
     */
    abstract val forceSingleResultMode: Boolean

    abstract fun getEditPrefillWithBarcode(barcode: String): EditPrefillValues

    /**
     * Does nothing without a view, so set searchResults first and call this again once the view
     * exists. It resets the scroll position, rebuilds the cells, hides the toolbar when there are
     * no results, and otherwise selects the first result and shows its details.
     */
    fun reload() {
        if (view == null) return

        val results: List<CoreSearchResult> = searchResults

        layoutManager.scrollToPosition(0)

        cellsToDisplay = compileCells(results)
        cardAdapter.notifyDataSetChanged()

        if (results.isNullOrEmpty()) {
            // INVISIBLE rather than GONE keeps the toolbar's space in the layout.
            binding.bottomToolbar.visibility = View.INVISIBLE
        } else {
            binding.bottomToolbar.visibility = View.VISIBLE

            if (results.isNotEmpty()) {
                // Each reload replaces any earlier selection with the first result.
                chosenSearchResult = results[0]
                setSearchResultToDetails(results[0])
            }
        }



        // For example, one result hides the strip, and three results with forceSingleResultMode
        // false show it.
        if (results.size > 1 && !forceSingleResultMode) {
            binding.searchResultsCellsContainer.visibility = View.VISIBLE
            binding.cantFindFrameLayout.visibility = View.GONE
        } else {
            binding.searchResultsCellsContainer.visibility = View.GONE
            binding.cantFindFrameLayout.visibility = View.VISIBLE
        }

        binding.cantFindFrameLayout.visibility = View.GONE // always hidden

    }

    /**
     * Looks up the first cell whose result equals the argument and redraws only that position.
     */
    fun updateCellForSearchResult(searchResult: CoreSearchResult) {
        var index = -1

        for (i in cellsToDisplay.indices) {
            if (cellsToDisplay[i].searchResult == searchResult) {
                index = i
                break
            }
        }

        cardAdapter.notifyItemChanged(index)
    }

    /**
     * Restyles only the holders currently attached. Positions with no attached holder return null,
     * can't-find holders fail the safe cast, and both are skipped.
     */
    fun updateCellSelectionBackgrounds() {
        val count: Int = cellsToDisplay.size

        for (i in 0..count) {
            val viewHolder = binding.searchResultsRecyclerView.findViewHolderForAdapterPosition(i) as? SearchResultViewHolder
            viewHolder?.updateBackgroundForSelection()
        }
    }

    companion object {
        private const val ITEM_VIEW_TYPE_RESULT = 0
        private const val ITEM_VIEW_TYPE_CANT_FIND = 1

        /**
         * Appends exactly one can't-find cell even for an empty list, so the adapter always has at
         * least one item.
         */
        private fun compileCells(results: List<CoreSearchResult>): List<Cell> {
            val cells: MutableList<Cell> = ArrayList()

            for (result in results) {
                cells.add(Cell(ITEM_VIEW_TYPE_RESULT, result))
            }

            cells.add(Cell(ITEM_VIEW_TYPE_CANT_FIND, null))
            return cells
        }

        protected const val FRAGMENT_TAG_DETAILS = "FRAGMENT_TAG_DETAILS"
    }
}
