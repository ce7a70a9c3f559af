/*
 * Wraps a number edit field as a prefill field whose border and text colour show whether it holds
 * input. A text watcher on the inner edit text repaints after every change. The init block paints
 * once, so a value already set at construction is highlighted from the start. setValue and
 * getIntValue pass through to the wrapped field.
 */
package com.renvinia.android.add

import android.text.Editable
import androidx.appcompat.content.res.AppCompatResources
import com.renvinia.R
import com.renvinia.android.edit.EditNumberField
import com.renvinia.android.edit.SmallTextWatcher

class PrefillFieldNumberField(private val editNumberField: EditNumberField) : PrefillField() {
    init {
        editNumberField.textInputEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateHightlight()
            }
        })

        updateHightlight()
    }

    fun setValue(value: Int?) {
        editNumberField.setValue(value)
    }

    fun getIntValue(): Int {
        return editNumberField.intValue
    }

    private fun updateHightlight() {
        // Null or empty text counts as unset and gets the default border with the inherited
        // textColorPrimary. Any non-empty text switches to the prefill border and the inherited
        // highlightColor.
        if (editNumberField.value.isNullOrEmpty()) {
            editNumberField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editNumberField.context, R.color.material_border_color_default))
            editNumberField.textInputEditText.setTextColor(textColorPrimary)
        } else {
            editNumberField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editNumberField.context, R.color.material_border_color_prefill_highlight))
            editNumberField.textInputEditText.setTextColor(highlightColor)
        }
    }

    fun getEditNumberField(): EditNumberField {
        return editNumberField
    }

    override fun getView(): EditNumberField {
        return editNumberField
    }

}
