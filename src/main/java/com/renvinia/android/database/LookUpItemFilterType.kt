/*
 * Maps stored numeric ids back to filter types. filterForId returns null for an unmatched id such
 * as 4.
 */
package com.renvinia.android.database

enum class LookUpItemFilterType(val id: Int) {
    SONGWRITER(0),
    PRODUCER(1),
    ENGINEER(2),
    MUSICIAN(3);

    companion object {
        fun filterForId(id: Int): LookUpItemFilterType? = LookUpItemFilterType.values().firstOrNull{ it .id == id }
    }
}
