/*
 * Gives every grid child one fixed cell: the layout width over the span count wide, and that width
 * times aspectRatio tall. A child tagged VIEW_TAG_IGNORE keeps its own measured size instead.
 */
package com.renvinia.android.main

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class ThumbGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    var aspectRatio = 1.5f

    /**
     * Each index gets half the view height, so rows just off screen are laid out before they
     * scroll in.
     */
    override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
        extraLayoutSpace[0] = height / 2
        extraLayoutSpace[1] = height / 2
    }

    /**
     * With width 1000 and 3 spans, integer division gives 333 first, and 333 times 1.5 is 499.5,
     * which truncates to 499.
     */
    override fun getDecoratedMeasuredHeight(child: View): Int {
        return if (child.tag == VIEW_TAG_IGNORE) {
            child.measuredHeight
        } else {
            (width / spanCount * aspectRatio).toInt()
        }
    }

    override fun getDecoratedMeasuredWidth(child: View): Int {
        return if (child.tag == VIEW_TAG_IGNORE) {
            child.measuredWidth
        } else {
            width / spanCount
        }
    }

    companion object {
        const val VIEW_TAG_IGNORE = -999
    }
}
