/*
 * Wraps a rating view as a prefill field whose frame and star colour show whether a rating is set.
 * A value-changed listener and an initial call both run updateHighlight, which is public here so
 * callers can also repaint. setValue maps null to 0 before writing to the view.
 */
package com.renvinia.android.add

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.renvinia.R
import com.renvinia.android.edit.EditRatingView
import com.renvinia.android.edit.OnValueChangedListener
import com.renvinia.android.util.ResourceHelper

class PrefillFieldRating(val ratingView: EditRatingView) : PrefillField() {
    init {
        ratingView.setOnValueChangedListener(object : OnValueChangedListener<EditRatingView> {
            override fun onValueChanged(field: EditRatingView) {
                updateHighlight()
            }
        })
        updateHighlight()
    }

    /**
     * Reads straight from the view, so it reflects user edits as well as values written through
     * setValue.
     */
    val value: Int
        get() = ratingView.value

    fun setValue(value: Int?) {
        ratingView.value = value ?: 0
    }

    fun updateHighlight() {
        val context: Context = ratingView.getContext()
        val theme: Resources.Theme = context.getTheme()

        // Any positive rating is highlighted. For example, 3 gives the prefill border and
        // prefillHighlightColor stars, while 0 or below restores the plain border and the theme's
        // colorAccent stars.
        if (0 < ratingView.value) {
            ratingView.setBackgroundResource(R.drawable.edit_border_prefill_highlight)
            ratingView.ratingSliderView.starTintColor = ResourcesCompat.getColor(context.getResources(), R.color.prefillHighlightColor, null)
        } else {
            ratingView.setBackgroundResource(R.drawable.edit_border)

            val typedValue = TypedValue()
            theme.resolveAttribute(
                android.R.attr.textColorPrimary,
                typedValue,
                true
            )
            ratingView.ratingSliderView.starTintColor = ResourceHelper.getColorForAttr(ratingView.getContext(), android.R.attr.colorAccent)
        }
    }

    override fun getView(): View {
        return ratingView
    }
}
