/*
 * Helpers for building LinearLayout parameters in code, with margins given in dp and turned into
 * pixels by CLZUtils.convertDpToPixel, plus small list, text and view-tree extensions.
 */
package com.renvinia.android.edit

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.renvinia.CLZUtils

const val MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT
const val WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * item is evaluated as an argument before the call, and condition runs once; the item is appended
 * only when condition returns true.
 */
inline fun <reified T> MutableList<T>.addIf(item: T, condition: () -> Boolean) {
    if (condition()) {
        add(item)
    }
}

/**
 * Returns a new full-width, content-height params object on each call, with 4 dp left and right
 * margins and 2 dp top and bottom margins.
 */
fun getStandardMarginParams(): LinearLayout.LayoutParams {
    return LinearLayout.LayoutParams(
            MATCH_PARENT,
            WRAP_CONTENT
    ).apply {
        leftMargin = CLZUtils.convertDpToPixel(4)
        rightMargin = CLZUtils.convertDpToPixel(4)
        topMargin = CLZUtils.convertDpToPixel(2)
        bottomMargin = CLZUtils.convertDpToPixel(2)
    }
}

/**
 * For example null, "" and "  " all give false, while " a" gives true.
 */
fun CharSequence?.isNotNullOrBlank(): Boolean {
    return this != null && isNotBlank()
}

/**
 * Defaults give a full-width, content-height child with weight 0. initParams runs on the new
 * params before they are returned.
 */
fun lParams(
        width: Int = MATCH_PARENT,
        height: Int = WRAP_CONTENT,
        weight: Float = 0F,
        initParams: LinearLayout.LayoutParams.() -> Unit = {}
) = LinearLayout.LayoutParams(width, height, weight).apply(initParams)

/**
 * Like lParams, but width and height are required and no initializer block is taken.
 */
fun params(
        width: Int,
        height: Int,
        weight: Float = 0F
) = LinearLayout.LayoutParams(width, height, weight)

/**
 * Does nothing when the view has no parent or the parent is not a ViewGroup.
 */
fun View.removeFromParent() {
    val parentView = parent as? ViewGroup
    parentView?.removeView(this)
}

/**
 * For example (8, 4) sets 8 dp left, 4 dp top, 8 dp right and 4 dp bottom.
 */
fun LinearLayout.LayoutParams.setMarginsDp(horizontal: Int, vertical: Int) {
    setMarginsDp(horizontal, vertical, horizontal, vertical)
}

fun LinearLayout.LayoutParams.setMarginsDp(left: Int, top: Int, right: Int, bottom: Int) {
    setMargins(
            CLZUtils.convertDpToPixel(left),
            CLZUtils.convertDpToPixel(top),
            CLZUtils.convertDpToPixel(right),
            CLZUtils.convertDpToPixel(bottom)
    )
}

fun LinearLayout.LayoutParams.setMarginsDp(marginsDp: MarginsDp) {
    setMargins(
            CLZUtils.convertDpToPixel(marginsDp.left),
            CLZUtils.convertDpToPixel(marginsDp.top),
            CLZUtils.convertDpToPixel(marginsDp.right),
            CLZUtils.convertDpToPixel(marginsDp.bottom)
    )
}
