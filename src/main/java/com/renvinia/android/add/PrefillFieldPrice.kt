/*
 * Wraps a price edit field as a prefill field and colours it by whether it holds text. The init
 * block registers a value-changed listener, typed on EditTextField, and then paints once.
 * decimalValue reads and writes the wrapped field's BigDecimal directly, null included.
 */
package com.renvinia.android.add

import androidx.appcompat.content.res.AppCompatResources
import com.renvinia.R
import com.renvinia.android.edit.EditPriceField
import com.renvinia.android.edit.EditTextField
import com.renvinia.android.edit.OnValueChangedListener
import java.math.BigDecimal

class PrefillFieldPrice(val editPriceField: EditPriceField) : PrefillField() {

    init {
        editPriceField.setOnValueChangedListener(object : OnValueChangedListener<EditTextField> {
            override fun onValueChanged(field: EditTextField) {
                updateHighlight()
            }
        })
        updateHighlight()
    }

    /**
     * Highlighting is decided from the field's text value, not from this BigDecimal.
     */
    var decimalValue: BigDecimal?
        get() = editPriceField.decimalValue
        set(value) {
            editPriceField.decimalValue = value
        }

    private fun updateHighlight() {
        // Empty or null text gives the default border and textColorPrimary. Anything else gives
        // the prefill border and highlightColor, both inherited from PrefillField.
        if (editPriceField.value.isNullOrEmpty()) {
            editPriceField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editPriceField.context, R.color.material_border_color_default))
            editPriceField.textInputEditText.setTextColor(textColorPrimary)
        } else {
            editPriceField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editPriceField.context, R.color.material_border_color_prefill_highlight))
            editPriceField.textInputEditText.setTextColor(highlightColor)
        }
    }

    override fun getView(): EditPriceField {
        return editPriceField
    }

}
