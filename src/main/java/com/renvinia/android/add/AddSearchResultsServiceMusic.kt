/*
 * Adds music search results, and can turn a batch of results into one multi-disc Album. The base
 * service first creates the collectible from the first result. Then either all remaining results,
 * or only those with the first result's barcode, are appended as discs. Details are fetched first
 * when a result has none, progress goes to the listener on the main thread, and the album is saved
 * once. The returned AddResult keeps the base error fields but lists every result used. In the
 * all-results mode, didMoveToCollection later moves the remaining results out of searchResults;
 * any other options fall back to base behaviour.
 */
package com.renvinia.android.add

import android.text.TextUtils
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.CoreSearchResultMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Collectible
import com.renvinia.android.search.CoreUpdateSettings
import com.renvinia.android.search.CoreUpdateSettingsMusic
import com.ximpleware.BookMark
import kotlinx.coroutines.runBlocking

/**
 * Music-specific service that adds search results as collectibles.
 */
class AddSearchResultsServiceMusic : AddSearchResultsService() {
    private var hasAddingPostProcessingFlag = false

    override fun addResultAsNewCollectible(
        searchResult: CoreSearchResult,
        bookMark: BookMark,
        restResults: List<CoreSearchResult>
    ): AddResult {
        // Copied to a local so the is-checks below can smart-cast it, which the property itself
        // cannot be.
        val newOptions = options
        if ((newOptions !is AddSearchResultsServiceOptionsMusic)) {
            return super.addResultAsNewCollectible(searchResult, bookMark, restResults)
        }

        //special case for music
        //add the first result as a multi disc album and add the rest results as discs to it
        if (newOptions.addAsMultiDiscAlbum) {
            val addResult = super.addResultAsNewCollectible(searchResult, bookMark, restResults)
            // If the base add produced no Album, for example on error, its result is returned
            // unchanged and no discs are added.
            val album = addResult.collectible as? Album ?: return addResult

            album.copyAlbumTitleToDiscs()

            for (result in restResults) {
                // The progress counter is advanced once for each extra result, on top of what the
                // base add counted.
                progress++
                mMainThreadHandler.post(Runnable {
                    listener?.addSearchResultsService(this, progress, (result.getAddAutoProgressString() ?: ""))
                })

                // TextUtils.isEmpty is true for null or empty XML; runBlocking holds this thread
                // until searchDetails finishes, so the disc is built from fetched details.
                if (TextUtils.isEmpty(result.resultXML)) {
                    //fetch the details when the result has no XML yet
                    runBlocking {
                        result.searchDetails(this@AddSearchResultsServiceMusic, iapHelper, prefs, appConstants)
                    }
                }
                // The second argument is recomputed on each pass, so it follows discs added by
                // earlier results: with 2 discs the next call gets 3.
                album.addDiscsFromSearchResult(result, album.discs.size + 1)
            }

            // Every result in restResults counts as processed, along with the first one.
            val processedResults = ArrayList<CoreSearchResult>()
            processedResults.add(searchResult)
            processedResults.addAll(restResults)

            // Saved once, after all discs are in place.
            database.saveCollectibleChanges(album)
            // The error flag, code and message come from the base add; only the collectible and
            // the processed list differ.
            return AddResult(
                addResult.isError,
                addResult.resultCode,
                addResult.message,
                album,
                processedResults
            )
        } else if (newOptions.addSameBarcodesAsMultiDiscAlbum) {
            val addResult = super.addResultAsNewCollectible(searchResult, bookMark, restResults)
            val album = addResult.collectible as? Album ?: return addResult

            album.copyAlbumTitleToDiscs()

            if (restResults != null) {
                val newSearchResult = searchResult as? CoreSearchResultMusic
                if (newSearchResult != null) {
                    //find all other results with same barcode
                    val searchResultsWithSameBarcode = ArrayList<CoreSearchResult>()
                    for (result in restResults) {
                        val newResult = result as CoreSearchResultMusic
                        // Example: first barcode X and rest results with X, Y, X give two matches,
                        // so the album gains two results' discs and three results are processed.
                        if ((newSearchResult.getBarcode() == newResult.getBarcode())) {
                            searchResultsWithSameBarcode.add(result)
                        }
                    }

                    // Results with other barcodes are left out and are not reported as processed.
                    for (result in searchResultsWithSameBarcode) {
                        val newResult = result as CoreSearchResultMusic
                        progress++
                        mMainThreadHandler.post(Runnable {
                            listener?.addSearchResultsService(this, progress, (newResult.getAddAutoProgressString() ?: ""))
                        })

                        if (TextUtils.isEmpty(newResult.getResultXML())) {
                            //fetch the details when the result has no XML yet
                            runBlocking {
                                newResult.searchDetails(this@AddSearchResultsServiceMusic, iapHelper, prefs, appConstants)
                            }
                        }
                        album.addDiscsFromSearchResult(newResult, album.discs.size + 1)
                    }

                    database.saveCollectibleChanges(album)

                    val processedResults = ArrayList<CoreSearchResult>()
                    processedResults.add(searchResult)
                    processedResults.addAll(searchResultsWithSameBarcode)
                    return AddResult(
                        addResult.isError,
                        addResult.resultCode,
                        addResult.message,
                        album,
                        processedResults
                    )
                }
            }
            // Reached when the first result is not CoreSearchResultMusic: the album is returned as
            // the base add left it, with no extra discs.
            return addResult
        }
        // Neither multi-disc option is set, so the base behaviour applies.
        return super.addResultAsNewCollectible(searchResult, bookMark, restResults)
    }

    /**
     * Reports the private flag, which starts false.
     */
    override val hasAddingPostProcessing: Boolean
        get() {
            return hasAddingPostProcessingFlag
        }

    override fun getCoreUpdateSettings(updateFromCoreType: Collectible.UpdateFromCoreType, updateImages: Boolean): CoreUpdateSettings {
        return CoreUpdateSettingsMusic(updateFromCoreType, updateImages)
    }

    /**
     * Intentionally does nothing for music.
     */
    override fun doPostProcessing() {}

    override fun didMoveToCollection(result: CoreSearchResult, restResults: List<CoreSearchResult>) {
        super.didMoveToCollection(result, restResults)

        //special case for music
        //when added as multi disc album, the rest results were added as discs
        val newOptions = options
        // Only the all-results mode needs this step; the barcode mode does not touch searchResults
        // here.
        if ((newOptions is AddSearchResultsServiceOptionsMusic) && newOptions.addAsMultiDiscAlbum) {
            //move these discs to processed
            processedSearchResults.addAll(restResults)

            //remove the processed results from search results
            val newSearchResults = ArrayList<CoreSearchResult>()
            // Rebuilds the list in its old order without the results that became discs; contains
            // compares with equals.
            for (oldResult in searchResults) {
                if (!restResults.contains(oldResult)) {
                    newSearchResults.add(oldResult)
                }
            }
            searchResults = newSearchResults
        }
    }

    override val updateImageSettings: Collectible.UpdateImageSettings
        get() = Album.UpdateImageSettingsMusic(prefs.downloadBackCoversEnabled())
}
