/*
 * Lists pick-list entries with a second text line for each entry's sort name, replacing the base
 * fragment's row holder with one built on a sort-aware layout. The base class calls
 * getNewViewHolder to create rows, and bind first runs the base binding and then fills the
 * sort-name text.
 */
package com.renvinia.android.fragment

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.entity.LookUpItem

class ManagePickListFragmentSortName : ManagePickListFragment() {

    override fun getNewViewHolder(parent: ViewGroup): ManagePickListCellViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.managepicklists_listitem_sort, parent, false)
        return ManagePickListCellViewHolderSortTitle(view)
    }

    inner class ManagePickListCellViewHolderSortTitle(itemView: View) : ManagePickListCellViewHolder(itemView) {

        val sortTitleTextView: TextView = itemView.findViewById(R.id.sortname)

        override fun bind(position: Int) {
            super.bind(position)

            // The cast expects every filtered entry to be a LookUpItem; any other type throws a
            // ClassCastException here.
            val item = filteredValues[position] as LookUpItem
            // TextUtils.isEmpty is true for both null and "", so an entry with no sort name shows
            // its display name instead.
            sortTitleTextView.text = if (TextUtils.isEmpty(item.rawSortName)) item.displayName else item.rawSortName
        }

    }
}
