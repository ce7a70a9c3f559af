/*
 * Wraps a price field for multi-item editing. The field is tinted with a theme colour while its
 * text is empty, and the tint clears once the text changes to something non-empty. decimalValue
 * and value return the same parsed BigDecimal, and stringValue gives the raw text.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import com.renvinia.R
import java.math.BigDecimal

abstract class EMEditPriceField<T>(context: Context, title: String) : EditMultipleField<T>(title) {
    /**
     * Initialised at declaration, so it exists before init registers the listener and sets the
     * starting tint.
     */
    private val editPriceField = EditPriceField(context, title)

    init {

        editPriceField.setOnValueChangedListener(object : OnValueChangedListener<EditTextField> {
            override fun onValueChanged(field: EditTextField) {
                updateBackground()
            }
        })

        updateBackground()
    }

    val decimalValue: BigDecimal?
        get() = editPriceField.decimalValue

    val stringValue: String?
        get() = editPriceField.value

    val value: BigDecimal?
        get() = editPriceField.decimalValue

    private fun updateBackground() {

        val value = editPriceField.value
        if (value.isNullOrEmpty()) {
            val typedValue = TypedValue()
            editPriceField.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, typedValue, true)
            editPriceField.setBackgroundColor(typedValue.data)
        }
        else {
            editPriceField.setBackgroundColor(Color.TRANSPARENT)
        }

    }

    override fun getViewFor(context: Context): View {
        return editPriceField
    }

    override fun hasContent(): Boolean {
        // Content depends on the parsed amount, not on the raw text that drives the tint.
        return editPriceField.decimalValue != null
    }

    override fun validateValue() {
        editPriceField.validateValue()
    }
}
