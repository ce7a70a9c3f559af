/*
 * Provides the field picker for editing many collectibles at once. It adds an edit menu action
 * that hands the selected fields to the hosting EditMultipleActivity, or shows a dialog when
 * nothing is selected. It also pads the list so its last rows clear the system bars.
 */
package com.renvinia.android.edit

import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import com.renvinia.R
import com.renvinia.android.fragment.PickerWithFavoritesFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.util.doOnApplyWindowInsetsPadding
import gnu.trove.list.TIntList

abstract class PickEditFieldFragment : PickerWithFavoritesFragment<EditMultipleOption>() {
    var collectibleIds: TIntList? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.fragment_edit_multiple_pick_fields, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit -> {
                // If the host is not an EditMultipleActivity, the tap is still consumed but
                // nothing happens.
                if (selectedFields.size > 0) {
                    (activity as? EditMultipleActivity)?.let { editMultipleActivity ->
                        editMultipleActivity.didPushEditButtonWithSelection(selectedFields)
                    }
                } else {
                    ThreeButtonDialogFragment.newInstance(null, "Select one or more fields for editing").show(childFragmentManager)
                }
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.apply {
            // Lets rows scroll into the bottom padding, which grows by the system-bar inset so the
            // last row can clear the navigation bar.
            clipToPadding = false
            doOnApplyWindowInsetsPadding { view, insets, initialPadding ->
                view.updatePadding(bottom = initialPadding.bottom + insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom)
            }
        }
    }
}
