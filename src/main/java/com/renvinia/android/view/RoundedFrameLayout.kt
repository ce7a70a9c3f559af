/*
 * Clips all child drawing to a rounded rectangle with 4 dp corners. The path is rebuilt on every
 * dispatchDraw from the current width and height, so it follows size changes, and the children are
 * then drawn inside the clip.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout

import com.renvinia.CLZUtils

open class RoundedFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    override fun dispatchDraw(canvas: Canvas) {
        val path = Path()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        path.addRoundRect(rect, CLZUtils.convertDpToPixel(4f), CLZUtils.convertDpToPixel(4f), Path.Direction.CW)
        canvas.clipPath(path)
        super.dispatchDraw(canvas)
    }
}
