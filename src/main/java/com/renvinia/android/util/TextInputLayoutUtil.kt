/*
 * Gives a TextInputLayout a custom end icon that clears its field. A click empties the EditText,
 * focuses it and asks the input method to show the keyboard. A text watcher sets a tinted clear
 * drawable while there is text and removes the icon when the field is empty. The watcher is
 * attached only if the layout already holds its EditText at call time. No drawable is set here, so
 * the icon appears only after the first text change.
 */
package com.renvinia.android.util

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.renvinia.R
import com.google.android.material.textfield.TextInputLayout

class TextInputLayoutUtil {
    companion object {
        fun addClearEndButton(textInputLayout: TextInputLayout) {
            textInputLayout.endIconMode = TextInputLayout.END_ICON_CUSTOM
            textInputLayout.setEndIconTintList(ColorStateList.valueOf(ContextCompat.getColor(textInputLayout.context, R.color.textColorSecondary)))
            textInputLayout.setEndIconOnClickListener {
                val editText = textInputLayout.editText
                if (editText != null) {
                    editText.setText("")
                    editText.requestFocus()
                    // The safe cast means a missing input method service skips showing the
                    // keyboard instead of throwing.
                    val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                    imm?.showSoftInput(editText, 0)
                }
            }
            textInputLayout.editText?.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    if (s != null && s.length > 0) {
                        val typedValue = TypedValue()
                        val theme: Resources.Theme = textInputLayout.context.theme
                        theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true)
                        val drawable = ContextCompat.getDrawable(textInputLayout.context, R.drawable.ic_clear)
                        if (drawable != null) {
                            // If the attribute resolved to a color resource, that resource is
                            // loaded; otherwise the raw data is used directly as the color.
                            DrawableCompat.setTint(drawable, if (typedValue.resourceId != 0) ContextCompat.getColor(textInputLayout.context, typedValue.resourceId) else typedValue.data)
                            textInputLayout.endIconDrawable = drawable
                        }
                    }
                    else {
                        textInputLayout.endIconDrawable = null
                    }
                }

                override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }

                override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                }
            })
        }
    }
}
