/*
 * Single-select variant with no checkboxes and no apply button: tapping a row immediately reports
 * that item to the listener.
 */
package com.renvinia.android.lookupitempicker

import com.renvinia.android.entity.LookUpItem

class SingleLookUpItemPickerFragment : LookUpItemPickerFragment() {

	interface Listener {
		fun didPickValue(singleLookUpItemPickerFragment: SingleLookUpItemPickerFragment, lookUpItem: LookUpItem)
	}
	var listener: SingleLookUpItemPickerFragment.Listener? = null
	override val shouldShowCheckBoxesInCells: Boolean = false
	override val shouldShowApplyButton: Boolean = false

	/**
	 * Left empty because a tap completes the selection.
	 */
	override fun applyButtonPushed() { }

	override fun onItemClick(position: Int, item: LookUpItem) {
		listener?.didPickValue(this, item)
	}
}
