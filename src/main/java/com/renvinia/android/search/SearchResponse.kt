package com.renvinia.android.search

/**
 * Error codes of the catalogue's responses that the add screens handle themselves.
 */
enum class SearchResponse(val code: Int) {
    INVALID_USER(103),
    INVALID_LOGIN(104),
    INVALID_RIGHTS(105),
    NO_CLZ_ACCOUNT_MATCHING_RECEIPT(106),
    FREE_MODE_SEARCH_LIMIT_EXCEEDED(107);

    companion object {
        /** Null for a code that is none of these. */
        @JvmStatic
        fun getResponseForCode(code: Int): SearchResponse? = values().firstOrNull { it.code == code }
    }
}
