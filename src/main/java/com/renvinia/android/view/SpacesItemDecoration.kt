/*
 * Sets spacing offsets on every item of a RecyclerView.
 */
package com.renvinia.android.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Puts [horizontalSpace] px between neighbouring items and [verticalSpace] px above and below each. */
class SpacesItemDecoration(private val horizontalSpace: Int, private val verticalSpace: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Only the first item gets a left gap. Each item's right gap then acts as the space before
        // the next one, so 8 px spacing stays 8 between neighbours.
        outRect.left = if (position == 0) horizontalSpace else 0
        outRect.right = horizontalSpace
        outRect.top = verticalSpace
        outRect.bottom = verticalSpace
    }
}
