/*
 * Builds a Spannable that shows a list of strings as bulleted lines. The strings are joined with
 * newlines, and each line gets its own BulletSpan.
 */
package com.renvinia.android.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.BulletSpan

import com.renvinia.CLZUtils

class BulletSpanner {

    companion object {
        fun addBulletSpansFromList(source: List<String>, gapWidthDp: Int): Spannable {
            return addBulletSpans(source.toTypedArray(), gapWidthDp)
        }

        fun addBulletSpans(source: Array<String>, gapWidthDp: Int = 16): Spannable {
            val span = SpannableStringBuilder(source.joinToString("\n"))

            // The gap is given in dp and converted to pixels, because BulletSpan takes pixels.
            val gapWidthPx = CLZUtils.convertDpToPixel(gapWidthDp)

            // Start of the current line in the joined text. For example, ["ab", "c"] gives
            // "ab\nc": the first span covers 0..3, then offset becomes 3, and the last span covers
            // 3..4.
            var offset = 0
            source.forEachIndexed { index, string ->
                // Every line except the last also covers its trailing newline
                val isLast = index == source.size - 1
                span.setSpan(BulletSpan(gapWidthPx), offset, string.length + offset + if (isLast) 0 else 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                offset += string.length + if (isLast) 0 else 1
            }

            return span
        }
    }
}
