/*
 * Shows a non-focusable text field whose taps are handed to a LookUpItemFieldListener to pick a
 * value. The end icon clears a filled field, or asks the listener when the field is empty. The
 * text itself is the value: setting it writes the text, refreshes the icon and notifies
 * onValueChangedListener. updateEndIcon picks a clear or drop-down drawable depending on whether
 * there is text, and tints it with the theme's secondary text colour.
 */
package com.renvinia.android.edit

import android.content.Context
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.renvinia.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

open class EditLookUpItem : TextInputLayout, Clearable, Validatable {
    interface LookUpItemFieldListener {
        fun onLookUpItemFieldClicked(editLookUpItem: EditLookUpItem)
    }

    lateinit var textInputEditText: TextInputEditText
    var fieldName = ""
    var listener: LookUpItemFieldListener? = null
    var onValueChangedListener: OnValueChangedListener<EditLookUpItem>? = null

    constructor(context: Context, set: AttributeSet?) : super(context, set, R.attr.materialTextViewStyleOutlinedBox) {
        init()
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        init()
    }

    /**
     * fieldName is assigned before init() so it becomes the hint; the two XML constructors leave
     * it empty.
     */
    constructor(context: Context, fieldName: String, listener: LookUpItemFieldListener?) : super(context, null, R.attr.materialTextViewStyleOutlinedBox) {
        this.fieldName = fieldName
        this.listener = listener
        init()
    }

    private fun init() {
        LayoutInflater.from(context).inflate(R.layout.edit_lookupitem, this, true)
        textInputEditText = findViewById(R.id.textInputEditText)
        // Because the field cannot take focus, editing is not possible by typing, and taps reach
        // the click listener below instead.
        textInputEditText.isFocusable = false
        textInputEditText.setOnClickListener {
            listener?.onLookUpItemFieldClicked(this@EditLookUpItem)
        }
        hint = fieldName
        setEndIconMode(END_ICON_CUSTOM)
        setEndIconOnClickListener {
            // With text present the icon clears it; with no text it behaves like a tap on the
            // field.
            if (textInputEditText.text?.isNotEmpty() == true) {
                clearValue()
            } else {
                listener?.onLookUpItemFieldClicked(this@EditLookUpItem)
            }
            updateEndIcon()
        }
        updateEndIcon()
    }

    fun addTextChangedListener(textWatcher: TextWatcher) {
        textInputEditText.addTextChangedListener(textWatcher)
    }

    /**
     * Setting notifies the listener on every call, even if the text is unchanged. The icon is
     * already updated by then.
     */
    open var value: String?
        get() = textInputEditText.text.toString()
        set(value) {
            textInputEditText.setText(value)

            updateEndIcon()

            onValueChangedListener?.onValueChanged(this)
        }

    fun updateEndIcon() {
        val typedValue = TypedValue()
        val theme = this.context.theme
        // Resolves the theme's secondary text colour; a referenced colour resource, or else
        // typedValue.data, is then used as the tint colour.
        theme.resolveAttribute(android.R.attr.textColorSecondary, typedValue, true)
        val endIcon = if (textInputEditText.text?.isNotEmpty() == true) {
            ContextCompat.getDrawable(context, R.drawable.ic_clear)
        } else {
            ContextCompat.getDrawable(context, R.drawable.ic_disclose_down_24dp)
        }
        endIcon?.let {
            DrawableCompat.setTint(it, if (typedValue.resourceId != 0) ContextCompat.getColor(context, typedValue.resourceId) else typedValue.data)
            setEndIconDrawable(it)
        }
    }

    override fun clearValue() {
        // This goes through the value setter, so the icon switches to the drop-down and
        // onValueChangedListener fires even if the field was already empty.
        value = ""
    }

    /**
     * There are no checks here, so any text is accepted.
     */
    override fun validateValue() = Unit
}
