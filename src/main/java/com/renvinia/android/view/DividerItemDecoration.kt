/*
 * Reserves a gap of dividerHeight before every item except the first and paints that gap in a
 * single colour. getItemOffsets opens the space, and onDraw fills it by computing the same edge
 * from each visible child.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A line of [dividerHeight] pixels between the rows (orientation 1, vertical) or the columns
 * (orientation 0, horizontal) of a RecyclerView. A height of 0 draws nothing.
 */
class DividerItemDecoration(context: Context?, private val orientation: Int, private val dividerHeight: Int) :
    RecyclerView.ItemDecoration() {

    private val paint = Paint().apply {
        color = DIVIDER_COLOR
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Position 0 has nothing before it. A child without an adapter position (-1) also gets no
        // gap.
        if (dividerHeight <= 0 || position <= 0) {
            outRect.set(0, 0, 0, 0)
            return
        }
        // RecyclerView.VERTICAL is 1, so any other orientation value is treated as horizontal.
        if (orientation == RecyclerView.VERTICAL) {
            outRect.set(0, dividerHeight, 0, 0)
        } else {
            outRect.set(dividerHeight, 0, 0, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (dividerHeight <= 0) return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) <= 0) continue
            if (orientation == RecyclerView.VERTICAL) {
                // Adding the translation makes the line follow the item while it is being
                // animated. For example, with top 100, translationY 0 and a height of 2, the line
                // covers y 98 to 100.
                val bottom = child.top + child.translationY.toInt()
                // The line spans the width of the list inside its horizontal padding.
                c.drawRect(
                    (parent.paddingLeft).toFloat(), (bottom - dividerHeight).toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), bottom.toFloat(), paint
                )
            } else {
                // The horizontal case is the same idea, with the line ending at the child's left
                // edge.
                val right = child.left + child.translationX.toInt()
                c.drawRect(
                    (right - dividerHeight).toFloat(), parent.paddingTop.toFloat(),
                    right.toFloat(), (parent.height - parent.paddingBottom).toFloat(), paint
                )
            }
        }
    }

    companion object {
        /** A light grey that reads on the light and the dark theme alike. */
        private const val DIVIDER_COLOR = 0x33808080
    }
}
