/*
 * Adds a lock toggle to the price field as its custom end icon. Tapping the icon flips isLocked,
 * and the isLocked setter swaps the drawable between the closed and the open lock. clearValue
 * empties the text and also unlocks.
 */
package com.renvinia.android.edit

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.renvinia.R

open class EditLockablePriceField : EditPriceField, Clearable, Validatable {
    constructor(context: Context, set: AttributeSet?) : super(context, set, R.attr.materialTextViewStyleOutlinedBox) {
        init()
    }

    constructor(context: Context, set: AttributeSet?, defStyleAttr: Int) : super(context, set, defStyleAttr) {
        init()
    }

    constructor(context: Context, fieldName: String) : super(context, fieldName) {
        init()
    }

    private fun init() {
        setEndIconMode(END_ICON_CUSTOM)
        // This goes through the setter, unlike the field initializer, so the open-lock drawable is
        // set here during construction.
        isLocked = false
        endIconToggle()
    }

    private fun endIconToggle() {
        setEndIconOnClickListener {
            isLocked = !isLocked
        }
    }

    private fun updateEndIconDrawable() {
        if (isLocked) {
            setEndIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock24))
        } else {
            setEndIconDrawable(ContextCompat.getDrawable(context, R.drawable.ic_lock_open24))
        }
    }

    var isLocked = false
        set(value) {
            field = value
            updateEndIconDrawable()
        }

    override fun validateValue() {
        decimalValue?.let {
            // This reassigns a non-null decimalValue to itself, or sets null otherwise, so the
            // decimalValue setter runs in both cases.
            decimalValue = it
            return
        }
        decimalValue = null
    }

    override fun clearValue() {
        value = ""
        isLocked = false
    }
}
