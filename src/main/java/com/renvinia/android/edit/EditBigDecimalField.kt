/*
 * Numeric text field that keeps its content as text and converts it to and from BigDecimal.
 * Clearing empties the text, and validation rewrites the text as the plain string of the parsed
 * number, or as null when it does not parse.
 */
package com.renvinia.android.edit

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.renvinia.R
import com.renvinia.android.util.PriceStringUtils
import java.math.BigDecimal

open class EditBigDecimalField : EditTextField {

    constructor(context: Context, fieldName : String) : super(context, fieldName) { init() }
    constructor(context: Context, fieldName : String, someStyle: Int) : super(context, fieldName, someStyle) { init() }
    constructor(context: Context, attrs : AttributeSet?) : super(context, attrs, R.attr.materialTextViewStyleOutlinedBox) { init() }
    constructor(context: Context, attrs : AttributeSet?, someStyle : Int) : super(context, attrs, someStyle) { init() }

    private fun init() {
        // Shows a numeric keyboard that also allows a decimal separator.
        textInputEditText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
    }

    override fun clearValue() {
        value = ""
    }

    /**
     * The text first goes through PriceStringUtils. Any exception from the BigDecimal constructor,
     * such as one for text that is not a number, returns null.
     */
    fun getDecimalValue() : BigDecimal? {
        val decimalString = PriceStringUtils.toDecimalStringReplaceCommasWithPeriod(value)
        return try {
            BigDecimal(decimalString)
        } catch (e: Exception) {
            null
        }
    }

    fun setDecimalValue(bigDecimal: BigDecimal?) {
        value = bigDecimal?.toPlainString()
    }

    /**
     * Normalises the text: "1E+3" parses and is written back as "1000", while unparseable text is
     * replaced by null.
     */
    override fun validateValue() {
        getDecimalValue()?.let {
            setDecimalValue(it)
        } ?: run {
            setDecimalValue(null)
        }
    }
}
