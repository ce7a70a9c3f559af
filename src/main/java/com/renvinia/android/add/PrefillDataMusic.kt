/*
 * Holds the values to pre-fill into a new album's edit fields, with one nullable property per
 * field, where null means that field gets no prefill. The companion factory fetches the user's
 * favorite edit fields once through PrefillHelper. It then copies each stored value from
 * MusicPrefs only when that field's option is in the favorites, so non-favorite fields stay null
 * even if a value is stored. Each date is split into year, month, day and a "fill with today"
 * flag, and all four depend on one shared option, so they are kept or dropped together.
 */
package com.renvinia.android.add

import com.renvinia.android.add.PrefillFragmentMusicKt.*
import com.renvinia.android.MusicPrefs
import com.renvinia.android.entity.Album
import java.math.BigDecimal

/**
 * The factory passes its arguments by position, so this parameter order is a contract. Swapping
 * two neighbours of the same type, such as label and boxSet or a date's year and month, would
 * still compile but would fill the wrong fields.
 */
class PrefillDataMusic(
        val label: String?,
        val genres: List<String>?,
        val boxSet: String?,

        val format: String?,
        val packaging: String?,
        val location: String?,
        val quantity: Int?,
        val myRating: Int?,

        val composers: List<String>?,
        val conductors: List<String>?,
        val orchestras: List<String>?,
        val choruses: List<String>?,

        val vinylColor: String?,
        val vinylWeight: Int?,
        val rpm: Album.VinylRpm?,
        val isLive: Boolean?,

        val soundTypes: List<String>?,
        val extras: List<String>?,
        val spars: String?,
        val country: String?,
        val owner: String?,
        val purchaseDateYear: Int?,
        val purchaseDateMonth: Int?,
        val purchaseDateDay: Int?,
        val fillPurchaseDateWithToday: Boolean?,
        val purchasePrice: BigDecimal?,
        val store: String?,
        val packageSleeveCondition: String?,
        val mediaCondition: String?,
        val tags: List<String>?,
        val notes: String?,
        val compositions: List<String>?,
        val signedBy: List<String>?,
        val lastCleanedDateYear: Int?,
        val lastCleanedDateMonth: Int?,
        val lastCleanedDateDay: Int?,
        val fillLastCleanedDateWithToday: Boolean?,
        val listenDateYear: Int?,
        val listenDateMonth: Int?,
        val listenDateDay: Int?,
        val fillListenDateWithToday: Boolean?
) : PrefillData() {
    companion object {
        /**
         * Builds the prefill from stored preferences, except quantity, which comes from the caller
         * and is still used only if quantityOption is a favorite. For example, with favorites
         * holding labelOption and purchaseDateOption but not genreOption, the result has label =
         * prefs.prefillLabel, genres = null, and all four purchase-date values taken from prefs.
         */
        fun getPrefillDataFrom(prefs: MusicPrefs, quantity:Int): PrefillDataMusic {
            // Read once and reused for every contains check below, so each field is tested against
            // the same favorites.
            val favoriteFields = PrefillHelper.getFavoriteEditFieldsFromPrefs(prefs)

            // Arguments are positional and must stay in the constructor's order; a new field has
            // to be added at the matching position in both places.
            return PrefillDataMusic(
                    if(favoriteFields.contains(labelOption)) { prefs.prefillLabel } else { null },
                    if(favoriteFields.contains(genreOption)) { prefs.prefillGenres } else { null },
                    if(favoriteFields.contains(boxSetOption)) { prefs.prefillBoxSet } else { null },

                    if(favoriteFields.contains(formatOption)) { prefs.prefillFormat } else { null },
                    if(favoriteFields.contains(packagingOption)) { prefs.prefillPackaging } else { null },
                    if(favoriteFields.contains(locationOption)) { prefs.prefillLocation } else { null },
                    if(favoriteFields.contains(quantityOption)) { quantity } else { null },
                    if(favoriteFields.contains(myRatingOption)) { prefs.prefillMyRating } else { null },

                    if(favoriteFields.contains(composerOption)) { prefs.prefillComposers } else { null },
                    if(favoriteFields.contains(conductorOption)) { prefs.prefillConductors } else { null },
                    if(favoriteFields.contains(orchestraOption)) { prefs.prefillOrchestras } else { null },
                    if(favoriteFields.contains(chorusOption)) { prefs.prefillChoruses } else { null },

                    if(favoriteFields.contains(vinylColorOption)) { prefs.prefillVinylColor } else { null },
                    if(favoriteFields.contains(vinylWeightOption)) { prefs.prefillVinylWeight } else { null },
                    if(favoriteFields.contains(rpmOption)) { prefs.prefillVinylRpm } else { null },
                    if(favoriteFields.contains(liveOption)) { prefs.prefillIsLive } else { null },

                    if(favoriteFields.contains(soundOption)) { prefs.prefillSoundTypes } else { null },
                    if(favoriteFields.contains(extrasOption)) { prefs.prefillExtras } else { null },
                    if(favoriteFields.contains(sparsOption)) { prefs.prefillSpars } else { null },
                    if(favoriteFields.contains(countryOption)) { prefs.prefillCountry } else { null },
                    if(favoriteFields.contains(ownerOption)) { prefs.prefillOwner } else { null },
                    if(favoriteFields.contains(purchaseDateOption)) { prefs.prefillPurchaseDateYear } else { null },
                    if(favoriteFields.contains(purchaseDateOption)) { prefs.prefillPurchaseDateMonth } else { null },
                    if(favoriteFields.contains(purchaseDateOption)) { prefs.prefillPurchaseDateDay } else { null },
                    if(favoriteFields.contains(purchaseDateOption)) { prefs.prefillFillPurchaseDateWithToday } else { null },
                    if(favoriteFields.contains(purchasePriceOption)) { prefs.prefillPurchasePrice } else { null },
                    if(favoriteFields.contains(storeOption)) { prefs.prefillStore } else { null },
                    if(favoriteFields.contains(packageSleeveConditionOption)) {
                        prefs.prefillPackageSleeveCondition
                    } else {
                        null
                    },
                    if(favoriteFields.contains(mediaConditionOption)) { prefs.prefillMediaCondition } else { null },
                    if(favoriteFields.contains(tagsOption)) { prefs.prefillTags } else { null },
                    if(favoriteFields.contains(notesOption)) { prefs.prefillNotes } else { null },
                    if(favoriteFields.contains(compositionsOption)) { prefs.prefillCompositions } else { null },
                    if(favoriteFields.contains(signedByOption)) { prefs.prefillSignedBy } else { null },
                    if(favoriteFields.contains(lastCleanedOption)) { prefs.prefillLastCleanedDateYear } else { null },
                    if(favoriteFields.contains(lastCleanedOption)) { prefs.prefillLastCleanedDateMonth } else { null },
                    if(favoriteFields.contains(lastCleanedOption)) { prefs.prefillLastCleanedDateDay } else { null },
                    if(favoriteFields.contains(lastCleanedOption)) { prefs.prefillFillLastCleanedDateWithToday } else { null },
                    if(favoriteFields.contains(listenDatesOption)) { prefs.prefillListenDateYear } else { null },
                    if(favoriteFields.contains(listenDatesOption)) { prefs.prefillListenDateMonth } else { null },
                    if(favoriteFields.contains(listenDatesOption)) { prefs.prefillListenDateDay } else { null },
                    if(favoriteFields.contains(listenDatesOption)) { prefs.prefillFillListenDateWithToday } else { null }
            )
        }
    }
}
