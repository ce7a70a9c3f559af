package com.renvinia.android.fragment

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.renvinia.R
import com.renvinia.android.main.ThumbGridLayoutManager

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

    private var cornerRadius = 0
    private var borderStrokeWidth = 0
    private var borderColor = 0
    private var dropShadow = 0

    /** Sizes the cell to one grid column: the column width, and that width times the aspect ratio high. */
    fun updateViewBounds(layoutManager: ThumbGridLayoutManager) {
        val spanCount = if (layoutManager.spanCount > 0) layoutManager.spanCount else 1
        val cellWidth = layoutManager.width / spanCount
        val params = layoutParams ?: return
        params.width = cellWidth
        params.height = (cellWidth * layoutManager.aspectRatio).toInt()
        layoutParams = params
    }

    /** Sets the image's rounded corners, border and the room left for its shadow (all in px). */
    fun setSizes(container: View, cornerRadius: Int, borderStrokeWidth: Int, borderColor: Int, dropShadow: Int) {
        this.cornerRadius = cornerRadius
        this.borderStrokeWidth = borderStrokeWidth
        this.borderColor = borderColor
        this.dropShadow = dropShadow
    }

    /** This cell shows the cover only; it has no title or subtitle texts to show or hide. */
    fun updateTextsVisibility(visible: Boolean) {
    }

    /** Redraws the image's frame (border and corners) from the sizes last set. */
    fun invalidateBackground() {
        val frame = GradientDrawable()
        frame.cornerRadius = cornerRadius.toFloat()
        frame.setStroke(borderStrokeWidth, borderColor)
        imageView.background = frame
        val inset = borderStrokeWidth + dropShadow
        imageView.setPadding(inset, inset, inset, inset)
        invalidate()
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
