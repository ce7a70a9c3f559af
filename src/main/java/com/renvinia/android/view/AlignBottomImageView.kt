/*
 * Scales the image to fit inside the view, keeping its aspect ratio, then shifts it down so its
 * bottom edge meets the view's bottom. The matrix is rebuilt on every frame change and layout.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

/**
 * Bottom align the image within this ImageView.
 */
class AlignBottomImageView : AppCompatImageView {
  constructor(context: Context) : super(context) {
    scaleType = ScaleType.MATRIX
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    scaleType = ScaleType.MATRIX
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    scaleType = ScaleType.MATRIX
  }

  /**
   * Fit the image within this [android.widget.ImageView] and align it to the bottom
   */
  private fun recomputeImgMatrix() {
    val matrix = imageMatrix
    val img = drawable ?: return
    val imgRect = RectF(0f, 0f, img.intrinsicWidth.toFloat(), img.intrinsicHeight.toFloat())
    val dstRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
    matrix.setRectToRect(imgRect, dstRect, Matrix.ScaleToFit.CENTER)
    // Maps the image's bottom-left corner through the fit matrix to learn where its bottom lands;
    // e.g. a 100x50 image in a 200x200 view scales to 200x100 centred at y 50..150, so the shift
    // is 200 − 150 = 50.
    val mapped = floatArrayOf(0f, img.intrinsicHeight.toFloat())
    matrix.mapPoints(mapped)
    matrix.postTranslate(0f, height - mapped[1])
    imageMatrix = matrix
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    recomputeImgMatrix()
  }

  /**
   * Runs before the frame is updated, so it uses the previous size; onLayout repeats it with the
   * new one.
   */
  override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
    recomputeImgMatrix()
    return super.setFrame(l, t, r, b)
  }
}
