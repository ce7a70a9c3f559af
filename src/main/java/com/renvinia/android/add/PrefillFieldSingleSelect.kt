/*
 * Wraps a segmented single-select view as a prefill field, recolouring the segments and border
 * whenever the selection changes and once at construction. selectedIndex reads and writes the
 * view's index directly.
 */
package com.renvinia.android.add

import android.graphics.Color
import androidx.core.content.res.ResourcesCompat
import com.renvinia.R
import com.renvinia.android.edit.EditSingleSelectView
import com.renvinia.android.edit.OnValueChangedListener

/**
 * With ignoreFirstForHighlight set, index 0 is treated as the unset choice. Without it, every
 * selection counts as prefilled.
 */
class PrefillFieldSingleSelect(
    val editSingleSelectView: EditSingleSelectView,
    val ignoreFirstForHighlight: Boolean
) : PrefillField() {

    init {
        editSingleSelectView.setOnValueChangedListener(object : OnValueChangedListener<EditSingleSelectView> {
            override fun onValueChanged(field: EditSingleSelectView) {
                updateHighlight()
            }
        })
        updateHighlight()
    }

    var selectedIndex: Int
        get() = editSingleSelectView.selectedIndex
        set(selectedIndex) {
            editSingleSelectView.selectedIndex = selectedIndex
        }

    private fun updateHighlight() {
        // With the flag set, index 0 gets colorAccent tints and the plain border, while index 2
        // gets prefillHighlightColor tints and the highlight border. With the flag off, this
        // branch is always taken, even for index 0.
        if (!ignoreFirstForHighlight || selectedIndex > 0) {
            val highlightColor: Int = ResourcesCompat.getColor(editSingleSelectView.resources, R.color.prefillHighlightColor, null)
            editSingleSelectView.segmentedControl.setTintColors(Color.WHITE, highlightColor, highlightColor)

            editSingleSelectView.setBackgroundResource(R.drawable.edit_border_prefill_highlight)
        } else {
            val activeColor: Int = ResourcesCompat.getColor(editSingleSelectView.resources, R.color.colorAccent, null)
            editSingleSelectView.segmentedControl.setTintColors(Color.WHITE, activeColor, activeColor)

            editSingleSelectView.setBackgroundResource(R.drawable.edit_border)
        }
    }

    override fun getView(): EditSingleSelectView {
        return editSingleSelectView
    }
}
