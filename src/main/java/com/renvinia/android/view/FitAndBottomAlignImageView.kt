/*
 * Draws its drawable scaled to fit inside the padded area, centred horizontally and flush with the
 * bottom edge, using a MATRIX scale type. recomputeImgMatrix picks one uniform scale and
 * translates by the leftover space. It also stores that space in topOffset and leftOffset, which
 * each constructor's outline provider reads. Layout, setFrame and all four image setters call it
 * again. The setters also call invalidateOutline, so the outline follows the new offsets.
 */
package com.renvinia.android.view

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView

class FitAndBottomAlignImageView : AppCompatImageView {

	/**
	 * Empty band above the image in pixels. leftOffset is the band on each side. Both are set by
	 * recomputeImgMatrix.
	 */
	private var topOffset: Float = 0f
	private var leftOffset: Float = 0f

	constructor(context: Context) : super(context) {
		// MATRIX makes the view draw through the image matrix that recomputeImgMatrix sets,
		// instead of a built-in scale type.
		scaleType = ImageView.ScaleType.MATRIX

		// The outline follows the drawn image: inset by the padding plus leftOffset on both sides and
		// starting at topOffset below the top padding, so clipping and shadow skip the empty bands.
		outlineProvider = object : ViewOutlineProvider() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			override fun getOutline(view: View, outline: Outline) {
				val drawable = getDrawable()
				if (drawable == null) {
					outline.setEmpty()
				} else {
					// The bottom edge is not inset because the image always sits on it. The right
					// edge subtracts leftOffset because the horizontal margin is split evenly.
					outline.setRect(view.paddingLeft + leftOffset.toInt(), view.paddingTop + topOffset.toInt(), view.width - view.paddingRight - leftOffset.toInt(), view.height - view.paddingBottom)
				}
			}
		}
	}

	/**
	 * Sets up the same scale type and outline provider as the one-argument constructor.
	 */
	constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
		scaleType = ImageView.ScaleType.MATRIX

		outlineProvider = object : ViewOutlineProvider() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			override fun getOutline(view: View, outline: Outline) {
				val drawable = getDrawable()
				if (drawable == null) {
					outline.setEmpty()
				} else {
					outline.setRect(view.paddingLeft + leftOffset.toInt(), view.paddingTop + topOffset.toInt(), view.width - view.paddingRight - leftOffset.toInt(), view.height - view.paddingBottom)
				}
			}
		}
	}

	/**
	 * Same setup again, for callers that also pass a default style attribute.
	 */
	constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
		scaleType = ImageView.ScaleType.MATRIX

		outlineProvider = object : ViewOutlineProvider() {
			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			override fun getOutline(view: View, outline: Outline) {
				val drawable = getDrawable()
				if (drawable == null) {
					outline.setEmpty()
				} else {
					outline.setRect(view.paddingLeft + leftOffset.toInt(), view.paddingTop + topOffset.toInt(), view.width - view.paddingRight - leftOffset.toInt(), view.height - view.paddingBottom)
				}
			}
		}
	}

	private fun recomputeImgMatrix() {
		val matrix = getImageMatrix()
		val drawable = getDrawable()

		if (drawable == null) {
			// With no drawable there is nothing to place, and the outline provider returns an
			// empty outline.
			topOffset = 0f
			return
		}

		val viewWidth = width - paddingLeft - paddingRight
		val viewHeight = height - paddingTop - paddingBottom

		val drawableHeight = drawable.intrinsicHeight
		val drawableWidth = drawable.intrinsicWidth

		var scale: Float
		// The smaller ratio wins so the whole image fits. A 400x300 padded area and a 200x100
		// drawable give scaleX 2 and scaleY 3, so the scale is 2 and the image becomes 400x200.
		val scaleX = viewWidth / drawableWidth.toFloat()
		val scaleY = viewHeight / drawableHeight.toFloat()

		if (scaleX < scaleY) {
			scale = scaleX
		} else {
			scale = scaleY
		}

		matrix.setScale(scale, scale)

		val scaledHeight = drawableHeight * scale
		if (scaledHeight < viewHeight) {
			// Continuing the example, topOffset is 300 - 200 = 100, which puts the image against
			// the bottom.
			topOffset = viewHeight - scaledHeight
		} else {
			topOffset = 0f
		}

		val scaledWidth = drawableWidth * scale
		if (scaledWidth < viewWidth) {
			// A 100x300 drawable in the same area gets scale 1, which makes it 100 wide, so
			// leftOffset is (400 - 100) / 2 = 150.
			leftOffset = (viewWidth - scaledWidth) / 2
		} else {
			leftOffset = 0f
		}

		if (topOffset > 0 || leftOffset > 0) {
			// postTranslate applies after the scale, so the offsets are in view pixels rather than
			// drawable pixels.
			matrix.postTranslate(leftOffset, topOffset)
		}

		setImageMatrix(matrix)
	}

	override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
		super.onLayout(changed, left, top, right, bottom)

		recomputeImgMatrix()
	}

	override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
		// This runs before super.setFrame, so width and height still hold the previous size. The
		// call in onLayout repeats the work with the final size.
		recomputeImgMatrix()

		return super.setFrame(l, t, r, b)
	}

	override fun setImageBitmap(bm: Bitmap?) {
		super.setImageBitmap(bm)

		recomputeImgMatrix()

		// The image size has changed, so the outline is rebuilt from the offsets just recomputed.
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
