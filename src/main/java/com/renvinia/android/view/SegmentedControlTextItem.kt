/*
 * A text-only segment for a segmented control that passes each SegmentedItem call to the matching
 * TextView or View setter. All three constructors mirror the standard View ones and run an empty
 * init.
 */
package com.renvinia.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

internal class SegmentedControlTextItem : AppCompatTextView, SegmentedItem {
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {}

    /**
     * Tint changes only the text colour and leaves the background as it is.
     */
    override fun setTintColor(color: ColorStateList) {
        setTextColor(color)
    }

    /**
     * Returns the item itself, so callers can handle it as a plain View.
     */
    override fun getView(): View = this

    override fun setIsEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    /**
     * The drawable is set as the view's whole background.
     */
    override fun setBg(backgroundDrawable: Drawable) {
        setBackgroundDrawable(backgroundDrawable)
    }

    override fun setIsSelected(selected: Boolean) {
        setSelected(selected)
    }
}
