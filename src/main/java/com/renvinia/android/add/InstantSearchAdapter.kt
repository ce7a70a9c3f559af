/*
 * Shows an instant-search result set as a list: a "Search for" row, a suggestion row, then one row
 * per result. Assigning instantSearchResultSet rebuilds the cell list and refreshes the view. Each
 * cell's type picks its view type, the holder created for it and how it is bound. Subclasses
 * supply the typed query, the result holder and its binding, and what happens when a result or the
 * "Search for" row is tapped.
 */
package com.renvinia.android.add

import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.renvinia.R
import com.renvinia.android.getSearchAsYouTypeHighlight
import com.renvinia.android.search.InstantSearchResult
import com.renvinia.android.search.InstantSearchResultSet
import com.renvinia.android.util.ResourceHelper

/**
 * The RESULT branch of onBindViewHolder casts its holder to ISRVH and its cell's result to ISR, so
 * getNewResultViewHolder must return an ISRVH and the result set must hold ISR results.
 */
abstract class InstantSearchAdapter<ISR : InstantSearchResult, ISRVH : InstantSearchResultViewHolder> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var instantSearchResultSet: InstantSearchResultSet? = null
        set(value) {
            field = value
            if (value != null) {
                cells = compileCells(value)
            }
            notifyDataSetChanged()
        }

    /**
     * Positions index straight into this list; with three results it has five cells: 0 is
     * SHOW_ALL, 1 is CHOOSE_SUGGESTION, and 2 to 4 are results.
     */
    private var cells: List<Cell> = emptyList()

    override fun getItemCount(): Int = cells.size

    override fun getItemViewType(position: Int): Int = cells[position].cellType.viewType

    abstract val typedQuery: String

    abstract fun bindResult(holder: ISRVH, result: ISR, query: String)

    abstract fun didSelectResult(result: ISR)

    abstract fun didSelectShowAll(query: String?)

    abstract fun getNewResultViewHolder(parent: ViewGroup): ISRVH

    /**
     * Any view type other than SHOW_ALL and CHOOSE_SUGGESTION is treated as a result row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == CellType.SHOW_ALL.viewType) {
            return DefaultShowAllViewHolder.newViewHolder(parent)
        } else if (viewType == CellType.CHOOSE_SUGGESTION.viewType) {
            return ChooseSuggestionViewHolder.getNewViewHolder(parent)
        }
        return getNewResultViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val cell = cells[position]
        when (cell.cellType) {
            CellType.SHOW_ALL -> {
                holder as DefaultShowAllViewHolder
                // The label highlights the typed query within the autocomplete text, or within the
                // query itself when there is no autocomplete.
                val query = typedQuery
                val autocomplete = instantSearchResultSet!!.autocomplete ?: query
                val sb = SpannableStringBuilder()
                sb.append("Search for \"")
                sb.append(getSearchAsYouTypeHighlight(autocomplete, query))
                sb.append("\"")
                val mTextView: TextView = holder.mTextView
                mTextView.setText(sb)
                // The tap passes the autocomplete as it stands, which may be null, rather than the
                // typed query shown as a fallback.
                holder.itemView.setOnClickListener {
                    didSelectShowAll(instantSearchResultSet!!.autocomplete)
                }
            }
            CellType.CHOOSE_SUGGESTION -> {
                // The suggestion row keeps whatever text its layout gives it; nothing is bound
                // here.
                holder as ChooseSuggestionViewHolder
            }
            CellType.RESULT -> {
                holder as InstantSearchResultViewHolder
                val instantSearchResult = cell.instantSearchResult!! as ISR
                bindResult(holder as ISRVH, instantSearchResult, typedQuery)
                holder.itemView.setOnClickListener {
                    didSelectResult(instantSearchResult)
                }
                val context = holder.itemView.context
                val colorEven = ResourceHelper.getColorForAttr(context, R.attr.themedListAlternatingBackgroundEven)
                val colorOdd = ResourceHelper.getColorForAttr(context, R.attr.themedListAlternatingBackgroundOdd)
                // Parity comes from the adapter position, which counts the two leading rows. The
                // first result, at position 2, is therefore even; the next, at 3, is odd.
                if (position % 2 == 0) {
                    holder.itemView.setBackgroundColor(colorEven)
                } else {
                    holder.itemView.setBackgroundColor(colorOdd)
                }
            }
        }
    }

    /**
     * Both the holder class and its text view are looked up by the ids used in init, so the layout
     * must contain them.
     */
    class ChooseSuggestionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTextView: TextView

        companion object {
            fun getNewViewHolder(parent: ViewGroup): ChooseSuggestionViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.instant_choose_suggestion, parent, false)
                return ChooseSuggestionViewHolder(view)
            }
        }

        init {
            mTextView = itemView.findViewById(R.id.textView)
        }
    }

    class DefaultShowAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTextView: TextView

        companion object {
            fun newViewHolder(parent: ViewGroup): DefaultShowAllViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.instant_show_all, parent, false)
                return DefaultShowAllViewHolder(view)
            }
        }

        init {
            mTextView = itemView.findViewById<TextView>(android.R.id.text1).apply {
                // Adding the underline flag keeps the paint's other flags.
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        }
    }

    companion object {
        private fun compileCells(instantSearchResultSet: InstantSearchResultSet): List<Cell> {
            // Both leading rows are added only when there is at least one result, so an empty set
            // shows nothing.
            return buildList {
                if (instantSearchResultSet.instantSearchResults.isNotEmpty()) {
                    add(Cell(CellType.SHOW_ALL, null))
                    add(Cell(CellType.CHOOSE_SUGGESTION, null))

                    instantSearchResultSet.instantSearchResults.forEach { instantSearchResult ->
                        add(Cell(CellType.RESULT, instantSearchResult))
                    }
                }
            }
        }
    }
}
