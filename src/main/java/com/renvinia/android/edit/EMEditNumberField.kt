/*
 * Wraps a number field for multi-item editing. The field is tinted with a theme colour while its
 * text is empty, and the tint is checked again on every value change; value reads the field's
 * integer form.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import com.renvinia.R

abstract class EMEditNumberField<T>(context: Context, title: String) : EditMultipleField<T>(title) {
    private val editNumber: EditNumberField

    init {
        editNumber = EditNumberField(context, title)
        editNumber.setOnValueChangedListener(object : OnValueChangedListener<EditTextField> {
            override fun onValueChanged(field: EditTextField) {
                updateBackground()
            }
        })

        updateBackground()
    }

    /**
     * Reads the parsed integer, not the text that updateBackground checks.
     */
    val value: Int
        get() = editNumber.intValue

    private fun updateBackground() {
        val value = editNumber.value
        // The tint follows isNullOrEmpty on the raw text, while hasContent uses isNotNullOrBlank,
        // so the two are decided by separate checks.
        if (value.isNullOrEmpty()) {
            val typedValue = TypedValue()
            editNumber.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, typedValue, true)
            editNumber.setBackgroundColor(typedValue.data)
        } else {
            editNumber.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getViewFor(context: Context): View {
        return editNumber
    }

    override fun hasContent(): Boolean {
        return editNumber.value.isNotNullOrBlank()
    }

    override fun validateValue() {
        editNumber.validateValue()
    }
}
