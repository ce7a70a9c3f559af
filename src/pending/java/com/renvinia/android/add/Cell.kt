package com.renvinia.android.add

import com.renvinia.android.search.InstantSearchResult

/**
 * Private to this file. Equality compares both the cell type and the search result.
 */
private data class Cell(
    val cellType: CellType,
    val instantSearchResult: InstantSearchResult?,
)
