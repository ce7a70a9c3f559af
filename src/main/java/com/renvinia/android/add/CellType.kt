package com.renvinia.android.add

/**
 * Row kinds of the instant-search list; viewType is the RecyclerView view type.
 */
enum class CellType(val viewType: Int) {
    SHOW_ALL(0),
    CHOOSE_SUGGESTION(1),
    RESULT(2)
}
