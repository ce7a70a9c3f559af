package com.renvinia.android.add

/**
 * Why adding a search result stopped (NONE: it did not).
 */
enum class AddResultCode {
    NONE,
    INTERNAL_ERROR,
    DB_LIMIT,
    WAIT_FOR_USER_INPUT
}
