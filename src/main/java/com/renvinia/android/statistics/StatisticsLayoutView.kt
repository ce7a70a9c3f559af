/*
 * Lays out statistic views in one column, or in rows of two when the view is at least 600dp wide.
 * Assigning either list rebuilds the layout at once, using the width from the last measure pass,
 * so a list set before the first measure lands in one column. Two-column rows are tracked so their
 * children can be detached before the next rebuild.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.renvinia.CLZUtils

class StatisticsLayoutView : LinearLayout {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    /**
     * Views for the single-column layout, and for two columns when doubleColumnViews is null.
     */
    var contentViews: List<View>? = null
        set (value) {
            field = value
            changeLayout()
        }

    var doubleColumnViews: List<View>? = null
        set(value) {
            field = value
            changeLayout()
        }

    private val supportLinearLayouts = ArrayList<LinearLayout>()
    /**
     * One shared filler is enough because only the last row can lack a right view.
     */
    private val fillerView = View(context)

    companion object {
        const val DOUBLE_COLUMN_THRESHOLD_DP = 600.0f
    }

    private fun init() {
        orientation = VERTICAL
    }

    private fun changeLayout() {
        val widthDp = CLZUtils.convertPixelsToDp(measuredWidth.toFloat())

        clearLayout()

        if (widthDp >= DOUBLE_COLUMN_THRESHOLD_DP) {
            val views = doubleColumnViews ?: contentViews
            val numberOfColumns = 2
            // rounds up so an odd last view still gets its own row
            val numberOfRows = ((views?.size ?: 0) + 1) / numberOfColumns

            for (i in 0 until numberOfRows) {
                val leftView = views?.getOrNull(i * 2)
                // Zero width with weight 1 on both sides splits the row into equal halves, and 4dp
                // on each inner edge leaves an 8dp gap.
                val leftViewLayoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)
                leftViewLayoutParams.rightMargin = CLZUtils.convertDpToPixel(4)
                leftView?.layoutParams = leftViewLayoutParams

                val rightView = views?.getOrNull(i * 2 + 1)
                val rightViewLayoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f)
                rightViewLayoutParams.weight = 1.0f
                rightViewLayoutParams.leftMargin = CLZUtils.convertDpToPixel(4)
                rightView?.layoutParams = rightViewLayoutParams

                val ll = LinearLayout(context).apply {
                    orientation = HORIZONTAL
                    val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                    if (i != 0) {
                        layoutParams.topMargin = CLZUtils.convertDpToPixel(8)
                    }
                    setLayoutParams(layoutParams)
                }

                leftView?.let { ll.addView(it) }
                rightView?.let { ll.addView(it) }

                // add filler view. only if there is no rightView
                if (leftView != null && rightView == null) {
                    // Reusing the right-hand params keeps a lone left view at half width instead
                    // of stretching across the row.
                    fillerView.layoutParams = rightViewLayoutParams
                    ll.addView(fillerView)
                }

                addView(ll)
                supportLinearLayouts.add(ll)
            }
        } else {
            val views: List<View> = contentViews ?: emptyList<View>()

            views.forEach {
                val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                // Every view except the first gets an 8dp gap above it.
                if (it != contentViews?.firstOrNull()) {
                    layoutParams.topMargin = CLZUtils.convertDpToPixel(8)
                }
                it.layoutParams = layoutParams
                addView(it)
            }
        }
    }

    private fun clearLayout() {
        // Views are detached from the row layouts first, because a view still attached to a parent
        // can't be added to a new one on the next rebuild.
        supportLinearLayouts.forEach {
            it.removeAllViews()
        }
        supportLinearLayouts.clear()

        // remove everything else
        this.removeAllViews()
    }
}
