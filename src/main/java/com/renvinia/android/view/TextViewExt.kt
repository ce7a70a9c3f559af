/*
 * Null or empty input collapses the view to GONE, freeing its space; otherwise it sets the text
 * and shows the view.
 */
package com.renvinia.android.view

import android.view.View
import android.widget.TextView

fun TextView.setTextOrHideWhenEmpty(sequence: CharSequence?) {
    if (sequence.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        text = sequence
        visibility = View.VISIBLE
    }
}
