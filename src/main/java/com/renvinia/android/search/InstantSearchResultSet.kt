/*
 * Holds one query's parsed suggestions and the server's optional autocomplete text.
 */
package com.renvinia.android.search

data class InstantSearchResultSet(
    val instantSearchResults: List<InstantSearchResult>,
    val autocomplete: String?
)
