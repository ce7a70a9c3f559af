/*
 * Image button that serves SegmentedControl as a SegmentedItem. Each interface method forwards to
 * the matching view property, so the selected and enabled states pick from the state-list
 * background that SegmentedControl installs. Tint goes through ImageViewCompat.
 */
package com.renvinia.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.widget.ImageViewCompat

class SegmentedControlImageButton : AppCompatImageButton, SegmentedItem {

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

    override fun getView(): View {
        return this
    }

    /**
     * Takes the drawable as given; SegmentedControl passes a new StateListDrawable on each
     * repaint.
     */
    override fun setBg(backgroundDrawable: Drawable) {
        setBackgroundDrawable(backgroundDrawable)
    }

    override fun setIsEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    override fun setIsSelected(selected: Boolean) {
        isSelected = selected
    }

    /**
     * ImageViewCompat applies the list to the image only, leaving the background colours alone.
     */
    override fun setTintColor(tintColor: ColorStateList) {
        ImageViewCompat.setImageTintList(this, tintColor)
    }
}
