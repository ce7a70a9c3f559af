/*
 * Supplies the music collection's options to the quick-fill field picker and keeps the user's
 * favorite fields in MusicPrefs as a list of identifiers. Favorites are read back by matching each
 * stored identifier against the full option list. The prefs field is set before super.onCreate
 * runs, so any use of it from the base class's onCreate finds it set.
 */
package com.renvinia.android.add

import com.renvinia.android.add.PrefillFragmentMusicKt.*
import android.os.Bundle
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.MusicPrefs

class QuickFillFieldPickerFragmentMusic : QuickFillFieldPickerFragment() {

    lateinit var prefs: MusicPrefs

    override fun getAllPickItems(): List<PrefillOption> {
        return allOptions
    }

    override fun getFavorites(): List<PrefillOption> {
        val results: MutableList<PrefillOption> = ArrayList()

        val optionIdentifiers = defaultFavorites.map { it.identifier }
        val favoritesIdentifiers = prefs.getCustomPrefillFieldFavorites(optionIdentifiers)

        for (identifier in favoritesIdentifiers) {
            // A stored identifier with no matching option is skipped, and results keep the stored
            // order.
            getAllPickItems().firstOrNull { it.identifier == identifier }?.let { results.add(it) }
        }

        return results
    }

    override fun saveFavorites(favorites: List<PrefillOption>) {
        prefs.setCustomPreFillFieldFavorites(ArrayList(favorites.map{it.identifier}))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val app = CLZApplicationMusic.instance
        prefs = app.prefs
        super.onCreate(savedInstanceState)
    }
}
