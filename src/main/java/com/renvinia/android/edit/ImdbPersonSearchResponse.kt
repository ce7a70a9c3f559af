/*
 * Carries a list of person search results along with the success, code, message and detail it
 * passes to CLZResponse.
 */
package com.renvinia.android.edit

import com.renvinia.android.util.CLZResponse

class ImdbPersonSearchResponse(
    success: Boolean,
    code: Int,
    message: String?,
    detail: String?,
    results: List<PersonSearchResult>
) : CLZResponse(success, code, message, detail) {

    val results: List<PersonSearchResult>

    init {
        this.results = results
    }
}
