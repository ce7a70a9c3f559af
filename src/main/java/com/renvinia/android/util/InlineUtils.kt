/*
 * Standalone Kotlin extensions for hiding the soft keyboard, null-tolerant equality for strings
 * and decimals, joining two optional strings, and catching taps on an EditText's right drawable.
 */
package com.renvinia.android.util

import android.annotation.SuppressLint
import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.math.BigDecimal

fun View.dismissKeyboardAndReleaseFocus() {
    // Focus is cleared only when both the input service and a window token exist, and a view that
    // is not attached to a window has no token.
    val inputMethodManager = this.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    if (inputMethodManager != null) {
        val windowToken = this.windowToken
        if (windowToken != null) {
            inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
            this.clearFocus()
        }
    }
}

infix fun String?.equalsIgnoreNull(other: String?): Boolean {
    // Null counts as empty, so null equalsIgnoreNull "" is true.
    val thisValue = this ?: ""
    val otherValue = other ?: ""
    return thisValue == otherValue
}

infix fun String?.notEqualsIgnoreNull(other: String?): Boolean {
    return !(this equalsIgnoreNull other)
}

infix fun BigDecimal?.equalsIgnoreNull(other: BigDecimal?): Boolean {
    // Null counts as ZERO, and BigDecimal equality checks scale, so null vs 0.00 or 1.0 vs 1.00 is
    // false.
    return (this ?: BigDecimal.ZERO) == (other ?: BigDecimal.ZERO)
}

infix fun BigDecimal?.notEqualsIgnoreNull(other: BigDecimal?): Boolean {
    return !(this equalsIgnoreNull other)
}

fun concatWithSeparator(a: String?, b: String?, separator: String): String {
    val aString = (a ?: "")
    val bString = (b ?: "")
    // The separator only joins two non-empty parts, so ("a", null, ",") gives "a" and ("a", "b",
    // ",") gives "a,b".
    if (aString.isNotEmpty() && bString.isNotEmpty()) {
        return aString + separator + bString
    } else if (aString.isNotEmpty()) {
        return aString
    } else if (bString.isNotEmpty()) {
        return bString
    }
    return ""
}

// Reports taps that land in the right padding area, where the right compound drawable sits
@SuppressLint("ClickableViewAccessibility")
fun EditText.onRightDrawableClicked(onClicked: (view: EditText) -> Unit) {
    this.setOnTouchListener { v, event ->
        var hasConsumed = false
        if (v is EditText) {
            // totalPaddingRight includes the drawable, so with width 400 and totalPaddingRight 60
            // any x from 340 counts. Every event in that zone is consumed, but only ACTION_UP
            // fires the callback.
            if (event.x >= v.width - v.totalPaddingRight) {
                if (event.action == MotionEvent.ACTION_UP) {
                    onClicked(this)
                }
                hasConsumed = true
            }
        }
        hasConsumed
    }
}
