package com.renvinia.android.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageView

/**
 * applies a matrix transformation to the bitmap that will scale it
 * to the width of the view and align it so that the bottom of the image will be visible.
 *
 * Also provides the offset of the top of the visible portion of the image through topOffset => [_topOffset]
 */
class TopCropBottomAlignImageView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        scaleType = ImageView.ScaleType.MATRIX
        outlineProvider = object: ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // The outline starts at the image's top offset, so shadow and clipping follow the
                // drawn image, not the empty band above it.
                if (drawable == null) {
                    outline.setEmpty()
                } else {
                    outline.setRect(0, _topOffset.toInt(), view.width, view.height)
                }
            }
        }
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        scaleType = ImageView.ScaleType.MATRIX
        outlineProvider = object: ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (drawable == null) {
                    outline.setEmpty()
                } else {
                    outline.setRect(0, _topOffset.toInt(), view.width, view.height)
                }
            }
        }
    }
    constructor(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr) {
        scaleType = ImageView.ScaleType.MATRIX
        outlineProvider = object: ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                if (drawable == null) {
                    outline.setEmpty()
                } else {
                    outline.setRect(0, _topOffset.toInt(), view.width, view.height)
                }
            }
        }
    }

    /**
     * Scales the drawable to the padded width. If the result is shorter than the content height,
     * it is moved down so its bottom meets the content bottom. Example: a 200x100 image in 400x300
     * content gets scale 2, height 200 and a top offset of 100.
     */
    private fun recomputeImgMatrix() {
        val matrix = imageMatrix
        val drawable = drawable
        // With no drawable the offset goes back to 0, and the outline provider reports an empty
        // outline.
        if (drawable == null) {
            _topOffset = 0f
            return
        }
        val dwidth = drawable.intrinsicWidth
        val dheight = drawable.intrinsicHeight
        val vwidth = width - paddingLeft - paddingRight
        val vheight = height - paddingTop - paddingBottom
        // Only the width sets the scale. A scaled image taller than the content keeps its top at
        // 0, its lower part falls outside, and the offset stays 0.
        val scale: Float = vwidth.toFloat() / dwidth
        matrix.setScale(scale, scale)
        val actualHeight = dheight * scale
        if (actualHeight < vheight) {
            _topOffset = vheight - actualHeight
            matrix.postTranslate(0f, _topOffset)
        } else {
            _topOffset = 0f
        }
        imageMatrix = matrix
    }

    private var _topOffset = 0f

    fun getTopOffset(): Float {
        return _topOffset
    }

    /**
     * Width and height reflect the new frame only after super.onLayout, so the matrix is
     * recomputed here with the final size.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        recomputeImgMatrix()
    }

    /**
     * This runs before super applies the new frame, so it still sees the old size. onLayout
     * recomputes with the new one.
     */
    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        recomputeImgMatrix()
        return super.setFrame(l, t, r, b)
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        recomputeImgMatrix()
        invalidateOutline() // trigger our outline provider to run because image changed
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        recomputeImgMatrix()
        invalidateOutline() // trigger our outline provider to run because image changed
    }

    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        recomputeImgMatrix()
        invalidateOutline() // trigger our outline provider to run because image changed
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        recomputeImgMatrix()
        invalidateOutline() // trigger our outline provider to run because image changed
    }
}
