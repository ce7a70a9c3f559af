package com.renvinia.android.view

/** A width and height in dp. */
data class Size(val widthDp: Int, val heightDp: Int)
