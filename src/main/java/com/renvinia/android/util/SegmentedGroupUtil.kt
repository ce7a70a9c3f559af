/*
 * Adds text radio buttons to a SegmentedGroup and reads or sets the checked one by child position,
 * so indexes follow the order in which the buttons were added.
 */
package com.renvinia.android.util

import android.view.ContextThemeWrapper
import android.widget.RadioButton
import androidx.core.view.children
import com.renvinia.R
import info.hoang8f.android.segmented.SegmentedGroup

fun SegmentedGroup.addButtonWithText(text: String): RadioButton {
    val radioButton = RadioButton(ContextThemeWrapper(context, R.style.FixedFontSizeRadioButton), null, R.style.FixedFontSizeRadioButton)
    radioButton.setText(text)
    radioButton.isClickable = true
    addView(radioButton)
    return radioButton
}

fun SegmentedGroup.getSelectedIndex(): Int {
    children.forEachIndexed { index,view ->
        if (view is RadioButton && view.isChecked) {
            // If no RadioButton is checked, the function falls through to 0, the same result as
            // the first button being selected.
            return index
        }
    }
    return 0
}

fun SegmentedGroup.setSelectedIndex(index: Int) {
    val button = getChildAt(index)
    // An out-of-range index yields a null child, so the call does nothing.
    if (button is RadioButton) {
        button.isChecked = true
    }
}
