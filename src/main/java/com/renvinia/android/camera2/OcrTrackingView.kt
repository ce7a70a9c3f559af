/*
 * Draws a green rounded-rectangle outline around a text region passed to setOcrTrackingRect. The
 * outline then fades from opaque to transparent. Each call enlarges the rectangle, sizes the
 * stroke from its new height, and restarts the fade animator, whose updates recolour the paint and
 * invalidate the view.
 */
package com.renvinia.android.camera2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.renvinia.CLZUtils
import java.util.Timer

class OcrTrackingView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0,
) : View(context, attrs, defStyle) {

	companion object {
		private fun argb(alpha: Float, red: Float, green: Float, blue: Float): Int {
			val alphaInt = (alpha * 255.0f + 0.5f).toInt()
			val redInt = (red * 255.0f + 0.5f).toInt()
			val greenInt = (green * 255.0f + 0.5f).toInt()
			val blueInt = (blue * 255.0f + 0.5f).toInt()
			return alphaInt shl 24 or (redInt shl 16) or (greenInt shl 8) or blueInt
		}

		private val ROUNDED_CORNER = CLZUtils.convertDpToPixel(4.0f)
	}

	private val strokePaint = Paint().apply {
		style = Paint.Style.STROKE
	}
	private var trackingRect: RectF? = null
	private var fadeTimer: Timer? = null
	private var alphaAnimator: ValueAnimator? = null

	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		val trackingRect = this.trackingRect ?: return
		canvas.drawRoundRect(trackingRect, ROUNDED_CORNER, ROUNDED_CORNER, strokePaint)
	}

	fun setOcrTrackingRect(rect: RectF) {
		// Negative insets grow the rectangle in place, changing the caller's RectF. For example,
		// height 50 adds 20 on the left and right and 10 on the top and bottom, giving a new
		// height of 70.
		rect.inset(-rect.height() * 0.4f, -rect.height() * 0.2f)
		trackingRect = rect

		fadeTimer?.cancel()
		alphaAnimator?.cancel()

		// The stroke is 10% of the enlarged height; for example, 7 for a height of 70.
		strokePaint.strokeWidth = rect.height() * 0.10f

		alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
		alphaAnimator?.interpolator = AccelerateInterpolator()
		alphaAnimator?.addUpdateListener {
			val alpha = it.animatedValue as Float
			// Only alpha changes; the colour is pure green at 233.
			strokePaint.color = argb(alpha, 0.0f, 233f / 255f, 0.0f)
			invalidate()
		}
		alphaAnimator?.duration = context.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
		alphaAnimator?.start()
	}
}
