/*
 * Shows a picker dialog listing an "All formats" row followed by every entry of possibleFormats,
 * with the row matching currentFormat marked as activated. Tapping a row passes its format to
 * listener, using an empty string for "All formats", and then dismisses the dialog. Callers set
 * currentFormat, possibleFormats and listener before the dialog starts, because the adapter reads
 * them while binding rows.
 */
package com.renvinia.android.add

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.renvinia.android.fragment.OptionalFullscreenDialogFragment
import com.renvinia.android.view.DividerItemDecoration
import com.renvinia.javamobile.android.music.R

class FormatFilterDialogFragment : OptionalFullscreenDialogFragment() {

    /**
     * An empty value means no filter, so it activates the "All formats" row.
     */
    var currentFormat: String = ""
    var possibleFormats: List<String> = emptyList()

    interface Listener {
        fun onFilterPicked(format: String)
    }

    var listener: Listener? = null

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the list setup must be repeatable. A fresh adapter is attached
        // each time and reads the current field values.
        val listView = getViewForID(com.renvinia.R.id.recyclerview) as RecyclerView?
        listView?.layoutManager = LinearLayoutManager(context)
        // Adds the divider only once; without this check each restart would stack another
        // decoration on the same list.
        if (listView?.itemDecorationCount == 0) {
            listView?.addItemDecoration(DividerItemDecoration(context, 1, 2))
        }

        val toolBar = getViewForID(com.renvinia.R.id.toolbar) as Toolbar?
        toolBar?.title = windowTitle()

        listView?.adapter = MyAdapter()
    }

    private inner class MyAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Type 0 is the "All formats" row, which is inflated with the bigger layout; type 1 covers
         * every format row.
         */
        override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

        /**
         * The extra row is "All formats", so an empty possibleFormats still yields one row.
         */
        override fun getItemCount(): Int = possibleFormats.size+1

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
            onBindViewHolder(holder as MyViewHolder, position)
        }

        fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            if (position == 0) {
                holder.itemView.isActivated = currentFormat.isEmpty()
                holder.mTextView.text = "All formats"
                holder.itemView.setOnClickListener {
                    listener?.onFilterPicked("")
                    dismiss()
                }
            } else {
                // Rows are shifted by one for the header. Position 1 reads index 0, and position
                // possibleFormats.size reads the last entry.
                val format = possibleFormats[position-1]
                // If the list holds duplicates equal to currentFormat, each of those rows is
                // activated. If currentFormat is not in the list, no row is activated.
                holder.itemView.isActivated = format == currentFormat
                holder.mTextView.text = format
                holder.itemView.setOnClickListener {
                    listener?.onFilterPicked(format)
                    dismiss()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val view = if (viewType == 0) {
                LayoutInflater.from(parent.context).inflate(com.renvinia.R.layout.clz_simple_list_item_1_bigger, parent, false)
            } else {
                LayoutInflater.from(parent.context).inflate(com.renvinia.R.layout.clz_simple_list_item_1, parent, false)
            }

            return MyViewHolder(view)
        }
    }

    private inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTextView : TextView = itemView.findViewById<View>(android.R.id.text1) as TextView
    }

    override fun onBackPressed(): Boolean = false

    override fun desiredDialogHeightDP(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    override fun desiredDialogWidthDP(): Int = 540

    override fun dismissOnTouchOutside(): Boolean = true

    override fun windowTitle(): String = "Formats"

    override fun getLayoutResourceID(): Int = R.layout.add_format_filter_dialog

}
