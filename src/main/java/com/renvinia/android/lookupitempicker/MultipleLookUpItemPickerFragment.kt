/*
 * Multi-select variant of the picker: tapping a row toggles that item in the base class's
 * selectedValues, and only the apply button reports the selection to the listener.
 */
package com.renvinia.android.lookupitempicker

import com.renvinia.android.entity.LookUpItem

class MultipleLookUpItemPickerFragment : LookUpItemPickerFragment() {

	interface Listener {
		fun didPickValues(multipleLookUpItemPickerFragment: MultipleLookUpItemPickerFragment, lookUpItems: List<LookUpItem>)
	}
	var listener: Listener? = null
	override val shouldShowCheckBoxesInCells: Boolean = true
	override val shouldShowApplyButton: Boolean = true

	override fun applyButtonPushed() {
		// toList hands over a snapshot, so later taps do not change the list the listener
		// received.
		listener?.didPickValues(this, selectedValues.toList())
	}

	protected fun clearSelection() {
		selectedValues.clear()
		// Refreshes the whole list, since any visible row may have lost its check.
		recyclerViewAdapter.notifyDataSetChanged()
	}

	protected fun isItemChecked(position: Int): Boolean {
		// Position indexes filteredValues, so it refers to the current filtered list, not the full
		// one.
		val pickValue = filteredValues.get(position) as LookUpItem

		return selectedValues.contains(pickValue)
	}

	override fun onItemClick(position: Int, item: LookUpItem) {
		toggleSelection(position)
	}

	protected fun setItemChecked(position: Int, checked: Boolean) {
		val pickValue = filteredValues.get(position) as LookUpItem

		if (checked) {
			selectedValues.add(pickValue)
		}
		else {
			selectedValues.remove(pickValue)
		}

		// Rebinds just this row to redraw its checkbox.
		recyclerViewAdapter.notifyItemChanged(position)
	}

	protected fun toggleSelection(position: Int) {
		// For example, if position 3 is checked, isItemChecked returns true and setItemChecked(3,
		// false) removes it.
		val checked = isItemChecked(position)
		setItemChecked(position, !checked)
	}
}
