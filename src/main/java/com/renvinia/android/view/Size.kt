package com.renvinia.android.view

/** A width and height in dp (callers read them as width/height or widthDp/heightDp). */
data class Size(val widthDp: Int, val heightDp: Int) {
    val width: Int get() = widthDp
    val height: Int get() = heightDp
}
