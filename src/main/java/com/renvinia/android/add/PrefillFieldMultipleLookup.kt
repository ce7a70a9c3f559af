/*
 * Wraps a multiple-lookup edit view as a prefill field and keeps its look in step with its
 * contents. The init block registers a value-changed listener and then paints once, so the view is
 * styled before any edit. Reads and writes of values go straight to the wrapped view.
 */
package com.renvinia.android.add

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import com.renvinia.R
import com.renvinia.android.edit.EditMultipleLookUpItem
import com.renvinia.android.edit.OnValueChangedListener

class PrefillFieldMultipleLookup(val multipleLookup: EditMultipleLookUpItem) : PrefillField() {

    init {
        multipleLookup.setOnValueChangedListener(object : OnValueChangedListener<EditMultipleLookUpItem> {
            override fun onValueChanged(field: EditMultipleLookUpItem) {
                updateHighlight()
            }
        })

        updateHighlight()
    }

    private fun updateHighlight() {
        // A non-empty selection gets the prefill border, and an empty list restores the plain
        // border.
        if (multipleLookup.values.isNotEmpty()) {
            multipleLookup.setBackgroundResource(R.drawable.edit_border_prefill_highlight)
        } else {
            multipleLookup.setBackgroundResource(R.drawable.edit_border)
        }

        // Every chip present at this moment gets the inherited highlightColor with white text and
        // a white close icon, whether or not the list is empty.
        multipleLookup.valueChips.forEach { chip ->
            chip.chipBackgroundColor = ColorStateList.valueOf(highlightColor)
            chip.setTextColor(Color.WHITE)
            chip.closeIconTint = ColorStateList.valueOf(Color.WHITE)
        }
    }

    var values: List<String>
        get() = multipleLookup.values
        set(values) {
            multipleLookup.values = values
        }


    override fun getView(): View {
        return multipleLookup
    }
}
