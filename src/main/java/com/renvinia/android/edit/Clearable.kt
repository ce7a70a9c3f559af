package com.renvinia.android.edit

/**
 * An edit field that can be emptied back to "no value".
 */
interface Clearable {
    fun clearValue()
}
