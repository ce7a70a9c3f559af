/*
 * Defines the eBay search filter choices with ids and dialog labels; getById maps an id back to
 * its value, treating any unknown id, e.g. 3, as AUTOMATIC.
 */
package com.renvinia.android.preferences

enum class EbaySearchFilter(val id: Int, val displayName: String) {
    AUTOMATIC(0, "Automatic"),
    SHOW_ALL(1, "Show all eBay listings"),
    SHOW_SOLD_ONLY(2, "Show Sold listings only");

    companion object {
        fun getById(id: Int): EbaySearchFilter {
            return when (id) {
                AUTOMATIC.id -> AUTOMATIC
                SHOW_ALL.id -> SHOW_ALL
                SHOW_SOLD_ONLY.id -> SHOW_SOLD_ONLY
                else -> AUTOMATIC
            }
        }
    }
}
