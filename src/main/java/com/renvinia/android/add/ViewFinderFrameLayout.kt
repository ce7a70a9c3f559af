/*
 * Draws four L-shaped corner brackets inside a FrameLayout, each made of one horizontal and one
 * vertical plain View that gravity pins to its corner. Bars are 8dp thick and a quarter of the
 * content height long (height minus vertical padding). The lengths are recomputed after every size
 * change. setColor paints all eight bars, and white is the default.
 */
package com.renvinia.android.add

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.renvinia.CLZUtils

class ViewFinderFrameLayout(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val topLeftHorizontal = View(context)
    private val topLeftVertical = View(context)
    private val topRightHorizontal = View(context)
    private val topRightVertical = View(context)
    private val bottomLeftHorizontal = View(context)
    private val bottomLeftVertical = View(context)
    private val bottomRightHorizontal = View(context)
    private val bottomRightVertical = View(context)

    init {
        addView(topLeftHorizontal)
        addView(topLeftVertical)
        addView(topRightHorizontal)
        addView(topRightVertical)
        addView(bottomLeftHorizontal)
        addView(bottomLeftVertical)
        addView(bottomRightHorizontal)
        addView(bottomRightVertical)

        // At construction the height is still 0, so every bar gets length 0 and stays invisible
        // until onSizeChanged reruns layout.
        layout()

        setColor(Color.parseColor("#FFFFFF"))
    }

    private fun layout() {
        val thickness = CLZUtils.convertDpToPixel(8)
        // Worked example: a height of 400px with 20px top and bottom padding gives (400 - 40) *
        // 0.25 = 90px per bar.
        val length = ((height - (paddingTop + paddingBottom)) * 0.25).toInt()

        // These are FrameLayout.LayoutParams, whose gravity pins each child to a corner.
        // Horizontal bars are length wide by thickness tall, and vertical bars the reverse.
        topLeftHorizontal.layoutParams = LayoutParams(length, thickness).also {
            it.gravity = Gravity.LEFT or Gravity.TOP
        }
        topLeftVertical.layoutParams = LayoutParams(thickness, length).also {
            it.gravity = Gravity.LEFT or Gravity.TOP
        }

        topRightHorizontal.layoutParams = LayoutParams(length, thickness).also {
            it.gravity = Gravity.RIGHT or Gravity.TOP
        }
        topRightVertical.layoutParams = LayoutParams(thickness, length).also {
            it.gravity = Gravity.RIGHT or Gravity.TOP
        }

        bottomLeftHorizontal.layoutParams = LayoutParams(length, thickness).also {
            it.gravity = Gravity.LEFT or Gravity.BOTTOM
        }
        bottomLeftVertical.layoutParams = LayoutParams(thickness, length).also {
            it.gravity = Gravity.LEFT or Gravity.BOTTOM
        }

        bottomRightHorizontal.layoutParams = LayoutParams(length, thickness).also {
            it.gravity = Gravity.RIGHT or Gravity.BOTTOM
        }
        bottomRightVertical.layoutParams = LayoutParams(thickness, length).also {
            it.gravity = Gravity.RIGHT or Gravity.BOTTOM
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Posted so the new layout params are applied after the current pass instead of during it;
        // assigning them requests another layout.
        post {
            // recalculate the corner sizes for the new height
            layout()
        }
    }

    /**
     * Recolors all eight bars, so the four brackets always share one color.
     */
    fun setColor(color: Int) {
        topLeftHorizontal.setBackgroundColor(color)
        topLeftVertical.setBackgroundColor(color)
        topRightHorizontal.setBackgroundColor(color)
        topRightVertical.setBackgroundColor(color)
        bottomLeftHorizontal.setBackgroundColor(color)
        bottomLeftVertical.setBackgroundColor(color)
        bottomRightHorizontal.setBackgroundColor(color)
        bottomRightVertical.setBackgroundColor(color)
    }
}
