/*
 * Holds one music entry's list fields plus the artists and composers added to it, and provides
 * comparators that sort entries by title, sort title, artist-or-composer name, release year or
 * index. Names come in through addArtist and addComposer and are joined into comma-separated
 * strings, with composers taking precedence over artists. Every derived string is a lazy value
 * computed once on first read, so all titles and names must be set before any of them is read or
 * any comparator is used.
 */
package com.renvinia.android.database

import com.renvinia.CLZStringUtils
import com.renvinia.android.edit.isNotNullOrBlank
import com.renvinia.android.enums.CollectionStatus

open class PartialResultMusic(id: Int) : PartialResult(id)
{
    /**
     * One credited person in four forms; the comparators only ever see the normalized forms.
     */
    private class Person(
        val displayName: String,
        val sortName: String,
        val normalizedDisplayName: String,
        val normalizedSortName: String
    )

    var format: String? = null
    var collectionStatus: CollectionStatus? = null
    var index = 0
    var releaseYear = 0
    var duration = 0
    var numTracks = 0
    var quantity = 0

    // Falls back to the title when no sort title is given.
    var sortTitle: String? = null
        set(sortTitle)
        {
            // The fallback reads title at the moment of assignment, so title has to be set first;
            // while title is still null, a blank sortTitle leaves the field null.
            field = if (!sortTitle.isNotNullOrBlank()) title else sortTitle
        }
    var title: String? = null

    /**
     * Composer names win when they are not blank: composers Bach and artists Orchestra give Bach,
     * while no composers give Orchestra.
     */
    val artistComposerDisplayNameString by lazy { if (composerDisplayNameString.isNotNullOrBlank()) composerDisplayNameString else artistDisplayNameString }

    val artistComposerSortNameString by lazy { if (composerSortNameString.isNotNullOrBlank()) composerSortNameString else artistSortNameString }

    val artistComposerNormalizedDisplayNameString by lazy { if (composerNormalizedDisplayNameString.isNotNullOrBlank()) composerNormalizedDisplayNameString else artistNormalizedDisplayNameString }

    val artistComposerNormalizedSortNameString by lazy { if (composerNormalizedSortNameString.isNotNullOrBlank()) composerNormalizedSortNameString else artistNormalizedSortNameString }


    /**
     * Built from the artists in the order they were added, joined by CLZStringUtils.concatNotNull
     * with a comma separator.
     */
    private val artistDisplayNameString by lazy { CLZStringUtils.concatNotNull(artists.map { it -> it.displayName }, ", ") }
    private val composerDisplayNameString by lazy { CLZStringUtils.concatNotNull(composers.map { it -> it.displayName }, ", ") }

    private val artistSortNameString by lazy { CLZStringUtils.concatNotNull(artists.map { it -> it.sortName }, ", ") }
    private val composerSortNameString by lazy { CLZStringUtils.concatNotNull(composers.map { it -> it.sortName }, ", ") }

    private val artistNormalizedDisplayNameString by lazy { CLZStringUtils.concatNotNull(artists.map { it -> it.normalizedDisplayName }, ", ") }
    private val composerNormalizedDisplayNameString by lazy { CLZStringUtils.concatNotNull(composers.map { it -> it.normalizedDisplayName }, ", ") }

    private val artistNormalizedSortNameString by lazy { CLZStringUtils.concatNotNull(artists.map { it -> it.normalizedSortName }, ", ") }
    private val composerNormalizedSortNameString by lazy { CLZStringUtils.concatNotNull(composers.map { it -> it.normalizedSortName }, ", ") }

    /**
     * The sort title is normalized for sorting only, while the title below is normalized for both
     * searching and sorting.
     */
    val normalizedSortTitle: String by lazy { CLZStringUtils.normalizeForSortingNotNull(sortTitle) }
    val normalizedTitle: String by lazy { CLZStringUtils.normalizeForSearchingAndSortingNotNull(title) }

    private val artists: MutableList<Person> = ArrayList()
    private val composers: MutableList<Person> = ArrayList()

    /**
     * Returns the year as text only when it is positive, e.g. 1999 gives "1999", while the unset
     * default 0 gives an empty string.
     */
    fun getReleaseYearString(): String
    {
        var result = ""
        if (releaseYear > 0)
        {
            result = releaseYear.toString()
        }
        return result
    }

    /**
     * A null or empty name is ignored, but a name made only of spaces is kept. A blank sort name
     * falls back to the display name, and missing normalized names become empty strings.
     */
    fun addArtist(name: String?, sortName: String?, normalizedName: String?, normalizedSortName: String?)
    {
        if (name?.isNotEmpty() == true)
        {
            artists += Person(
                name,
                if (sortName.isNotNullOrBlank()) sortName!! else name,
                normalizedName ?: "",
                normalizedSortName ?: ""
            )
        }
    }

    /**
     * Same rules as addArtist, but fills the composer list, which overrides the artists in the
     * combined strings.
     */
    fun addComposer(name: String?, sortName: String?, normalizedName: String?, normalizedSortName: String?)
    {
        if (name?.isNotEmpty() == true)
        {
            composers += Person(
                name,
                if (sortName.isNotNullOrBlank()) sortName!! else name,
                normalizedName ?: "",
                normalizedSortName ?: ""
            )
        }
    }

    companion object
    {
        // Unlike the other comparators this one is a var, so callers can replace it.
        @JvmStatic
        var COMPARATOR_SORT_TITLE: Comparator<PartialResultMusic> =
            Comparator { musicA, musicB -> ALPHA_NUM_COMPARATOR.compare(musicA.normalizedSortTitle, musicB.normalizedSortTitle) }

        @JvmStatic
        val COMPARATOR_TITLE: Comparator<PartialResultMusic> =
            Comparator { musicA, musicB -> ALPHA_NUM_COMPARATOR.compare(musicA.normalizedTitle, musicB.normalizedTitle) }

        // An entry with composers sorts by its composers rather than by its artists.
        @JvmStatic
        val COMPARATOR_ARTIST_COMPOSER_SORT_NAME =
            Comparator<PartialResultMusic> { musicA, musicB ->
                ALPHA_NUM_COMPARATOR.compare(
                    musicA.artistComposerNormalizedSortNameString,
                    musicB.artistComposerNormalizedSortNameString
                )
            }

        @JvmStatic
        val COMPARATOR_ARTIST_COMPOSER_DISPLAY_NAME =
            Comparator<PartialResultMusic> { musicA, musicB ->
                ALPHA_NUM_COMPARATOR.compare(
                    musicA.artistComposerNormalizedDisplayNameString,
                    musicB.artistComposerNormalizedDisplayNameString
                )
            }

        // Ascending by year, so entries without a year (0) come before dated ones.
        @JvmStatic
        val COMPARATOR_RELEASE_YEAR = Comparator<PartialResultMusic> { musicA, musicB -> musicA.releaseYear - musicB.releaseYear }
        @JvmStatic
        val COMPARATOR_INDEX = Comparator<PartialResultMusic> { musicA, musicB -> musicA.index - musicB.index }
    }
}
