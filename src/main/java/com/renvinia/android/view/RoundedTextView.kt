/*
 * A text view whose whole drawing, background included, is clipped to a rounded rectangle.
 * onSizeChanged rebuilds the clip path for each new size, and draw applies it between save and
 * restore so the clip does not carry over to other drawing.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

open class RoundedTextView : AppCompatTextView {
    private var path: Path? = null
    var mCornerRadius = -1f

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun draw(canvas: Canvas) {
        canvas.save()
        // Before the first size change the path is null, so drawing is not clipped.
        path?.let { canvas.clipPath(it) }
        super.draw(canvas)
        canvas.restore()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // use min of w and h for circle
        val cornerRadius = if (mCornerRadius < 0f) {
            if (w < h) (w / 2).toFloat() else (h / 2).toFloat()
        } else {
            mCornerRadius
        }

        // calculate the path from the new size
        val rect = RectF(0f, 0f, w.toFloat(), h.toFloat())
        path = Path()
        path!!.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
        path!!.close()
    }

}
