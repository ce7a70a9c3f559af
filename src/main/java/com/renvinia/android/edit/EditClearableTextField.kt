/*
 * Text field that shows a tinted clear icon at its end while it holds text and hides it when
 * empty. The icon is refreshed after every text change, after clearValue and after each assignment
 * to value, so it follows both typing and programmatic changes.
 */
package com.renvinia.android.edit

import android.content.Context
import android.text.Editable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.renvinia.R

open class EditClearableTextField : EditTextField {
    constructor(context: Context, fieldName: String) : super(context, fieldName) {
        init()
    }

    private fun init() {
        textInputEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(s: Editable) {
                updateEndIcon()
            }
        })
        updateEndIcon()
    }

    override fun clearValue() {
        super.clearValue()
        updateEndIcon()
    }

    override var value: String?
        get() = super.value
        set(value) {
            super.value = value
            updateEndIcon()
        }

    fun updateEndIcon() {
        val tv = TypedValue()
        // The theme's secondary text color is resolved here and used as the tint for the clear
        // drawable.
        val some = android.R.attr.textColorSecondary
        context.theme.resolveAttribute(some, tv, true)
        // Null text counts as empty, so no icon is shown in that case.
        if (textInputEditText.text?.isEmpty() != false) {
            endIconDrawable = null
            endIconMode = END_ICON_NONE
        } else {
            // Custom end icon that clears the text when tapped
            endIconMode = END_ICON_CUSTOM
            // The listener is set again on every refresh while text is present. Tapping clears the
            // text if there is any, otherwise it focuses the field, then the icon is refreshed.
            setEndIconOnClickListener {
                if (textInputEditText.text?.isNotEmpty() == true) {
                    clearValue()
                } else {
                    textInputEditText.requestFocus()
                }
                updateEndIcon()
            }
            ContextCompat.getDrawable(context, R.drawable.ic_clear)?.let {
                DrawableCompat.setTint(it, tv.data)
                endIconDrawable = it
            }
        }
    }
}
