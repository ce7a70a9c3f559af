/*
 * Caps a LinearLayout's height at the maxHeightDp attribute, or at whatever setMaxHeightPx sets
 * later. onMeasure ignores the parent's height spec and measures with AT_MOST that cap.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.renvinia.R

class MaxHeightLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

	/**
	 * A pixel value, since getDimension converts the attribute's unit. It stays 0 if the attribute
	 * is absent.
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
		// toInt drops the fraction, so a 150.9f cap measures at most 150 px. A cap of 0 gives
		// AT_MOST 0.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(maxHeightPx.toInt(), View.MeasureSpec.AT_MOST))
	}

	public fun setMaxHeightPx(height: Float) {
		maxHeightPx = height

		// Request a new layout so the limit applies on the next measure.
		requestLayout()
		invalidate()
	}
}
