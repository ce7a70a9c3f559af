/*
 * Lays out one Bar row per graphValues entry in a vertical LinearLayout. Assigning graphValues
 * rebuilds every Bar, finds the largest value and the largest desired right space, and gives every
 * bar that spacing so the rows line up. The rows are added as children only on the next onMeasure,
 * each with 8dp margins. Every measure pass copies maxValue into each bar.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.renvinia.CLZUtils

class HorizontalBarGraphic : LinearLayout {
    private val bars = mutableListOf<Bar>()
    /**
     * Set by the graphValues setter and cleared once onMeasure has added the new bars, so each
     * assignment adds its bars once.
     */
    private var layoutBars = false

    var graphValues: MutableList<HorizontalBarGraphicValue>? = null
        set(value) {
            // Every assignment rebuilds the rows below, so each flags them to be added as children
            // in the next measure pass, an equal list too.
            layoutBars = true
            invalidate()
            field = value

            // Both maxima start at 0, so an empty list leaves them at 0, and null clears every
            // row.
            var maxRightSpace = 0
            maxValue = 0
            removeAllViews()
            bars.clear()
            value?.forEach {
                val bar = Bar(context, it)
                bars += bar
                // For values 3, 7 and 5, maxValue ends at 7. Values of 0 or below never raise it
                // above 0.
                if (it.value > maxValue) {
                    maxValue = it.value
                }

                val desiredRightSpace = bar.getDesiredRightSpace()
                if (desiredRightSpace > maxRightSpace) {
                    maxRightSpace = desiredRightSpace
                }
            }

            // This needs a second pass because the widest right space is known only after every
            // bar has been checked.
            bars.forEach {
                it.rightSpacing = maxRightSpace
            }

        }

    /**
     * Copied into every bar on each measure, so a value assigned from outside applies on the next
     * measure until graphValues is set again.
     */
    var maxValue: Int = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        init()
    }

    private fun init() {
        setOrientation(LinearLayout.VERTICAL)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (layoutBars) {
            bars.forEach {
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                it.layoutParams = layoutParams
                // Every bar gets 8dp above it, and the last one also gets 8dp below.
                layoutParams.topMargin = CLZUtils.convertDpToPixel(BAR_SPACING_DP)
                if (it == bars.lastOrNull()) {
                    layoutParams.bottomMargin = CLZUtils.convertDpToPixel(BAR_SPACING_DP)
                }

                addView(it)
            }
            layoutBars = false
        }

        bars.forEach {
            // This runs on every measure, not only right after a rebuild.
            it.maxValue = maxValue
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object {
        const val BAR_SPACING_DP = 8
    }
}
