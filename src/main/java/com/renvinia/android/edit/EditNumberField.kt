/*
 * Integer variant of EditTextField: a numeric keyboard, an Int reading that falls back to 0, and
 * validation that keeps only digits.
 */
package com.renvinia.android.edit

import android.content.Context
import android.text.InputType

open class EditNumberField : EditTextField {

    constructor(context: Context, fieldName: String) : super(context, fieldName) {
        init()
    }

    constructor(context: Context, fieldName: String, index: Int) : super(context, fieldName, index) {
        init()
        init()
    }

    private fun init() {
        textInputEditText.inputType = InputType.TYPE_CLASS_NUMBER
    }

    /**
     * Null, non-numeric or out-of-Int-range text reads as 0, e.g. "12a" gives 0.
     */
    open val intValue: Int
        get() {
            val str = value

            var result = 0
            try {
                if (str != null) {
                    result = str.toInt()
                }
            } catch (e: Exception) {
            }

            return result
        }

    open fun setValue(value: Int?) {
        // Zero is written as String.empty rather than "0".
        if (value == 0) {
            this.value = String.empty
        }
        else {
            this.value = value?.toString()
        }
    }

    override fun validateValue() {
        super.validateValue()

        val value = value
        // Drops every non-digit after the parent's validation, e.g. "-1,200" becomes "1200".
        val newValue = value?.filter { it.isDigit() }

        this.value = newValue
    }
}
