package com.renvinia.android.add

import android.text.Editable
import androidx.appcompat.content.res.AppCompatResources
import com.renvinia.R
import com.renvinia.android.edit.EditTextField
import com.renvinia.android.edit.SmallTextWatcher

/**
 * Highlights the text field as prefilled whenever its value is non-null and non-empty.
 */
class PrefillFieldTextField(val editTextField: EditTextField) : PrefillField() {
    init {
        editTextField.getTextInputEditText().addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateHighlight()
            }
        })
        // Initial pass, so text set before construction is already highlighted.
        updateHighlight()
    }

    fun getValue(): String? {
        return editTextField.getValue()
    }

    fun setValue(value: String?) {
        editTextField.setValue(value)
    }

    private fun updateHighlight() {
        // Border and text colour switch together: default border with primary text when empty,
        // highlight border and text otherwise.
        if (editTextField.getValue().isNullOrEmpty()) {
            editTextField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editTextField.getContext(), R.color.material_border_color_default))
            editTextField.getTextInputEditText().setTextColor(textColorPrimary)
        } else {
            editTextField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editTextField.getContext(), R.color.material_border_color_prefill_highlight))
            editTextField.getTextInputEditText().setTextColor(highlightColor)
        }
    }

    override fun getView(): EditTextField {
        return editTextField
    }
}
