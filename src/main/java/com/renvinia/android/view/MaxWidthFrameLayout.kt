package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.renvinia.R

/**
 * FrameLayout that is never measured wider than maxWidthPx (0: no limit), so a dialog or pop-up
 * keeps a readable width on a large screen.
 */
class MaxWidthFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private var maxWidthPx: Int = 0

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MaxWidthViewGroup, 0, 0)
        try {
            maxWidthPx = typedArray.getDimensionPixelSize(R.styleable.MaxWidthViewGroup_maxWidthDp, 0)
        } finally {
            typedArray.recycle()
        }
    }

    fun setMaxWidthPx(width: Int) {
        maxWidthPx = width
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(limitedWidthSpec(widthMeasureSpec, maxWidthPx), heightMeasureSpec)
    }

    companion object {
        /** The parent's width spec, capped at maxWidthPx when a limit is set and the spec allows more. */
        fun limitedWidthSpec(widthMeasureSpec: Int, maxWidthPx: Int): Int {
            if (maxWidthPx <= 0) return widthMeasureSpec
            val size = View.MeasureSpec.getSize(widthMeasureSpec)
            return when (View.MeasureSpec.getMode(widthMeasureSpec)) {
                View.MeasureSpec.UNSPECIFIED -> View.MeasureSpec.makeMeasureSpec(maxWidthPx, View.MeasureSpec.AT_MOST)
                else -> if (size > maxWidthPx) View.MeasureSpec.makeMeasureSpec(maxWidthPx, View.MeasureSpec.getMode(widthMeasureSpec)) else widthMeasureSpec
            }
        }
    }
}
