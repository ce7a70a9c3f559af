/*
 * Wraps a plain text field for multi-item editing. The field is tinted with a theme colour while
 * its text is null or empty. A value-changed listener reruns updateBackground, so the tint clears
 * as soon as text is typed and returns when the text is deleted.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import com.renvinia.R

abstract class EMEditTextField<T>(context: Context, title: String) : EditMultipleField<T>(title) {
    private val editTextField : EditTextField

    init {
        editTextField = EditTextField(context, title)
        editTextField.setOnValueChangedListener(object : OnValueChangedListener<EditTextField> {
            override fun onValueChanged(field: EditTextField) {
                updateBackground()
            }
        })

        // Applies the starting tint, because the listener fires only on later changes.
        updateBackground()
    }

    val value: String?
        get() = editTextField.value

    private fun updateBackground() {
        val value = editTextField.value
        if (value.isNullOrEmpty()) {
            val typedValue = TypedValue()
            editTextField.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, typedValue, true)
            editTextField.setBackgroundColor(typedValue.data)
        }
        else {
            editTextField.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getViewFor(context: Context): View {
        return editTextField
    }

    override fun hasContent(): Boolean {
        // Text made only of spaces clears the tint, since it is not empty, but here it is judged
        // separately by isNotNullOrBlank.
        return editTextField.value.isNotNullOrBlank()
    }

    override fun validateValue() {
        editTextField.validateValue()
    }
}
