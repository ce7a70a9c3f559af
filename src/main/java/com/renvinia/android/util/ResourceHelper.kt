/*
 * Resolves a theme attribute, following references, and returns the resolved TypedValue's raw data
 * as an Int.
 */
package com.renvinia.android.util

import android.content.Context
import android.util.TypedValue

class ResourceHelper {

    companion object {
        @JvmStatic
        fun getColorForAttr(context: Context, attribute: Int): Int {
            val typedValue = TypedValue()
            context.theme.resolveAttribute(attribute, typedValue, true)
            return typedValue.data
        }
    }
}
