/*
 * Keeps the image scaled to fit the padded area, centred horizontally and resting on the bottom.
 * Each constructor also gives the view an outline that covers only the drawn image.
 * recomputeImgMatrix stores the free space above and beside the image in topOffset and leftOffset,
 * and the outline provider reads those fields. For that reason every image setter recomputes first
 * and then invalidates the outline.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

import kotlin.math.min

/**
 * Bottom align the image within this image view.
 */
class BottomAlignImageView : AppCompatImageView {
  constructor(context: Context) : super(context) {
    scaleType = ScaleType.MATRIX
    outlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View, outline: Outline) {
        if (drawable == null) {
          outline.setEmpty()
        } else {
          outline.setRect(leftOffset.toInt(), topOffset.toInt(), view.width - leftOffset.toInt(), view.height)
        }
      }
    }
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    scaleType = ScaleType.MATRIX
    outlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View, outline: Outline) {
        if (drawable == null) {
          outline.setEmpty()
        } else {
          outline.setRect(leftOffset.toInt(), topOffset.toInt(), view.width - leftOffset.toInt(), view.height)
        }
      }
    }
  }

  constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    scaleType = ScaleType.MATRIX
    outlineProvider = object : ViewOutlineProvider() {
      override fun getOutline(view: View, outline: Outline) {
        if (drawable == null) {
          outline.setEmpty()
        } else {
          outline.setRect(leftOffset.toInt(), topOffset.toInt(), view.width - leftOffset.toInt(), view.height)
        }
      }
    }
  }

  /**
   * Empty space above the scaled image, in pixels; used as the outline's top edge.
   */
  private var topOffset = 0f
  /**
   * Half of the spare width, trimmed from both sides of the outline to match the horizontal
   * centring.
   */
  private var leftOffset = 0f

  /**
   * Fit the image within this [ImageView], centered horizontally and aligned to the bottom
   */
  private fun recomputeImgMatrix() {
    val matrix = imageMatrix
    val drawable = drawable
    // With no drawable there is nothing to scale, and the outline provider returns an empty
    // outline.
    if (drawable == null) {
      topOffset = 0f
      return
    }
    val availableWidth = width - paddingLeft - paddingRight
    val availableHeight = height - paddingTop - paddingBottom
    val drawableWidth = drawable.intrinsicWidth
    val drawableHeight = drawable.intrinsicHeight
    val scaleX = availableWidth.toFloat() / drawableWidth
    val scaleY = availableHeight.toFloat() / drawableHeight

    // Fit width or height depending on which is smaller.
    val scale = min(scaleX, scaleY)
    // setScale replaces the whole matrix, so repeated calls do not compound earlier scales or
    // shifts. E.g. a 100x100 drawable in a 300x200 area: scaleX 3, scaleY 2, scale 2, image
    // 200x200, topOffset 0, leftOffset 50.
    matrix.setScale(scale, scale)

    // Align bottom
    val scaledHeight = drawableHeight * scale
    // A 200x100 drawable in a 300x300 area scales by 1.5 to 300x150, leaving topOffset 150 and
    // leftOffset 0.
    if (scaledHeight < availableHeight) {
      topOffset = availableHeight - scaledHeight
    } else {
      topOffset = 0f
    }
    val scaledWidth = drawableWidth * scale
    if (scaledWidth < availableWidth) {
      leftOffset = (availableWidth - scaledWidth) / 2f
    } else {
      leftOffset = 0f
    }
    if (topOffset > 0 || leftOffset > 0) {
      matrix.postTranslate(leftOffset, topOffset)
    }
    imageMatrix = matrix
  }

  override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
    super.onLayout(changed, left, top, right, bottom)
    recomputeImgMatrix()
  }

  /**
   * Recomputes with the size from before the frame changes; onLayout runs it again once the new
   * size is set.
   */
  override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
    recomputeImgMatrix()
    return super.setFrame(l, t, r, b)
  }

  /**
   * Each image setter rebuilds the matrix for the new drawable and requests a fresh outline,
   * because the offsets the outline reads have just changed.
   */
  override fun setImageBitmap(bmp: Bitmap?) {
    super.setImageBitmap(bmp)
    recomputeImgMatrix()
    invalidateOutline()
  }

  override fun setImageDrawable(drawable: Drawable?) {
    super.setImageDrawable(drawable)
    recomputeImgMatrix()
    invalidateOutline()
  }

  override fun setImageResource(resId: Int) {
    super.setImageResource(resId)
    recomputeImgMatrix()
    invalidateOutline()
  }

  override fun setImageURI(uri: Uri?) {
    super.setImageURI(uri)
    recomputeImgMatrix()
    invalidateOutline()
  }
}
