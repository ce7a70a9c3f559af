/*
 * Keeps the full result list and derives the visible rows from it on every read: shownResults
 * applies the format filter, and checkedResults takes the selected rows from shownResults. The
 * adapter reads shownResults for its rows. Check box changes mark the result and refresh the add
 * button, which takes its status from prefs and shows only while something is picked. The view
 * binding exists only between onCreateView and onDestroyView. The fragment listens on EventBus
 * only between onResume and onPause, so add-mode changes reach the button while it is on screen.
 */
package com.renvinia.android.add

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils
import com.renvinia.android.CLZApplication
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.fragment.RoboORMSherlockFragment
import com.renvinia.databinding.FragmentSearchResultsBaseBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The result list of an artist/title or catalogue-number search: one row a result (tap opens it,
 * the check box picks it for adding several at once), a last row to add manually, and the add
 * button for the picked results. The format filter hides the rows of other formats.
 */
class SearchResultsFragmentMusic : RoboORMSherlockFragment() {

    interface Listener {
        fun shouldShowCollectionStatusFragment(anchorView: View)
        fun shouldAdd(searchResults: List<CoreSearchResultMusic>, status: CollectionStatus)
        fun didSelectSearchResult(searchResult: CoreSearchResultMusic)
        fun didSelectAddManually()
    }

    @JvmField var listener: Listener? = null

    /**
     * Non-null only between onCreateView and onDestroyView; updateAddButton returns early outside
     * that window, so calls before the view exists only refresh the adapter.
     */
    private var _binding: FragmentSearchResultsBaseBinding? = null
    private var searchResults: List<CoreSearchResultMusic> = listOf()
    /**
     * Empty means no filter; any other value must equal a result's format exactly.
     */
    private var formatFilter: String = ""
    private var inCatNoMode = false

    private val prefs = CLZApplication.instance.prefs

    /**
     * Recomputed on each access, so the adapter and checkedResults always see the current filter.
     * Example: filter "CD" over formats CD, Vinyl, CD gives 2 rows.
     */
    private val shownResults: List<CoreSearchResultMusic>
        get() = if (formatFilter.isEmpty()) searchResults else searchResults.filter { it.format == formatFilter }

    /**
     * Picks hidden by the filter are not counted or added, but they stay selected on the result
     * and count again once the filter is cleared.
     */
    private val checkedResults: List<CoreSearchResultMusic>
        get() = shownResults.filter { it.isSelected }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Catalogue-number mode shows each result's catalogue number in its row. */
    fun setInCatNoMode(inCatNoMode: Boolean) {
        this.inCatNoMode = inCatNoMode
        // Only row text depends on this mode, so the add button is not refreshed.
        adapter.notifyDataSetChanged()
    }

    /**
     * Shows new results; with clearSelection the picks of earlier results are dropped.
     */
    fun setSearchResults(results: List<CoreSearchResult>, clearSelection: Boolean) {
        searchResults = CoreSearchResultMusic.getTypedList(results)
        if (clearSelection) {
            // Selection is cleared before reload, so the rows bind unchecked.
            searchResults.forEach { it.deSelectAll() }
        }
        // A new result set always drops the format filter, so every new result is shown.
        formatFilter = ""
        reload()
    }

    /** An empty format shows all results. */
    fun setFormatFilter(format: String?) {
        formatFilter = format ?: ""
        reload()
    }

    fun deselectAll() {
        // Goes through searchResults, not shownResults, so results hidden by the filter are
        // deselected too.
        searchResults.forEach { it.deSelectAll() }
        reload()
    }

    private fun reload() {
        adapter.notifyDataSetChanged()
        updateAddButton()
    }

