/*
 * Chooses whether eBay links appear for all entries or Wish List entries only; getById restores
 * the value from its id, returning ALL_ENTRIES for unknown ids such as 2.
 */
package com.renvinia.android.preferences

enum class EbayShowOnCollectionStatus(val id: Int, val displayName: String) {
    ALL_ENTRIES(0, "Show for all entries"),
    WISH_LIST_ONLY(1, "Show for Wish List entries only");

    companion object {
        fun getById(id: Int): EbayShowOnCollectionStatus {
            return when (id) {
                ALL_ENTRIES.id -> ALL_ENTRIES
                WISH_LIST_ONLY.id -> WISH_LIST_ONLY
                else -> ALL_ENTRIES
            }
        }
    }
}
