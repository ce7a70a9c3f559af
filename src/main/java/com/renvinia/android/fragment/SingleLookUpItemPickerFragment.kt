/*
 * Picks a single lookup item. A tap or long press hides the soft keyboard, takes focus off the
 * search view and passes the item straight to the listener, and the add button is forwarded to the
 * listener as well.
 */
package com.renvinia.android.fragment

import android.app.Activity
import android.os.IBinder
import android.view.inputmethod.InputMethodManager

class SingleLookUpItemPickerFragment : LookUpItemListFragment() {
    interface Listener {
        fun didPickValue(picker: SingleLookUpItemPickerFragment, selectedValue: String)
        fun addButtonPushed(picker: SingleLookUpItemPickerFragment)
    }
    var listener: Listener? = null

    override fun onItemClick(position: Int, item: String) {
        // If there is no activity or no input method service, the keyboard step is skipped, but
        // focus is still cleared and the listener is still called.
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm != null) {
            var windowToken: IBinder? = null
            searchView?.let {
                windowToken = it.windowToken
            }
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
        searchView?.clearFocus()
        listener?.let { it.didPickValue(this, item)}
    }

    override fun onItemLongClick(position: Int, item: String) {
        // Do the same as clicking on the item
        onItemClick(position, item)
    }

    override fun onAddButtonClicked() {
        listener?.addButtonPushed(this)
    }
}
