/*
 * Caps a FrameLayout's height at the maxHeightDp attribute, or at whatever setMaxHeightPx sets
 * later. onMeasure discards the parent's height spec and measures with AT_MOST that cap.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.renvinia.R

class MaxHeightFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

	/**
	 * Stored in pixels, because getDimension converts the attribute's unit. It defaults to 0 when
	 * the attribute is missing.
	 */
	private var maxHeightPx: Float = 0f

	init {
		val typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MaxHeightViewGroup, 0, 0)
		try {
			maxHeightPx = typedArray.getDimension(R.styleable.MaxHeightViewGroup_maxHeightDp, 0f)
		} finally {
			typedArray.recycle()
		}
	}

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		// The cap is truncated, so 200.7f becomes 200 px. With a cap of 0, the children are
		// measured under AT_MOST 0.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeightPx.toInt(), View.MeasureSpec.AT_MOST))
	}

	public fun setMaxHeightPx(height: Float) {
		maxHeightPx = height

		// Request a new layout so the limit applies on the next measure.
		requestLayout()
		invalidate()
	}
}
