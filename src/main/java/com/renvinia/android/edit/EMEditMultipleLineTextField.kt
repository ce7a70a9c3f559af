/*
 * Wraps an EditMultipleLineTextField as an EditMultipleField row, exposing its text as value and
 * delegating validation to it. A value-change listener re-runs updateBackground, so the field
 * shows the theme's themedEditMultipleBackground colour while empty and turns transparent once
 * text is entered.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View

import com.renvinia.R

abstract class EMEditMultipleLineTextField<T>(context: Context, title: String) : EditMultipleField<T>(title) {

    private val editTextField = EditMultipleLineTextField(context, title)

    val value: String?
        get() = editTextField.value

    init {

        editTextField.setOnValueChangedListener(object : OnValueChangedListener<EditMultipleLineTextField> {
            override fun onValueChanged(field: EditMultipleLineTextField) {
                updateBackground()
            }
        })

        // Colours the field for its value at construction, since the listener only fires on later
        // changes.
        updateBackground()

    }

    private fun updateBackground() {
        // True for a null value as well as for "", so both get the tinted background.
        if (editTextField.value?.isEmpty() != false) {
            val outValue = TypedValue()
            editTextField.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, outValue, true)
            editTextField.setBackgroundColor(outValue.data)
        } else {
            editTextField.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getViewFor(context: Context): View {
        return editTextField
    }

    override fun hasContent(): Boolean {
        return editTextField.value.isNotNullOrBlank()
    }

    override fun validateValue() {
        editTextField.validateValue()
    }
}
