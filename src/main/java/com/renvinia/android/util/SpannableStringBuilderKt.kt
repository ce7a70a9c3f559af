/*
 * Builder extensions that run a block of appends, then span exactly the appended range with a
 * bullet or an absolute text size in dip.
 */
package com.renvinia.android.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.text.style.BulletSpan
import com.renvinia.CLZUtils

inline fun SpannableStringBuilder.bullet(
    gapWidth: Int = 0,
    builderAction: SpannableStringBuilder .() -> Unit
): SpannableStringBuilder {
    val what = BulletSpan(CLZUtils.convertDpToPixel(gapWidth))
    val start: Int = length
    builderAction()
    return this.apply {
        // The start is taken before the block runs, so the span covers only the text the block
        // added.
        setSpan(what, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

fun SpannableStringBuilder.sizeInDip(
    sizeInDip: Int,
    builderAction: SpannableStringBuilder .() -> Unit
): SpannableStringBuilder {
    val what = AbsoluteSizeSpan(sizeInDip, true)
    val start: Int = length
    builderAction()
    return this.apply {
        setSpan(what, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
    }
}

/**
 * Appends two newlines whose size is set in dip, making a vertical gap that scales with dip; the
 * outer span covers both newlines and the inner one only the second.
 */
fun SpannableStringBuilder.spaceInDip(dip: Int) = sizeInDip(dip) {
    append('\n')
    sizeInDip(dip) {
        append('\n')
    }
}
