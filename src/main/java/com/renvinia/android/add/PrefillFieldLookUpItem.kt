/*
 * Wraps an EditLookUpItem as a prefill field, forwarding value to it and restyling the outline and
 * text color after every text change. The init call sets the starting style, so a prefilled value
 * is highlighted as soon as the field is wrapped.
 */
package com.renvinia.android.add

import android.text.Editable
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import com.renvinia.R
import com.renvinia.android.edit.EditLookUpItem
import com.renvinia.android.edit.SmallTextWatcher

class PrefillFieldLookUpItem(val editLookUpItem: EditLookUpItem) : PrefillField() {
    var value: String?
        get() = editLookUpItem.value
        set(value) { editLookUpItem.value = value }

    init {
        editLookUpItem.addTextChangedListener(object: SmallTextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                updateHighlight()
            }
        })
        updateHighlight()
    }

    private fun updateHighlight() {
        val text = editLookUpItem.value
        // Null and "" both count as empty and get the default outline and primary text color; any
        // other string, even one of only spaces, is shown as prefilled.
        if(text != null && text.isNotEmpty()) {
            // The !! throws if the color state list resource cannot be loaded.
            editLookUpItem.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editLookUpItem.context, R.color.material_border_color_prefill_highlight)!!)

            editLookUpItem.textInputEditText.setTextColor(highlightColor)
        } else {
            editLookUpItem.setBoxStrokeColorStateList(AppCompatResources.getColorStateList(editLookUpItem.context, R.color.material_border_color_default)!!)

            // Uses the base property, which loads a color resource when the theme attribute refers
            // to one.
            editLookUpItem.textInputEditText.setTextColor(textColorPrimary)
        }
    }

    override fun getView(): View {
        return editLookUpItem
    }
}
