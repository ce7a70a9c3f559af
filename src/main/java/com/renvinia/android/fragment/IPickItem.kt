package com.renvinia.android.fragment

/**
 * An entry that the pickers with favourites list: shown by its title, matched (and stored as a
 * favourite) by its identifier.
 */
interface IPickItem {
    val title: String
    val identifier: String
}
