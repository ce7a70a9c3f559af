/*
 * Shows a read-only text field for multi-item editing, tinted with a theme colour while empty in
 * the same way as the editable variant. Keyboard input is switched off and the inner edit text is
 * disabled. No value-changed listener is registered, so the tint is set once in init and is not
 * recomputed afterwards.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.TypedValue
import android.view.View
import com.renvinia.R

abstract class EMEditTextNotEditableView<T>(context: Context, title: String) : EditMultipleField<T>(title) {
    private val editTextField : EditTextField

    init {
        editTextField = EditTextField(context, title)
        // TYPE_NULL keeps the soft keyboard from opening for this edit text.
        editTextField.textInputEditText.setInputType(InputType.TYPE_NULL)
        editTextField.textInputEditText.setEnabled(false)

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
        return editTextField.value.isNotNullOrBlank()
    }

    override fun validateValue() {
        editTextField.validateValue()
    }
}
