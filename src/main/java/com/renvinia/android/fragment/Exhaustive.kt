package com.renvinia.android.fragment

/**
 * Turns a `when` used as a statement into an expression, so the compiler insists that it covers
 * every case of a sealed class or enum.
 */
val <T> T.exhaustive: T
    get() = this
