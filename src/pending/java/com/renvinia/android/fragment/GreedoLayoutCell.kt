package com.renvinia.android.fragment

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.renvinia.R

class GreedoLayoutCell @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {

    val imageView = ImageView(context)
    val selectionView = View(context)
    val highlightView = View(context)

    /**
     * Children draw in add order: image at the bottom, then the selection overlay, then the
     * highlight border on top.
     */
    init {
        addView(imageView)

        addView(selectionView)

        addView(highlightView)

        val outValue1 = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue1, true)
        // The foreground draws above all children, so touch feedback shows over the image.
        foreground = ResourcesCompat.getDrawable(context.resources, outValue1.resourceId, context.theme)

        val outValue2 = TypedValue()
        context.theme.resolveAttribute(R.attr.themedMainCellSelectionOverlayColor, outValue2, true)
        selectionView.setBackgroundColor(outValue2.data)

        highlightView.setBackgroundResource(R.drawable.main_cell_highlight_border)
    }

    /**
     * All three children always fill the whole cell, using the view's own size.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val width = width
        val height = height

        imageView.layout(0, 0, width, height)
        selectionView.layout(0, 0, width, height)
        highlightView.layout(0, 0, width, height)
    }
}
