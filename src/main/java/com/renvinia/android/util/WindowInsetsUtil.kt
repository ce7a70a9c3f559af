package com.renvinia.android.util

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * A view's padding as it was before any window insets were applied.
 */
data class InitialPadding(val start: Int, val top: Int, val end: Int, val bottom: Int)

/**
 * Calls f with the view, the window insets and the view's original padding each time insets
 * are applied, so f can add the insets to the original padding (not to an earlier result).
 */
fun View.doOnApplyWindowInsetsPadding(f: (View, WindowInsetsCompat, InitialPadding) -> Unit) {
    val initialPadding = InitialPadding(
        ViewCompat.getPaddingStart(this), paddingTop, ViewCompat.getPaddingEnd(this), paddingBottom
    )
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        f(view, insets, initialPadding)
        insets
    }
    requestApplyInsetsWhenAttached()
}

@JvmName("doOnApplyWindowInsetsPaddingOf")
fun doOnApplyWindowInsetsPadding(view: View, f: (View, WindowInsetsCompat, InitialPadding) -> Unit) {
    view.doOnApplyWindowInsetsPadding(f)
}

private fun View.requestApplyInsetsWhenAttached() {
    if (isAttachedToWindow) {
        ViewCompat.requestApplyInsets(this)
    } else {
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                v.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(v)
            }

            override fun onViewDetachedFromWindow(v: View) = Unit
        })
    }
}
