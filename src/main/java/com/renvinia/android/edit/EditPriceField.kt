/*
 * Price input built on EditTextField: a decimal keyboard, decimalValue converting between the text
 * and a BigDecimal through PriceStringUtils, and validation rewriting the text in that converter's
 * format.
 */
package com.renvinia.android.edit

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.renvinia.R
import com.renvinia.android.util.PriceStringUtils
import java.math.BigDecimal

open class EditPriceField : EditTextField {

    /**
     * Without an explicit style, the outlined-box text style attribute is the default.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, R.attr.materialTextViewStyleOutlinedBox) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, fieldName: String) : super(context, fieldName) {
        init()
    }

    constructor(context: Context, fieldName: String, index: Int) : super(context, fieldName, index) {
        init()
    }

    private fun init() {
        textInputEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    var decimalValue: BigDecimal?
        get() {
            // Null text is passed on as an empty string.
            return PriceStringUtils.toDecimalReplaceCommasWithPeriods(value ?: "")
        }

        set(value) {
            if (value != null) {
                this.value = PriceStringUtils.toString(value)
            }
            else {
                this.value = null
            }
        }

    override fun validateValue() {
        // Parses, then writes the result back, so the text is reformatted by
        // PriceStringUtils.toString; when parsing gives null, the field is set to null.
        val value = decimalValue

        if (value != null) {
            decimalValue = value
        }
        else {
            decimalValue = null
        }
    }

    override fun clearValue() {
        // Clearing writes String.empty, not null.
        value = String.empty
    }
}
