/*
 * Builds the user's favourite prefill options from stored identifiers, using defaultFavorites and
 * allOptions from the static import.
 */
package com.renvinia.android.add

import com.renvinia.android.add.PrefillFragmentMusicKt.*
import com.renvinia.android.util.Prefs

class PrefillHelper {

    companion object {

        fun getFavoriteEditFieldsFromPrefs(prefs: Prefs): List<PrefillOption> {
            val defaultFavoritesIds: List<String> = defaultFavorites.map { prefillOption -> prefillOption.identifier }

            val favorites = prefs.getCustomPrefillFieldFavorites(defaultFavoritesIds)

            // The result keeps the order of the stored identifiers. Any identifier with no match
            // in allOptions is dropped, so stored ["a", "gone"] yields only option a.
            return favorites.mapNotNull { favoriteIdentifier ->
                allOptions.find { availableEditField ->
                    availableEditField.identifier == favoriteIdentifier
                }
            }
        }

    }

}
