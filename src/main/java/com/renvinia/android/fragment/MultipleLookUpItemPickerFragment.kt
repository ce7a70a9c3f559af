/*
 * Lets the user tick several lookup items and passes all ticked values to the listener only when
 * the apply menu item is chosen. A tap or long press toggles a row's checkbox and redraws the
 * list, and the add button is forwarded to the listener.
 */
package com.renvinia.android.fragment

import android.view.MenuItem
import com.renvinia.R

class MultipleLookUpItemPickerFragment : LookUpItemListFragment() {
    interface Listener {
        fun didPickValues(picker: MultipleLookUpItemPickerFragment, values: List<String>)
        fun addButtonPushed(picker: MultipleLookUpItemPickerFragment)
    }
    var listener: Listener? = null

    override fun fragmentMenuResourceID() = R.menu.multivaluepicker

    /**
     * Toggles instead of picking, so nothing reaches the listener here; the refresh redraws the
     * changed checkbox.
     */
    override fun onItemClick(position: Int, item: String) {
        toggleSelection(position)
        notifyDatasetChanged()
    }

    override fun onItemLongClick(position: Int, item: String) {
        // Do the same as clicking on the item
        onItemClick(position, item)
    }

    override fun onAddButtonClicked() {
        listener?.let { it.addButtonPushed(this)}
    }

    override fun shouldShowSelectionCheckboxes(): Boolean {
        return true
    }

    override fun shouldShowSelectionHighlight(): Boolean {
        return false
    }

    /**
     * Only the apply item is handled here and any other id goes to the superclass; with no
     * listener set, apply still returns true and the selection goes nowhere.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == R.id.menu_multivaluepicker_apply) {
            listener?.let {
                it.didPickValues(this, getSelectedValues())
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
