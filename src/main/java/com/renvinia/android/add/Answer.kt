package com.renvinia.android.add

/**
 * The answer to a yes/no question about one result, or about it and all following ones.
 * booleanValue is the yes or no of it.
 */
enum class Answer(val booleanValue: Boolean) {
    YES(true),
    NO(false),
    YES_TO_ALL(true),
    NO_TO_ALL(false)
}
