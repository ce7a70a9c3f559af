/*
 * A text-only segment in which the AppCompatTextView is itself the item, so getView returns this
 * and each SegmentedItem call lands on the same view. Enabled and selected flags set its state,
 * and setTintColor installs a color state list as the text color, so the label's color follows
 * those states; init does nothing.
 */
package com.renvinia.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class SegmentedItemText : AppCompatTextView, SegmentedItem {

    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        init()
    }

    private fun init() {

    }

    override fun getView(): View = this

    override fun setBg(backgroundDrawable: Drawable) {
        @Suppress("DEPRECATION")
        setBackgroundDrawable(backgroundDrawable)
    }

    override fun setIsEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    override fun setIsSelected(selected: Boolean) {
        isSelected = selected
    }

    override fun setTintColor(tintColor: ColorStateList) {
        @Suppress("DEPRECATION")
        setTextColor(tintColor)
    }
}
