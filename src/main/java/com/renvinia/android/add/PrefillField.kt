/*
 * Base class for prefill wrappers; a subclass supplies its view through getView, and the base
 * derives two colors from that view's context and theme. These are the prefill highlight color and
 * the theme's primary text color. The companion gives the same colors from any Context when no
 * field instance is available.
 */
package com.renvinia.android.add

import android.content.Context
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.renvinia.R

abstract class PrefillField {
    abstract fun getView(): View

    val highlightColor: Int
        get() {
            val context = getView().context
            val theme = context.theme
            return ResourcesCompat.getColor(getView().resources, R.color.prefillHighlightColor, theme)
        }

    val textColorPrimary: Int
        get() {
            val context = getView().context
            val theme = context.theme
            val typedValue = TypedValue()
            theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
            // A nonzero resourceId means the attribute points to a color resource, which is then
            // loaded against the theme; otherwise data already holds the literal color value.
            return if (typedValue.resourceId != 0) {
                ResourcesCompat.getColor(getView().resources, typedValue.resourceId, theme)
            } else {
                typedValue.data
            }
        }

    companion object {
        fun getHighlightColor(context: Context): Int {
            val theme = context.theme

            return ResourcesCompat.getColor(context.resources, R.color.prefillHighlightColor, theme)
        }

        fun getTextColorPrimary(context: Context): Int {
            val theme = context.theme

            val typedValue = TypedValue()
            theme.resolveAttribute(android.R.attr.textColorPrimary, typedValue, true)
            // Returns data without checking resourceId, unlike the textColorPrimary property
            // above.
            return typedValue.data
        }
    }
}
