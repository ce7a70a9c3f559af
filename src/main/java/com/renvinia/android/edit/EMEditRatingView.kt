/*
 * Shows a rating control inside a frame for multi-item editing. The frame is tinted with a theme
 * colour while the rating is 0 and becomes transparent once a rating is set. A value-changed
 * listener keeps the tint current, and any rating above 0 counts as content.
 */
package com.renvinia.android.edit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renvinia.CLZUtils
import com.renvinia.R

abstract class EMEditRatingView<T>(context: Context, title: String) : EditMultipleField<T>(title) {
    private val editRatingView : EditRatingView
    private val frameLayout : FrameLayout

    val value: Int
        get() = editRatingView.value

    init {
        // The frame must be created before updateBackground runs at the end of init, because the
        // tint is applied to the frame rather than to the rating view.
        frameLayout = FrameLayout(context)
        editRatingView = EditRatingView(context, title)
        editRatingView.setOnValueChangedListener(object : OnValueChangedListener<EditRatingView> {
            override fun onValueChanged(field: EditRatingView) {
                updateBackground()
            }
        })

        // Fixed 54dp height with a 4dp top margin, so a strip of the frame's tint shows above the
        // control.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CLZUtils.convertDpToPixel(54))
        layoutParams.setMargins(0, CLZUtils.convertDpToPixel(4), 0, 0)

        frameLayout.addView(editRatingView, layoutParams)

        updateBackground()
    }

    private fun updateBackground() {
        if (editRatingView.value == 0) {
            val typedValue = TypedValue()
            frameLayout.context.theme.resolveAttribute(R.attr.themedEditMultipleBackground, typedValue, true)
            frameLayout.setBackgroundColor(typedValue.data)
        }
        else {
            frameLayout.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun getViewFor(context: Context): View {
        return frameLayout
    }

    override fun hasContent(): Boolean {
        return editRatingView.value > 0
    }

    override fun validateValue() {
        editRatingView.validateValue()
    }
}
