/*
 * A segment that pairs an icon with a label: each constructor inflates the child layout into this
 * LinearLayout and looks up both children, after which text, size and image calls go to the label
 * or icon. The SegmentedItem calls set background, enabled and selected state on the container and
 * tint both children, and getView hands back the container itself.
 */
package com.renvinia.android.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.ImageViewCompat

import com.renvinia.R

class SegmentedItemImageAndText : LinearLayout, SegmentedItem {

    private lateinit var imageView: ImageView
    private lateinit var textView: TextView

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
        // Inflated with attachToRoot true, so the layout's views become children of this container
        // rather than a separate root.
        LayoutInflater.from(context).inflate(R.layout.segmentedcontrol_image_and_text, this, true)

        // LinearLayout.LayoutParams extends ViewGroup.LayoutParams
        layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // The inflated layout must provide views with the platform ids icon and text1; these
        // lookups fill the lateinit fields that every setter relies on.
        imageView = findViewById(android.R.id.icon)
        textView = findViewById(android.R.id.text1)
    }

    override fun getView(): View = this

    override fun setBg(backgroundDrawable: Drawable) {
        @Suppress("DEPRECATION")
        setBackgroundDrawable(backgroundDrawable)
    }

    fun setImageResourceId(resId: Int) {
        imageView.setImageResource(resId)
    }

    override fun setIsEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    override fun setIsSelected(selected: Boolean) {
        isSelected = selected
    }

    fun setText(text: String) {
        textView.text = text
    }

    /**
     * Size is in dp and scaled by screen density: 14 on a density of 2.0 gives 28 px.
     */
    fun setTextSizeDp(sizeDp: Float) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp)
    }

    /**
     * One state list colors both icon and label, so they switch colors together.
     */
    override fun setTintColor(tintColor: ColorStateList) {
        ImageViewCompat.setImageTintList(imageView, tintColor)
        @Suppress("DEPRECATION")
        textView.setTextColor(tintColor)
    }
}
