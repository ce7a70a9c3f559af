/*
 * Wraps a number field used for a quantity as a prefill field. A text watcher repaints after each
 * edit, and the init block paints once at construction. setValue, getIntValue and setInputEnabled
 * forward to the wrapped field.
 */
package com.renvinia.android.add

import android.text.Editable
import androidx.appcompat.content.res.AppCompatResources
import com.renvinia.R
import com.renvinia.android.edit.EditNumberField
import com.renvinia.android.edit.SmallTextWatcher

class PrefillFieldQuantityField(private val editNumberField: EditNumberField) : PrefillField() {

    init {
        editNumberField.textInputEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateHightlight()
            }
        })
        updateHightlight()
    }

    fun setInputEnabled(enabled: Boolean) {
        editNumberField.setInputEnabled(enabled)
    }

    fun setValue(value: Int?) {
        editNumberField.setValue(value)
    }

    fun getIntValue(): Int {
        return editNumberField.intValue
    }

    private fun updateHightlight() {
        // Unlike the other prefill fields, the neutral state here is a quantity of exactly 1
        // rather than empty input. So 1 keeps the default border, while 0 or 3 show the prefill
        // border. Only the border colour changes; the text colour is left as it is.
        if (editNumberField.intValue == 1) {
            editNumberField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editNumberField.context, R.color.material_border_color_default))
        } else {
            editNumberField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editNumberField.context, R.color.material_border_color_prefill_highlight))
        }
    }

    fun getEditNumberField(): EditNumberField {
        return editNumberField
    }

    override fun getView(): EditNumberField {
        return editNumberField
    }
}
