package com.renvinia.android.add

import com.renvinia.android.search.InstantSearchResult

/**
 * Equality compares both the cell type and the search result.
 */
data class Cell(
    val cellType: CellType,
    val instantSearchResult: InstantSearchResult?,
)
