/*
 * Scales the image uniformly so it covers the padded content area, with no translation, so its
 * top-left corner stays pinned and any overflow is cut from the right or bottom. The matrix is
 * rebuilt from setFrame and onLayout, and the MATRIX scale type set by every constructor makes the
 * view draw with it.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

class TopCropImageView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        scaleType = ImageView.ScaleType.MATRIX
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        scaleType = ImageView.ScaleType.MATRIX
    }
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        scaleType = ImageView.ScaleType.MATRIX
    }

    private fun recomputeImgMatrix() {
        val matrix = imageMatrix
        val drawable = drawable ?: return
        val dwidth = drawable.intrinsicWidth
        val dheight = drawable.intrinsicHeight
        val vwidth = width - paddingLeft - paddingRight
        val vheight = height - paddingTop - paddingBottom
        // Cross-multiplied aspect test: a 200x100 drawable in a 100x100 area gives 20000 > 10000,
        // so height decides (scale 1.0) and 100 px spill off the right.
        val needsVertical = dwidth * vheight > dheight * vwidth
        val scale: Float
        if (needsVertical) {
            scale = vheight.toFloat() / dheight
        } else {
            scale = vwidth.toFloat() / dwidth
        }
        matrix.setScale(scale, scale)
        imageMatrix = matrix
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        recomputeImgMatrix()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        // Width and height still hold the old frame here; onLayout recomputes with the new size.
        recomputeImgMatrix()
        return super.setFrame(l, t, r, b)
    }
}
