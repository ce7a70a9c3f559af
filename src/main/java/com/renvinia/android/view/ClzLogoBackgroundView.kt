/*
 * Fills the whole view with a horizontal gradient from leftColor at x 0 to rightColor at the right
 * edge. The gradient's length depends on the width, so it is rebuilt whenever the colours or the
 * size change.
 */
package com.renvinia.android.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** The drawer header's background: a left-to-right blend of two colours. */
class ClzLogoBackgroundView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /**
     * Both colours stay 0 until setColors is called.
     */
    private var leftColor = 0
    private var rightColor = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setColors(left: Int, right: Int) {
        leftColor = left
        rightColor = right
        updateShader()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateShader()
    }

    private fun updateShader() {
        // Coercing to at least 1 keeps the gradient from having zero length while the width is
        // still 0, before layout.
        paint.shader = LinearGradient(0f, 0f, width.toFloat().coerceAtLeast(1f), 0f, leftColor, rightColor, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}
