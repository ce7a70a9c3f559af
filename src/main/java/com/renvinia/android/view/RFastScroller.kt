/*
 * Draws a scroll thumb over the list and turns drags on it into scrolling. Painting and touch both
 * compute the thumb's place from the list's current scroll offset and range. A dragging flag links
 * the two: it changes the thumb colour and keeps the touch listener claiming events until the
 * finger lifts. The attached flag makes attach and remove safe to call twice without registering
 * twice.
 */
package com.renvinia.android.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.renvinia.CLZUtils

/**
 * A fast-scroll thumb along the right edge of a RecyclerView, drawn in [color] and in
 * [pressedColor] while dragged. Dragging it scrolls the list to the same relative position.
 * Attaches itself to the RecyclerView when made.
 */
class RFastScroller(
    private val recyclerView: RecyclerView,
    private val color: Int,
    private val pressedColor: Int
) : RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The thumb is 6 dp wide but can be grabbed anywhere in a 32 dp strip along the right edge.
     */
    private val thumbWidth = CLZUtils.convertDpToPixel(6).toFloat()
    private val touchWidth = CLZUtils.convertDpToPixel(32).toFloat()
    private val thumbHeight = CLZUtils.convertDpToPixel(48).toFloat()
    private var dragging = false

    private var attached = false

    init {
        attachToRecyclerView()
    }

    /** Draws the thumb on the RecyclerView and takes its drags again (no-op when attached). */
    fun attachToRecyclerView() {
        if (attached) return
        recyclerView.addItemDecoration(this)
        recyclerView.addOnItemTouchListener(this)
        attached = true
    }

    /** Takes the thumb off the RecyclerView; attachToRecyclerView puts it back. */
    fun removeFromRecyclerView() {
        if (!attached) return
        recyclerView.removeItemDecoration(this)
        recyclerView.removeOnItemTouchListener(this)
        attached = false
    }

    /**
     * This is how far the content can scroll. It is 0 or less when everything fits on screen.
     */
    private fun scrollRange(): Int = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()

    private fun thumbRect(): RectF? {
        val range = scrollRange()
        // No thumb is shown when there is nothing to scroll or the list is shorter than two
        // thumbs.
        if (range <= 0 || recyclerView.height < thumbHeight * 2) return null
        val fraction = recyclerView.computeVerticalScrollOffset().toFloat() / range
        // For example, with a range of 1000, an offset of 250, a height of 800, no padding and a
        // 96 px thumb, the top is 0.25 × 704 = 176.
        val top = recyclerView.paddingTop + fraction * (recyclerView.height - recyclerView.paddingTop - recyclerView.paddingBottom - thumbHeight)
        val right = recyclerView.width.toFloat()
        return RectF(right - thumbWidth, top, right, top + thumbHeight)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val rect = thumbRect() ?: return
        paint.color = if (dragging) pressedColor else color
        c.drawRoundRect(rect, thumbWidth / 2, thumbWidth / 2, paint)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked == MotionEvent.ACTION_DOWN) {
            val rect = thumbRect() ?: return false
            // The grab area is half a thumb taller above and below the thumb itself.
            if (e.x >= rv.width - touchWidth && e.y >= rect.top - thumbHeight / 2 && e.y <= rect.bottom + thumbHeight / 2) {
                dragging = true
                rv.invalidate()
                return true
            }
        }
        // Once a drag has started, the listener keeps intercepting, so every later event in the
        // gesture goes to onTouchEvent.
        return dragging
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                val usable = rv.height - rv.paddingTop - rv.paddingBottom - thumbHeight
                if (usable <= 0) return
                // The thumb's centre follows the finger. The value is clamped so that drags past
                // either end stop at the top or the bottom.
                val fraction = ((e.y - rv.paddingTop - thumbHeight / 2) / usable).coerceIn(0f, 1f)
                val target = (fraction * scrollRange()).toInt()
                // scrollBy takes a delta, so the current offset is subtracted from the target.
                rv.scrollBy(0, target - rv.computeVerticalScrollOffset())
                rv.invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // This resets the pressed colour; a cancel ends the drag just like a lift.
                dragging = false
                rv.invalidate()
            }
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
