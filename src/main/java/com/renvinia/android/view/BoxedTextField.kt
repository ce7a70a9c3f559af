/*
 * Read-only BoxedEditField: disables the inherited editText as soon as it is constructed.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet

class BoxedTextField(
    context: Context, attrs: AttributeSet? = null
) : BoxedEditField(context, attrs) {
    init {
        editText.isEnabled = false
    }
}
