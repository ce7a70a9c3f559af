package com.renvinia.android.main

/** Told how far (in pixels, positive when the content moves up) a list was scrolled. */
interface OnScrollListener {
    fun onListViewScroll(dy: Int)
}
