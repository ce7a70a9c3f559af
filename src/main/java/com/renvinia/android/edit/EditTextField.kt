/*
 * Wraps a Material outlined text input whose inner edit text is inflated from a layout, and
 * reports every text change to an optional listener. The value property reads and writes that
 * inner text. clearValue and validateValue both go through value, so they notify the listener
 * whenever they actually change the text. The field name becomes the hint, so the attribute-based
 * constructors leave the hint empty.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import com.renvinia.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

open class EditTextField : TextInputLayout, Clearable, Validatable {

    /**
     * Read on every text change rather than captured once, so a listener set after construction
     * still receives events.
     */
    private var onValueChangedListener: OnValueChangedListener<EditTextField>? = null


    fun setOnValueChangedListener(listener: OnValueChangedListener<EditTextField>?) {

        onValueChangedListener = listener

    }

    private var fieldName: String = ""
    /**
     * Assigned in init, which every constructor calls, so it is set before any member can use it.
     */
    lateinit var textInputEditText: TextInputEditText

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs,
        R.attr.materialTextViewStyleOutlinedBox
    ) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(context: Context, fieldName: String) : super(
        context,
        null,
        R.attr.materialTextViewStyleOutlinedBox
    ) {
        this.fieldName = fieldName
        init()
    }

    constructor(context: Context, fieldName: String, defStyleAttr: Int) : super(
        context,
        null,
        defStyleAttr
    ) {
        this.fieldName = fieldName
        init()
    }

    private fun init() {
        // Attaching to this layout is what lets the findViewById on the next line locate the inner
        // edit text.
        LayoutInflater.from(context).inflate(R.layout.edit_text, this, true)
        textInputEditText = findViewById(R.id.textInputEditText)
        textInputEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onValueChangedListener?.onValueChanged(this@EditTextField)
            }
        })
        // The two fieldName constructors assign the name before calling init, so the hint sees the
        // name and not an empty string.
        hint = fieldName
    }

    override fun clearValue() {
        value = ""
    }

    open var value : String?
        get() = textInputEditText.text.toString()
        set(value) {
            // Skips setText when the text is unchanged, so the cursor stays put and the listener
            // is not called again.
            if (this.value != value) {
                textInputEditText.setText(value)
            }
        }

    override fun validateValue() {
        val value = value ?: ""
        // For example, "  Abba " becomes "Abba"; text that is already trimmed is left untouched by
        // the setter guard.
        this.value = value.trim()
    }

    fun setInputEnabled(enabled: Boolean) {
        if (enabled) {
            isEnabled = true
            setBackgroundColor(Color.TRANSPARENT)
        } else {
            val typedValue = TypedValue()
            // Resolves the theme colour used for a disabled field; the enabled branch goes back to
            // transparent.
            context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, typedValue, true)
            setBackgroundColor(typedValue.data)
            isEnabled = false
        }
    }

    fun setUiEnabled(enabled: Boolean) {
        // Toggles only the inner edit text; the layout's enabled state and background stay as they
        // are.
        textInputEditText.isEnabled = enabled
    }
}
