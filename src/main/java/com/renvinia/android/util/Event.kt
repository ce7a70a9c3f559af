package com.renvinia.android.util

/**
 * A value sent once through LiveData: the first observer to ask takes it, later ones (for
 * example after a configuration change) get null.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    fun getContentIfNotHandled(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /** The content, whether handled or not. */
    fun peekContent(): T = content
}
