/*
 * Wraps a text field as a prefill field that colours its border and text by whether it holds
 * input. A text watcher repaints after each edit, and the init block paints once so a value
 * already set at construction is highlighted.
 */
package com.renvinia.android.add

import android.text.Editable
import androidx.appcompat.content.res.AppCompatResources
import com.renvinia.R
import com.renvinia.android.edit.EditTextField
import com.renvinia.android.edit.SmallTextWatcher

class PrefillFieldTextField(val editTextField: EditTextField) : PrefillField() {
    init {
        editTextField.textInputEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateHighlight()
            }
        })
        updateHighlight()
    }

    fun getValue(): String? {
        return editTextField.value
    }

    fun setValue(value: String?) {
        // Null is written as an empty string, which updateHighlight treats the same as null.
        editTextField.value = value ?: ""
    }

    private fun updateHighlight() {
        // The default border and textColorPrimary are used when the field is empty. Any text gets
        // the prefill border and highlightColor, both inherited from PrefillField.
        if (editTextField.value.isNullOrEmpty()) {
            editTextField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editTextField.context, R.color.material_border_color_default))
            editTextField.textInputEditText.setTextColor(textColorPrimary)
        } else {
            editTextField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editTextField.context, R.color.material_border_color_prefill_highlight))
            editTextField.textInputEditText.setTextColor(highlightColor)
        }
    }

    override fun getView(): EditTextField {
        return editTextField
    }
}
