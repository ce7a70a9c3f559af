package com.renvinia.android.util

import android.content.Context
import android.util.TypedValue
import androidx.core.content.ContextCompat

/**
 * Reads values of the current theme's attributes.
 */
object ThemeUtil {

    /** The resource id an attribute of the theme points at (0 when the theme lacks it). */
    @JvmStatic
    fun getResourceIdFromAttr(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attr, typedValue, true)) return 0
        return typedValue.resourceId
    }

    /** The colour of a colour attribute of the theme, whether given directly or as a resource. */
    @JvmStatic
    fun getColorFromAttr(context: Context, attr: Int): Int {
        val typedValue = TypedValue()
        if (!context.theme.resolveAttribute(attr, typedValue, true)) return 0
        return if (typedValue.resourceId != 0) {
            ContextCompat.getColorStateList(context, typedValue.resourceId)?.defaultColor ?: typedValue.data
        } else {
            typedValue.data
        }
    }

    @JvmStatic
    fun getTextColorPrimary(context: Context): Int = getColorFromAttr(context, android.R.attr.textColorPrimary)

    @JvmStatic
    fun getTextColorSecondary(context: Context): Int = getColorFromAttr(context, android.R.attr.textColorSecondary)
}
