/*
 * Lists the add screen's view modes, each with an id and an index; getViewModeForId maps any
 * unknown id to LIST rather than to the default CARDS.
 */
package com.renvinia.android.add

enum class AddAutoViewMode(val id : Int, val index : Int) {
    CARDS(0, 0),
    LIST(1, 1);

    companion object {
        val ordered = listOf(CARDS, LIST)
        val default = CARDS

        fun getViewModeForId(id: Int): AddAutoViewMode {
            return when (id) {
                CARDS.id -> CARDS
                LIST.id -> LIST
                else -> LIST
            }
        }
    }
}
