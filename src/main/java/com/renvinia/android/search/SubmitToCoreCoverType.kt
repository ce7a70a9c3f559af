package com.renvinia.android.search

/**
 * Which cover an upload to the catalogue's submit service is.
 */
enum class SubmitToCoreCoverType {
    FRONT,
    BACK;

    val xmlName: String
        get() = name.lowercase()
}
