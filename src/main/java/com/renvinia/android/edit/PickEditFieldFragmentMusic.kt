/*
 * Music version of the bulk-edit field picker. It offers a fixed list of music fields, allows
 * picking several at once and preselects none. The user's favorite fields are kept in the app's
 * prefs as a set of identifiers. Favorites are read back by filtering the full list, so they come
 * out in list order and unknown identifiers drop out.
 */
package com.renvinia.android.edit

import android.os.Bundle
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.util.Prefs

class PickEditFieldFragmentMusic : PickEditFieldFragment() {
    override val isMultiSelect: Boolean
        get() = true

    private lateinit var prefs: Prefs

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate runs, so getFavorites can read prefs if it is called from
        // there; reading an uninitialized lateinit would throw.
        prefs = CLZApplicationMusic.instance.prefs

        super.onCreate(savedInstanceState)
    }

    /**
     * The order of this list fixes the order in which getFavorites returns its items.
     */
    private val allPickItems: List<EditMultipleOption> = listOf(
        editOptionArtist,
        editOptionTitle,
        editOptionSortTitle,
        editOptionBarcode,
        editOptionFormat,
        editOptionLabel,
        editOptionCatalogNumber,
        editOptionReleaseDate,
        editOptionOriginalReleaseDate,
        editOptionGenre,

        editOptionComposer,
        editOptionConductor,
        editOptionOrchestra,


        editOptionPackaging,
        editOptionPackagingCondition,
        editOptionMediaCondition,
        editOptionVinylColor,
        editOptionVinylWeight,
        editOptionVinylRpm,
        editOptionRecordingDate,
        editOptionStudio,
        editOptionCountry,
        editOptionLive,
        editOptionSound,
        editOptionExtra,
        editOptionIndex,

        editOptionCollectionStatus,
        editOptionLocation,
        editOptionOwner,
        editOptionMyRating,
        editOptionStore,
        editOptionPurchaseDate,
        editOptionPurchasePrice,

        editOptionCurrentValue,
        editOptionQuantity,
        editOptionTag,

        editOptionNotes,
        editOptionLastCleaned,

        editOptionSubtitle,
        editOptionSpars,
        editOptionComposition,
        editOptionChorus,
        editOptionSongwriter,
        editOptionProducer,
        editOptionEngineer,
        editOptionBoxSet,

        editOptionMusician,
        editOptionFrontCover,
        editOptionBackCover,
        editOptionSignedBy,
        editOptionListenDate

    )

    override fun getAllPickItems(): List<EditMultipleOption> {
        return allPickItems
    }

    override val preSelectedFields: List<EditMultipleOption>
        get() = emptyList()

    override fun getFavorites(): List<EditMultipleOption> {
        // Example: if the saved identifiers are those of Store and Location, the result is
        // [Location, Store], following allPickItems and not the saved order.
        val favoriteStrings = prefs.getEditMultipleFavorites(
            setOf(
                editOptionLocation.identifier,
                editOptionCollectionStatus.identifier,
                editOptionOwner.identifier,
                editOptionStore.identifier,
                editOptionPurchaseDate.identifier,
                editOptionMyRating.identifier
            )
        )

        return ArrayList<EditMultipleOption>().apply {
            addAll(getAllPickItems().filter {
                favoriteStrings.contains(it.identifier)
            })
        }
    }

    override fun saveFavorites(favorites: Set<EditMultipleOption>) {
        // Only identifiers are stored, so options that share an identifier collapse into one entry
        // in toSet.
        val stringList = favorites.map {
            it.identifier
        }
        prefs.setEditMultipleFavorites(stringList.toSet())
    }

    /**
     * No static favorites and no left-icon override are used for music.
     */
    override val preSelectedStaticFavorites: List<String>
        get() = emptyList()

    override val staticFavorites: List<String>
        get() = emptyList()

    override val overrideLeftIconImageResource: Int?
        get() = null
}
