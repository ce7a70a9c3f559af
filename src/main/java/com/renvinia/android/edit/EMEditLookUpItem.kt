/*
 * Wraps an EditLookUpItem as an EditMultipleField row, passing the lookup listener through to it
 * and exposing its text as value. A text watcher re-runs updateBackground after each edit, so the
 * row shows the theme's themedEditMultipleBackground colour while empty and turns transparent once
 * text is entered. Validation is delegated to the wrapped item.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.util.TypedValue
import android.view.View

import com.renvinia.R

abstract class EMEditLookUpItem<T>(context: Context, title: String, lookUpItemFieldListener: EditLookUpItem.LookUpItemFieldListener) :
    EditMultipleField<T>(title) {

    private val editLookUpItem = EditLookUpItem(context, title, lookUpItemFieldListener)

    val value: String?
        get() = editLookUpItem.value

    init {
        editLookUpItem.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateBackground()
            }
        })

        // Colours the row for any text the item already holds at construction, before any edit
        // fires the watcher.
        updateBackground()
    }

    private fun updateBackground() {
        // `?.isEmpty() != false` is true both for a null value and for "", so either one gets the
        // tinted background.
        if (editLookUpItem.value?.isEmpty() != false) {
            val outValue = TypedValue()
            editLookUpItem.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, outValue, true)
            editLookUpItem.setBackgroundColor(outValue.data)
        } else {
            editLookUpItem.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getViewFor(context: Context): View {
        return editLookUpItem
    }

    override fun hasContent(): Boolean {
        return editLookUpItem.value.isNotNullOrBlank()
    }

    override fun validateValue() {
        editLookUpItem.validateValue()
    }
}
