/*
 * Scales the image to cover the padded content area, enlarges it further by zoomFactor and centers
 * it, so edges are cut evenly on opposite sides. The matrix is rebuilt on setFrame and onLayout,
 * which relies on the MATRIX scale type that every constructor sets.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

/**
 * scales image to a larger size with former width/height ratio, centered in the view
 */
class ZoomedImageView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        scaleType = ImageView.ScaleType.MATRIX
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        scaleType = ImageView.ScaleType.MATRIX
    }

    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        scaleType = ImageView.ScaleType.MATRIX
    }

    /**
     * A new value takes effect at the next setFrame or onLayout.
     */
    var zoomFactor: Float = 1.2f

    private fun recomputeImgMatrix() {
        val matrix = imageMatrix
        val drawable = drawable ?: return
        val desiredWidth = drawable.intrinsicWidth
        val desiredHeight = drawable.intrinsicHeight
        val actualWidth = width - paddingLeft - paddingRight
        val actualHeight = height - paddingTop - paddingBottom

        val isStrechVertical = desiredWidth * actualHeight > desiredHeight * actualWidth

        // Taking the larger fit scale makes the image cover the area before zoom: 200x100 in
        // 100x100 gives 1.0, then 1.2 after zoom.
        val scale = (if (isStrechVertical) {
            actualHeight.toFloat() / desiredHeight.toFloat()
        } else {
            actualWidth.toFloat() / desiredWidth.toFloat()
        }) * zoomFactor

        matrix.setScale(scale, scale)

        // Shifting back by half the overflow centers the image: 240x120 over 100x100 gives dx -70
        // and dy -10.
        val dx: Float = -((desiredWidth * scale - actualWidth) / 2f)
        val dy: Float = -((desiredHeight * scale - actualHeight) / 2f)

        matrix.postTranslate(dx, dy)

        imageMatrix = matrix
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        recomputeImgMatrix()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        recomputeImgMatrix()
        return super.setFrame(l, t, r, b)
    }
}
