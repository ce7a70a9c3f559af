/*
 * Gives an EditMultipleLineTextField the same prefill highlighting as the other wrappers,
 * forwarding value and restyling on each change. It is driven by the field's
 * OnValueChangedListener and computes its colors inline rather than through the base class
 * properties. The init call applies the style for whatever text the field already holds.
 */
package com.renvinia.android.add

import android.content.res.ColorStateList
import android.util.TypedValue
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import com.renvinia.R
import com.renvinia.android.edit.EditMultipleLineTextField
import com.renvinia.android.edit.OnValueChangedListener

class PrefillFieldMultipleLines(val multipleLineTextField: EditMultipleLineTextField) : PrefillField() {
    var value: String?
        get() = multipleLineTextField.value
        set(value) { multipleLineTextField.value = value }

    init {
        multipleLineTextField.setOnValueChangedListener(object: OnValueChangedListener<EditMultipleLineTextField> {
            override fun onValueChanged(field: EditMultipleLineTextField) {
                updateHighlight()
            }
        })
        updateHighlight()
    }

    private fun updateHighlight() {
        val context = multipleLineTextField.context
        val theme = context.theme

        val text = multipleLineTextField.value
        // Null or empty text means nothing is prefilled; any non-empty text, including whitespace,
        // gets the highlight.
        if(text != null && text.isNotEmpty()) {
            multipleLineTextField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(multipleLineTextField.context, R.color.material_border_color_prefill_highlight)!!)
            // The highlight is a single color int, so the text keeps the same color in every view
            // state.
            multipleLineTextField.textInputEditText.setTextColor(ResourcesCompat.getColor(multipleLineTextField.resources, R.color.prefillHighlightColor, theme))
        } else {
            multipleLineTextField.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(multipleLineTextField.context, R.color.material_border_color_default)!!)

            val typedValue = TypedValue()
            theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
            // If textColorPrimary refers to a resource, it is loaded as a full ColorStateList so
            // state-dependent colors are kept; otherwise the raw data is wrapped as a one-color
            // list. The !! throws if that resource cannot be loaded.
            val color = if (typedValue.resourceId != 0) AppCompatResources.getColorStateList(context, typedValue.resourceId)!! else ColorStateList.valueOf(typedValue.data)

            multipleLineTextField.textInputEditText.setTextColor(color)
        }
    }

    override fun getView(): View {
        return multipleLineTextField
    }
}
