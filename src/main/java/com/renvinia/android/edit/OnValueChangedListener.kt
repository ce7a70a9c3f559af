package com.renvinia.android.edit

/**
 * Told by an edit field each time its value changes (typing, picking, clearing).
 */
interface OnValueChangedListener<T> {
    fun onValueChanged(field: T)
}
