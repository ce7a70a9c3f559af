/*
 * Supplies picker rows that show only an item's rawSortName, inflating the sort-name layout and
 * binding per position.
 */
package com.renvinia.android.lookupitempicker

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.entity.LookUpItem

class SortNameLookUpItemCellProvider : LookUpItemPickerFragment.LookUpItemCellProvider {

	override fun getNewViewHolder(parent: ViewGroup) : LookUpItemPickerFragment.LookUpItemViewHolder {
		// attachToRoot is false because the RecyclerView attaches the row itself.
		val view = LayoutInflater.from(parent.context).inflate(R.layout.lookupitempicker_listitem_sortname, parent, false)!!
		return LookUpItemViewHolderSortName(view)
	}

	private class LookUpItemViewHolderSortName(v: View) : LookUpItemPickerFragment.LookUpItemViewHolder(v) {

		val sortNameTextView: TextView = v.findViewById(R.id.sortNameTextView)

		override fun bind(position: Int, lookUpItemPickerFragment: LookUpItemPickerFragment) {
			// The base bind runs first, so its shared row setup happens before the text is set.
			super.bind(position, lookUpItemPickerFragment)

			// Position indexes filteredValues, matching what the list currently shows.
			val item = lookUpItemPickerFragment.filteredValues[position] as LookUpItem

			sortNameTextView.text = item.rawSortName
		}
	}
}
