/*
 * Wraps a multi-line Material text input. init inflates the layout into this TextInputLayout,
 * finds the inner edit text, uses fieldName as the hint, and passes every edit on to the optional
 * value-change listener. The value property reads and writes the inner text, and its setter also
 * calls the listener directly.
 */
package com.renvinia.android.edit

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import android.view.LayoutInflater

import com.renvinia.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class EditMultipleLineTextField : TextInputLayout, Clearable,
    Validatable {
    private var onValueChangedListener: OnValueChangedListener<EditMultipleLineTextField>? = null

    fun setOnValueChangedListener(listener: OnValueChangedListener<EditMultipleLineTextField>?) {
        onValueChangedListener = listener
    }
    lateinit var textInputEditText: TextInputEditText
    /**
     * Empty for the two XML constructors, so only the programmatic constructor gives the field a
     * hint.
     */
    private lateinit var fieldName : String

    constructor(context: Context, attributeSet: AttributeSet?)
            : super(context, attributeSet, R.attr.materialTextViewStyleOutlinedBox) {
        fieldName = ""

        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, attr: Int)
            : super(context, attributeSet, attr) {
        fieldName = ""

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

    /**
     * Each constructor assigns fieldName before calling this, because the hint is copied from it
     * here.
     */
    private fun init() {
        val inflater = LayoutInflater.from(context)
        inflater.inflate(R.layout.edit_multiple_lines_text, this, true)

        textInputEditText = findViewById(R.id.textInputEditText)
        hint = fieldName

        textInputEditText.addTextChangedListener(object : SmallTextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onValueChangedListener?.onValueChanged(this@EditMultipleLineTextField)
            }
        })
    }

    override fun validateValue() {}

    /**
     * This goes through the value setter, so clearing also notifies the listener.
     */
    override fun clearValue() {
        value = ""
    }

    var value: String?
        get() = textInputEditText.text.toString()
        set(value) {
            textInputEditText.setText(value)
            onValueChangedListener?.onValueChanged(this)
        }
}
