/*
 * A base statistics cell that places a horizontal bar graph in its content area and switches the
 * empty-state text. The graph is created in a property initializer and added by the init block
 * once the superclass constructor has run. setGraphValues then replaces the data and sets which
 * texts are visible.
 */
package com.renvinia.android.statistics

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.renvinia.CLZUtils
import com.renvinia.android.view.HorizontalBarGraphic
import com.renvinia.android.view.HorizontalBarGraphicValue

abstract class HorizontalBarGraphView : StatisticsCell {
    /**
     * Declared above the init block, and Kotlin runs initializers in text order, so the graph
     * already exists when init() adds it.
     */
    private val barGraph: HorizontalBarGraphic = HorizontalBarGraphic(getContext())

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private fun init() {
        val lp: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
        )
        // Leaves 4dp above and below the graph and 8dp on each side.
        lp.topMargin = CLZUtils.convertDpToPixel(4)
        lp.bottomMargin = CLZUtils.convertDpToPixel(4)
        lp.leftMargin = CLZUtils.convertDpToPixel(8)
        lp.rightMargin = CLZUtils.convertDpToPixel(8)

        barGraph.setLayoutParams(lp)
        contentView.addView(barGraph)
    }

    fun setGraphValues(values: List<HorizontalBarGraphicValue>) {
        // An empty list shows the no-data text and hides the detail hint; a non-empty list does
        // the reverse.
        if (values.isNotEmpty()) {
            noDataTextView.visibility = GONE
            topBarDetailTextView.visibility = VISIBLE
        } else {
            noDataTextView.visibility = VISIBLE
            topBarDetailTextView.visibility = GONE
        }
        // Stored as a new mutable copy, so the graph does not hold the caller's list.
        barGraph.graphValues = values.toMutableList()
    }

    init {
        init()
    }
}
