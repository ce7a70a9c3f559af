package com.renvinia.android.edit

/**
 * An edit field that checks its entered value and shows its own error state.
 */
interface Validatable {
    fun validateValue()
}
