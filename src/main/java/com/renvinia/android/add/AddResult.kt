/*
 * Result of adding a search result: error flag, code, message, the added collectible or null, and
 * which search results were handled.
 */
package com.renvinia.android.add

import com.renvinia.android.CoreSearchResult
import com.renvinia.android.entity.Collectible

class AddResult(val isError: Boolean, // if error
                    val resultCode: AddResultCode, // error code
                    val message: String, // text for error
                    val collectible: Collectible?, // added collectible or null
                    val processedSearchResults: List<CoreSearchResult>
    ) {
        companion object {
            /**
             * One shared failure value with no collectible and no processed results.
             */
            val genericError: AddResult = AddResult(true, AddResultCode.INTERNAL_ERROR, "Internal error", null, emptyList())
        }
    }
