/*
 * Draws red corner brackets and a horizontal midline around a rectangle supplied through
 * setTrackingRect. Each new rectangle restarts a fade of the paint's alpha from opaque to
 * transparent. Every animation frame sets the paint colour and invalidates the view, so onDraw
 * rebuilds all four paths from the stored rectangle on every redraw. Bracket size and line width
 * are derived from the rectangle's height alone.
 */
package com.renvinia.android.camera2

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator

class BarcodeTrackingView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyle: Int = 0) : View(context, attrs, defStyle) {
	
	companion object {
		/**
		 * Rounds each 0..1 channel to 0..255 and packs the channels as ARGB in a single Int; for
		 * example, alpha 0.5 gives (127.5 + 0.5).toInt() = 128.
		 */
		private fun argb(alpha: Float, red: Float, green: Float, blue: Float): Int {
			val alphaInt = (alpha * 255.0f + 0.5f).toInt()
			val redInt = (red * 255.0f + 0.5f).toInt()
			val greenInt = (green * 255.0f + 0.5f).toInt()
			val blueInt = (blue * 255.0f + 0.5f).toInt()
			return alphaInt shl 24 or (redInt shl 16) or (greenInt shl 8) or blueInt
		}
	}
	
	private val cornerPaint = Paint()
	private val topLeftPath = Path()
	private val topRightPath = Path()
	private val bottomRightPath = Path()
	private val bottomLeftPath = Path()
	
	/**
	 * Stays null until setTrackingRect is called. It holds the caller's own RectF object, so later
	 * changes to that object show up on the next draw.
	 */
	private var trackingRect: RectF? = null
	private var alphaAnimator: ValueAnimator? = null
	
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)
		
		// Until a rectangle has been supplied, nothing is drawn.
		val trackingRect = this.trackingRect ?: return
		
		val rectWidth = trackingRect.width()
		val rectHeight = trackingRect.height()
		// The sizes scale with height; for example, height 200 gives corner length 30, thickness 6
		// and stroke width 7.5.
		val cornerLength = rectHeight * 0.15f
		val cornerThickness = rectHeight * 0.03f
		
		cornerPaint.strokeWidth = cornerThickness * 1.25f
		
		// Each corner is a closed six-point L-shaped polygon. The rectangle's corner point is its
		// inner angle, and each arm is cornerLength long and extends cornerThickness outward
		// beyond the rectangle edge.
		topLeftPath.reset()
		topLeftPath.moveTo(trackingRect.left, trackingRect.top + cornerLength)
		topLeftPath.lineTo(trackingRect.left - cornerThickness, trackingRect.top + cornerLength)
		topLeftPath.lineTo(trackingRect.left - cornerThickness, trackingRect.top - cornerThickness)
		topLeftPath.lineTo(trackingRect.left + cornerLength, trackingRect.top - cornerThickness)
		topLeftPath.lineTo(trackingRect.left + cornerLength, trackingRect.top)
		topLeftPath.lineTo(trackingRect.left, trackingRect.top)
		topLeftPath.close()
		canvas.drawPath(topLeftPath, cornerPaint)
		
		topRightPath.reset()
		topRightPath.moveTo(trackingRect.right, trackingRect.top)
		topRightPath.lineTo(trackingRect.right, trackingRect.top + cornerLength)
		topRightPath.lineTo(trackingRect.right + cornerThickness, trackingRect.top + cornerLength)
		topRightPath.lineTo(trackingRect.right + cornerThickness, trackingRect.top - cornerThickness)
		topRightPath.lineTo(trackingRect.right - cornerLength, trackingRect.top - cornerThickness)
		topRightPath.lineTo(trackingRect.right - cornerLength, trackingRect.top)
		topRightPath.close()
		canvas.drawPath(topRightPath, cornerPaint)
		
		bottomRightPath.reset()
		bottomRightPath.moveTo(trackingRect.right, trackingRect.bottom)
		bottomRightPath.lineTo(trackingRect.right, trackingRect.bottom - cornerLength)
		bottomRightPath.lineTo(trackingRect.right + cornerThickness, trackingRect.bottom - cornerLength)
		bottomRightPath.lineTo(trackingRect.right + cornerThickness, trackingRect.bottom + cornerThickness)
		bottomRightPath.lineTo(trackingRect.right - cornerLength, trackingRect.bottom + cornerThickness)
		bottomRightPath.lineTo(trackingRect.right - cornerLength, trackingRect.bottom)
		bottomRightPath.close()
		canvas.drawPath(bottomRightPath, cornerPaint)
		
		bottomLeftPath.reset()
		bottomLeftPath.moveTo(trackingRect.left, trackingRect.bottom)
		bottomLeftPath.lineTo(trackingRect.left + cornerLength, trackingRect.bottom)
		bottomLeftPath.lineTo(trackingRect.left + cornerLength, trackingRect.bottom + cornerThickness)
		bottomLeftPath.lineTo(trackingRect.left - cornerThickness, trackingRect.bottom + cornerThickness)
		bottomLeftPath.lineTo(trackingRect.left - cornerThickness, trackingRect.bottom - cornerLength)
		bottomLeftPath.lineTo(trackingRect.left, trackingRect.bottom - cornerLength)
		bottomLeftPath.close()
		canvas.drawPath(bottomLeftPath, cornerPaint)
		
		// The midline sits halfway down the rectangle and spans its full width. Its thickness
		// comes from the stroke width set above.
		canvas.drawLine(
			trackingRect.left, trackingRect.top + rectHeight / 2.0f,
			trackingRect.right, trackingRect.top + rectHeight / 2.0f,
			cornerPaint
		)
	}
	
	fun setTrackingRect(trackingRect: RectF) {
		this.trackingRect = trackingRect
		
		// The previous animator is cancelled first so that only one animator writes the paint
		// colour and triggers redraws.
		alphaAnimator?.cancel()
		alphaAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
		alphaAnimator?.interpolator = AccelerateInterpolator()
		alphaAnimator?.addUpdateListener {
			val alpha = it.animatedValue as Float
			// Only alpha changes; the RGB stays fixed at 247, 78, 78.
			cornerPaint.color = argb(alpha, 247f / 255f, 78f / 255f, 78f / 255f)
			invalidate()
		}
		// The fade lasts the platform's long animation time. The accelerate interpolator makes the
		// bracket fade slowly at first and then faster.
		alphaAnimator?.duration = context.resources.getInteger(android.R.integer.config_longAnimTime).toLong()
		alphaAnimator?.start()
	}
}
