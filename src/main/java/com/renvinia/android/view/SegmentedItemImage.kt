/*
 * Image view that serves as a SegmentedItem by forwarding each interface call to its own view
 * property. The selected and enabled states choose the drawable from the background set by setBg,
 * and tint reaches the image through ImageViewCompat.
 */
package com.renvinia.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

class SegmentedItemImage : AppCompatImageView, SegmentedItem {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {

    }

    /**
     * Returns itself, so SegmentedControl adds, sizes and listens on this same object.
     */
    override fun getView(): View {
        return this
    }

    override fun setBg(backgroundDrawable: Drawable) {
        setBackgroundDrawable(backgroundDrawable)
    }

    override fun setIsEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    /**
     * Selection changes only the view state; the selected tint arrives separately through
     * setTintColor.
     */
    override fun setIsSelected(selected: Boolean) {
        isSelected = selected
    }

    override fun setTintColor(tintColor: ColorStateList) {
        ImageViewCompat.setImageTintList(this, tintColor)
    }
}
