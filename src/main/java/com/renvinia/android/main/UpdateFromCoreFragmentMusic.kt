/*
 * Supplies the music-specific pieces of an update-from-core flow. Local collectible ids are turned
 * into ClzIdMusic values and sent out as a detail search for several albums at once. The response
 * is read as XML through VTDHelp bookmarks under the "musicinfo" and "musicdetail" tag names. Each
 * detail element is matched back to local collectibles by its "albumid" text, and ids already
 * answered can be pruned from a pending list.
 */
package com.renvinia.android.main

import android.os.Bundle
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.ClzId
import com.renvinia.android.ClzIdMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible
import com.renvinia.android.search.CoreSearchParameters
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.search.CoreSearchParametersDetailMultipleAlbums
import com.renvinia.android.search.CoreUpdateSettings
import com.renvinia.android.search.CoreUpdateSettingsMusic
import com.renvinia.android.util.VTDHelp
import com.ximpleware.BookMark
import gnu.trove.list.TIntList

@Suppress("JoinDeclarationAndAssignment")
class UpdateFromCoreFragmentMusic : UpdateFromCoreFragment() {
    private val database = CLZApplicationMusic.instance.database
    private val musicPrefs = CLZApplicationMusic.instance.prefs

    /**
     * The getter builds a new settings object on each read, so the current back-cover preference
     * is used every time.
     */
    override val updateCoverSettings: Album.UpdateImageSettingsMusic
        get() = Album.UpdateImageSettingsMusic(musicPrefs.downloadBackCoversEnabled())

    /**
     * The cast to List<ClzIdMusic> is unchecked, so callers must pass only ClzIdMusic elements.
     */
    override fun getSearchParametersForClzIds(
        clzIds: List<ClzId>,
        baseParameters: CoreSearchParametersBase
    ): CoreSearchParameters = CoreSearchParametersDetailMultipleAlbums(baseParameters, clzIds as List<ClzIdMusic>)

    override fun getCoreUpdateSettings(
        updateFromCoreType: Collectible.UpdateFromCoreType,
        isEnabled: Boolean
    ): CoreUpdateSettings = CoreUpdateSettingsMusic(updateFromCoreType, isEnabled)

    override val collectibleInfoXmlTagName: String = "musicinfo"

    override val collectibleDetailXmlTagName: String = "musicdetail"

    override fun getCollectiblesForDetailBookMark(detailBookMark: BookMark): List<Collectible> {
        // Every local collectible sharing this album id is returned, so one detail element may
        // update several entries or none.
        val albumID = VTDHelp.textForTag(VTDHelp.getNavigatorAtBookMark(detailBookMark), "albumid")
        return database.getCollectiblesWithClzId(albumID)
    }

    override fun shouldUpdateCovers() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getClzIdsForCollectibleIds(collectibleIds: TIntList): List<ClzIdMusic> {
        // The result is read as Albums, so the music database must hold only Album collectibles;
        // output order follows the database's order.
        val collectibles = database.getCollectiblesWithCollectibleIds(collectibleIds) as List<Album>
        val returnList = mutableListOf<ClzIdMusic>()
        for (album in collectibles) {
            returnList.add(album.clzIdMusic)
        }
        return returnList
    }

    /**
     * Starts from a copy of clzIds and, for each detail sibling, drops entries whose id equals
     * that element's albumid, leaving the ids the response did not cover. Example: [A, B, C] with
     * details for A and C gives [B]. With no detail child, the copy is returned unchanged.
     */
    override fun filterOutResultsFrom(clzIds: List<ClzId>, rootBookMark: BookMark): List<ClzIdMusic> {
        val vn = rootBookMark.nav

        var newUpdatedClzIDs: List<ClzIdMusic> = ArrayList(clzIds as List<ClzIdMusic>)

        if (VTDHelp.toFC(vn, collectibleDetailXmlTagName)) {
            do {
                val albumID = VTDHelp.textForTag(vn, "albumid")

                val mergedClzIDs = mutableListOf<ClzIdMusic>()

                for (entry in newUpdatedClzIDs) {
                    if (entry.getClzId() != albumID) {
                        mergedClzIDs.add(entry)
                    }
                }

                // Rebuilding the list on each pass removes every duplicate of a matched id, not
                // just the first.
                newUpdatedClzIDs = mergedClzIDs
            } while (VTDHelp.toNextSibling(vn))
        }

        return newUpdatedClzIDs
    }
}