    private fun updateAddButton() {
        val binding = _binding ?: return
        // Read on every refresh, so a mode change made elsewhere shows after a ChangeAddModeEvent
        // or on resume.
        val status = prefs.getAddAutoCollectionStatus()
        val count = checkedResults.size
        binding.addAutoAddButton.collectionStatus = status
        binding.addAutoAddButton.setButtonText(AddAutoAddButton.getDefaultAddAutoButtonStringFor(count, status))
        // Example: 0 picks hides the button; 2 picks shows it with the text for a count of 2 and
        // the current status.
        binding.addAutoAddButton.visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    @Subscribe
    fun onEvent(event: AddAutoAddButton.ChangeAddModeEvent?) {
        updateAddButton()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSearchResultsBaseBinding.inflate(inflater, container, false)
        return _binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Relies on onCreateView having set the binding just before.
        val binding = _binding!!
        binding.searchResultsRecyclerView.layoutManager = LinearLayoutManager(view.context)
        binding.searchResultsRecyclerView.adapter = adapter
        binding.addAutoAddButton.addButtonListener = object : AddAutoAddButton.AddAutoAddButtonInterface {
            override fun addButtonPushed(addAutoAddButton: AddAutoAddButton) {
                // The picks are read at press time, so the current filter applies, and an empty
                // pick list sends nothing.
                val checked = checkedResults
                if (checked.isNotEmpty()) {
                    listener?.shouldAdd(checked, addAutoAddButton.collectionStatus)
                }
            }

            override fun addButtonOptionButtonPushed() {
                listener?.shouldShowCollectionStatusFragment(binding.addAutoAddButton)
            }
        }
        updateAddButton()
    }

    override fun onResume() {
        super.onResume()
        // Registering here and unregistering in onPause keeps events away while paused; refreshing
        // the button on resume picks up any mode change missed in that time.
        EventBus.getDefault().register(this)
        updateAddButton()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the destroyed view hierarchy; later updateAddButton calls do nothing until a
        // new view is created.
        _binding = null
    }

    private class RowViewHolder(val row: LinearLayout, val checkBox: CheckBox, val titleView: TextView, val detailView: TextView) :
        RecyclerView.ViewHolder(row)

    /**
     * With no results the list has 0 rows and no add-manually row. If the filter hides every
     * result, the count is 1 and only the add-manually row shows.
     */
    private val adapter = object : RecyclerView.Adapter<RowViewHolder>() {
        // The rows of the shown results, then the add-manually row.
        override fun getItemCount(): Int = if (searchResults.isEmpty()) 0 else shownResults.size + 1

        /**
         * There is a single view type; every row is built in code, so holders are reused for both
         * result rows and the add-manually row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
            val context = parent.context
            val padding = CLZUtils.convertDpToPixel(8)
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            row.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            row.setPadding(padding, padding, padding, padding)
            val checkBox = CheckBox(context)
            row.addView(checkBox)
            val texts = LinearLayout(context)
            texts.orientation = LinearLayout.VERTICAL
            val titleView = TextView(context)
            val detailView = TextView(context)
            texts.addView(titleView)
            texts.addView(detailView)
            // Zero width with weight 1 makes the text column take the width left after the check
            // box.
            row.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            return RowViewHolder(row, checkBox, titleView, detailView)
        }

        override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
            val results = shownResults
            // The position just after the last shown result is the add-manually row.
            if (position >= results.size) {
                holder.checkBox.visibility = View.GONE
                holder.titleView.text = "Can't find it? Add manually"
                holder.detailView.visibility = View.GONE
                holder.row.setOnClickListener { listener?.didSelectAddManually() }
                return
            }
            val result = results[position]
            // Holders are recycled, so visibility is set back here and at the detail view after
            // the add-manually branch hid them.
            holder.checkBox.visibility = View.VISIBLE
            // The old listener is removed first; otherwise setting isChecked on a recycled holder
            // would change the selection of the result it showed before.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = result.isSelected
            holder.checkBox.setOnCheckedChangeListener { _, isChecked ->
                result.setIsSelected(isChecked)
                updateAddButton()
            }
            holder.titleView.text = result.primaryDetailsString
            // listOfNotNull drops nulls and the filter drops empty strings. Example: format "CD",
            // year "1999" and an empty track string give "CD · 1999".
            val details = if (inCatNoMode) {
                listOfNotNull(result.labelNumber, result.format, result.releaseYear)
            } else {
                listOfNotNull(result.format, result.releaseYear, result.nrTracksString)
            }.filter { it.isNotEmpty() }
            holder.detailView.visibility = View.VISIBLE
            holder.detailView.text = details.joinToString(" · ")
            // The click captures the result bound at this position.
            holder.row.setOnClickListener { listener?.didSelectSearchResult(result) }
        }
    }
}
