package com.renvinia.android.add

/**
 * A 2D displacement, e.g. how far a split-view drag has moved.
 */
data class Vector2D(val x: Float, val y: Float)
