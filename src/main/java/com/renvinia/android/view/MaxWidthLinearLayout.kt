/*
 * Caps the layout's measured width at maxWidthPx by using the same width-spec rule as
 * MaxWidthFrameLayout.
 */
package com.renvinia.android.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.renvinia.R

/** LinearLayout that is never measured wider than maxWidthPx (0: no limit). */
class MaxWidthLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var maxWidthPx: Int = 0

    init {
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MaxWidthViewGroup, 0, 0)
        try {
            // The maxWidthDp attribute is read as a pixel size, and 0 when it is absent means no
            // cap.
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
        // For example, an EXACTLY 1200 spec with a 600 cap becomes EXACTLY 600.
        super.onMeasure(MaxWidthFrameLayout.limitedWidthSpec(widthMeasureSpec, maxWidthPx), heightMeasureSpec)
    }
}
