/*
 * Lists where eBay appears in item details, each with a numeric id and label. getById maps an id
 * back to its entry, returning null for unknown ids.
 */
package com.renvinia.android.preferences

enum class EbayPositionInDetails(public val id: Int, public val displayName: String) {
    NEXT_TO_COVER(0, "Next to cover"),
    IN_LINKS(1, "In Links section"),
    IN_ACTION_MENU(2, "In Action menu");

    companion object {
        fun getById(id: Int): EbayPositionInDetails? {
            return entries.firstOrNull { it.id == id }
        }
    }
}
