/*
 * Shows a text field that acts as a tap target rather than accepting typing. When its inner edit
 * text gains focus, it drops the focus at once and reports the tap to the listener, which can then
 * write a chosen value through value. The end icon clears the text. Only the three-argument
 * constructor sets a listener, so with the other constructors a tap just clears focus.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.renvinia.R
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

open class EditTextNotEditableView : TextInputLayout, Clearable, Validatable {

    var fieldName: String = ""
    private var listener: EditTextNotEditableViewListener? = null

    protected lateinit var textInputEditText: TextInputEditText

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

    constructor(context: Context, fieldName: String, listener: EditTextNotEditableViewListener?) : super(
        context,
        null,
        R.attr.materialTextViewStyleOutlinedBox
    ) {
        this.fieldName = fieldName
        this.listener = listener
        init()
    }

    /**
     * Called from the constructors, so any override runs before the subclass's own properties are
     * initialized.
     */
    open fun init() {
        LayoutInflater.from(context).inflate(R.layout.edit_lookupitem, this, true)
        textInputEditText = findViewById(R.id.textInputEditText)
        textInputEditText.onFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Clearing focus first lets the next tap refocus the field and fire the callback
                // again.
                v.clearFocus()
                listener?.onTextFieldClicked(this@EditTextNotEditableView)
            }
        }
        hint = fieldName
        endIconMode = END_ICON_CLEAR_TEXT
        setEndIconOnClickListener {
            // Goes through the value setter, so clearing and programmatic writes behave the same
            // way.
            clearValue()
        }
    }

    override fun clearValue() {
        value = ""
    }

    var value : String
        get() = textInputEditText.text.toString()
        set(value) {
            textInputEditText.setText(value)
        }

    override fun validateValue() {

    }

    interface EditTextNotEditableViewListener {
        fun onTextFieldClicked(editTextNotEditableView : EditTextNotEditableView)
    }
}
