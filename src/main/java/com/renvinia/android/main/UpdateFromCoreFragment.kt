/*
 * Updates a set of collectibles from data fetched from a remote core service, spreading the work
 * over three HandlerThreads. A worker thread maps collectible IDs to ClzIds, drops unlinked ones,
 * then runs a polling loop that posts batched queries to a fetch thread and hands each parsed XML
 * bookmark to a processing thread. The processing thread updates and saves the matching
 * collectibles, one database transaction per chunk. Volatile flags and fields coordinate the three
 * threads, so that at most one request and one chunk are in flight at a time. Listener callbacks
 * go through a Handler bound to the thread that called start, and the final result is kept so that
 * a listener attached later still receives it.
 */
package com.renvinia.android.main

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.ClzId
import com.renvinia.android.CoreSearch
import com.renvinia.android.database.Database
import com.renvinia.android.entity.Collectible
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.search.CoreSearchParameters
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.search.CoreUpdateSettings
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.VTDHelp
import com.renvinia.android.workfragment.WorkFragment
import com.ximpleware.BookMark
import gnu.trove.list.TIntList
import kotlinx.coroutines.runBlocking

abstract class UpdateFromCoreFragment : WorkFragment() {

    /**
     * Every callback is posted through the Handler that start creates, so each one runs on the
     * thread that called start.
     */
    interface UpdateAutoWorkFragmentListener {
        fun onUpdateAutoWorkFragmentStart(collectibleCount: Int)
        fun onUpdateAutoWorkFragmentProgress(progress: Int, progressString: String)
        fun onUpdateAutoWorkFragmentDone(updateResult: UpdateResult)
    }

    private val database: Database = CLZApplication.instance.database
    private val prefs: Prefs = CLZApplication.instance.prefs
    private val filePathHelper: FilePathHelper = CLZApplication.instance.filePathHelper
    private val iapHelper: IapHelper = CLZApplication.instance.iapHelper
    private val appConstants: AppConstants = CLZApplication.instance.appConstants

    /**
     * IDs already saved during the current run, so a collectible that appears in several detail
     * elements or chunks is updated and counted only once; start clears it.
     */
    private val processedCollectibleIdSet = HashSet<Int>()
    /**
     * Blocks a second start while a run is active; the worker clears it just before it posts the
     * done callback.
     */
    @Volatile private var isRunning = false
    /**
     * The worker loop and the processing thread both poll this flag, so a cancel stops new
     * requests and new chunks and ends the element loop inside a chunk; a request already in
     * flight still runs to the end.
     */
    @Volatile var isCancelled = false

    // State of a run that the worker, fetch and processing threads share; volatile so that each
    // thread sees what the others wrote.
    @Volatile private var lastResponse = CLZResponse.genericSuccessfulResponse()
    @Volatile private var isPerformingRequest = false
    @Volatile private var isProcessingChunk = false
    @Volatile private var bookMark: BookMark? = null
    @Volatile private var remainingClzIds: List<ClzId> = emptyList()

    /**
     * Set from the full input size, including IDs that have no ClzId mapping, and reported as
     * numInputCollectibles.
     */
    var numberOfCollectibles = 0
        private set
    /**
     * Result of the last finished run, assigned on the listener thread so that
     * setUpdateAutoWorkFragmentListener can replay it.
     */
    private var updateResult: UpdateResult? = null

    /**
     * start replaces all three threads with fresh instances, because a Java thread cannot be
     * started twice.
     */
    private var workerThread = HandlerThread("Worker")
    private var getChunkThread = HandlerThread("GetChunk")
    private var processChunkThread = HandlerThread("ProcessChunk")

    private var updateAutoWorkFragmentListener: UpdateAutoWorkFragmentListener? = null

    abstract fun getClzIdsForCollectibleIds(collectibleIds: TIntList): List<ClzId>
    abstract fun getSearchParametersForClzIds(clzIds: List<ClzId>, baseParameters: CoreSearchParametersBase): CoreSearchParameters
    /**
     * The worker loop ends normally only once the list this returns becomes empty, so it must drop
     * the ClzIds that a response has covered.
     */
    abstract fun filterOutResultsFrom(clzIds: List<ClzId>, bookmark: BookMark): List<ClzId>

    abstract fun getCoreUpdateSettings(updateFromCoreType: Collectible.UpdateFromCoreType, forceUpdateCustomFields: Boolean): CoreUpdateSettings
    abstract val updateCoverSettings: Collectible.UpdateImageSettings

    abstract val collectibleInfoXmlTagName: String
    abstract val collectibleDetailXmlTagName: String

    abstract fun getCollectiblesForDetailBookMark(detailBookmark: BookMark): List<Collectible>
    abstract fun shouldUpdateCovers(): Boolean

    class UpdateResult(
        isError: Boolean,
        errorMessage: String,
        responseCode: Int,
        result: String?,
        val updatedCollectibles: Int,
        val unchangedCollectibles: Int,
        val unlinkedCollectibles: Int,
        val numInputCollectibles: Int,
        val numPreviewCoversUpdated: Int,
    ) : CLZResponse(isError, responseCode, errorMessage, result)

    /**
     * Never forces custom fields; the Boolean it returns, together with any cover change, decides
     * whether the collectible counts as updated or unchanged.
     */
    open fun updateCollectibleXmlData(collectible: Collectible, context: Context, collectibleInfoBookMark: BookMark, baseParameters: CoreSearchParametersBase): Boolean {
        val updateCoreSettings = getCoreUpdateSettings(
            updateFromCoreType = Collectible.UpdateFromCoreType.UPDATE_FROM_CORE,
            forceUpdateCustomFields = false,
        )

        return collectible.updateDataWithCollectibleInfoXml(
            context,
            collectibleInfoBookMark,
            updateCoreSettings,
            baseParameters,
            prefs,
            filePathHelper
        )
    }

    /**
     * If a run has already finished, the new listener gets the stored result at once, so a
     * listener attached after completion still receives the done callback.
     */
    fun setUpdateAutoWorkFragmentListener(fragmentListener: UpdateAutoWorkFragmentListener?) {
        updateAutoWorkFragmentListener = fragmentListener

        val result = updateResult
        if (result != null && fragmentListener != null) {
            fragmentListener.onUpdateAutoWorkFragmentDone(result)
        }
    }

    /**
     * Returns at once; all of the work below is posted to the worker thread, and a call made while
     * a run is active is ignored.
     */
    fun start(collectibleIDs: TIntList, updateAutoWorkFragmentListener: UpdateAutoWorkFragmentListener, context: Context) {
        if (isRunning) {
            return
        }
        isRunning = true
        isCancelled = false
        updateResult = null

        workerThread = HandlerThread("Worker")
        getChunkThread = HandlerThread("GetChunk")
        processChunkThread = HandlerThread("ProcessChunk")
        workerThread.start()
        getChunkThread.start()
        processChunkThread.start()

        val workerHandler = Handler(workerThread.looper)
        val getChunkHandler = Handler(getChunkThread.looper)
        val processChunkHandler = Handler(processChunkThread.looper)
        processedCollectibleIdSet.clear()
        numberOfCollectibles = collectibleIDs.size()

        this.updateAutoWorkFragmentListener = updateAutoWorkFragmentListener
        updateAutoWorkFragmentListener?.onUpdateAutoWorkFragmentStart(collectibleIDs.size())

        var updatedCollectibles = 0
        var unchangedCollectibles = 0
        var numPreviewECoversUpdated = 0
        var progressCounter = 0
        // The no-argument Handler binds to the calling thread's Looper, so start must be called on
        // a thread that has one.
        val progressHandler = Handler()

        workerHandler.post {
            // Resets the shared state from any earlier run before the loop reads it.
            lastResponse = CLZResponse.genericSuccessfulResponse()
            isPerformingRequest = false
            isProcessingChunk = false
            bookMark = null

            // The lookup cache stays on only for this run and is switched off after the loop.
            database.enableLookupItemGetOrInsertCache()
            database.warmUpLookUpItemCache()

            val startTime = System.currentTimeMillis()
            val collectibleIdClzIdMap = database.collectibleIdClzIdMap
            val clzIds = ArrayList<ClzId>()

            // IDs that are missing from the map are dropped here and are counted neither as
            // unlinked nor as processed.
            for (collectibleId in collectibleIDs) {
                val clzId = collectibleIdClzIdMap[collectibleId]
                if (clzId != null) {
                    clzIds.add(clzId)
                }
            }

            val numClzIds = clzIds.size
            val clzIdsList = ArrayList<ClzId>()

            // A ClzId counts as linked only if its string is non-null and not "0" and its integer
            // is positive. Example: 10 mapped IDs of which 3 are "0" leave 7 to request and 3
            // unlinked.
            for (clzId in clzIds) {
                if (clzId.clzId != null && clzId.clzId != "0" && clzId.clzIdInteger > 0) {
                    clzIdsList.add(clzId)
                }
            }

            val numberOfUnlinkedCollectibles = numClzIds - clzIdsList.size
            remainingClzIds = clzIdsList

            val baseParameters = CoreSearchParametersBase(context, iapHelper, prefs)

            // Polls the shared flags every SYNC_LOOP_SLEEP_TIME ms. Fetching the next batch can
            // overlap with processing the previous one, but no more than one unprocessed bookmark
            // ever waits.
            while (true) {
                // A new request starts only when none is in flight and the processing thread has
                // taken the last bookmark. Each request asks for at most BATCH_SIZE IDs, so 250
                // linked IDs need at least three requests.
                if (!isCancelled && !lastResponse.isError && !isPerformingRequest && bookMark == null && remainingClzIds.isNotEmpty()) {
                    isPerformingRequest = true
                    val searchParameters = getSearchParametersForClzIds(remainingClzIds.take(BATCH_SIZE), baseParameters)

                    getChunkHandler.post {
                        // runBlocking keeps the fetch thread waiting for the query, so
                        // isPerformingRequest is cleared only after the response and the bookmark
                        // have been stored.
                        runBlocking {
                            val response = QueryExecutor.mangledQuery(
                                context = context,
                                appName = appConstants.connectUtilAppName,
                                prefs = prefs,
                                urlString = searchParameters.searchUrlString,
                                queryXml = searchParameters.xmlQueryString,
                                responseParser = CoreSearch.CoreSearchResponseParser(),
                            )

                            // An error response is kept in lastResponse, which stops both new
                            // requests and new processing and ends the loop.
                            lastResponse = response
                            if (!response.isError) {
                                val newBookMark = VTDHelp.rootBookmarkForXMLString(response.result)
                                if (newBookMark != null) {
                                    // remainingClzIds and bookMark are both set before
                                    // isPerformingRequest is cleared.
                                    remainingClzIds = filterOutResultsFrom(remainingClzIds, newBookMark)
                                    newBookMark.setCursorPosition()
                                    bookMark = newBookMark
                                } else {
                                    lastResponse = CLZResponse.genericErrorResponse("Could not parse XML")
                                }
                            }

                            isPerformingRequest = false
                        }
                    }
                }

                // Takes the bookmark and clears the shared field, which allows the next request to
                // start.
                if (!isCancelled && !lastResponse.isError && bookMark != null && !isProcessingChunk) {
                    val localBookMark = bookMark!!
                    isProcessingChunk = true
                    bookMark = null

                    processChunkHandler.post {
                        val nav = localBookMark.nav
                        if (nav == null) {
                            lastResponse = CLZResponse.genericErrorResponse("Invalid XML Received")
                        } else if (VTDHelp.toFC(nav, collectibleDetailXmlTagName)) {
                            var isContinue = true

                            // All saves of one chunk share a single transaction.
                            database.performInTransaction {
                                while (!isCancelled && isContinue) {
                                    val detailBookMark = BookMark(nav)
                                    val simpleCollectiblesInXml = getCollectiblesForDetailBookMark(detailBookMark)

                                    val simpleCollectiblesInInput = ArrayList<Collectible>()
                                    for (simpleCollectibleInXml in simpleCollectiblesInXml) {
                                        // Collectibles in the XML that were not in the input list
                                        // are ignored.
                                        if (collectibleIDs.contains(simpleCollectibleInXml.id)) {
                                            simpleCollectiblesInInput.add(simpleCollectibleInXml)
                                        }
                                    }

                                    // progressCounter counts detail elements that have at least
                                    // one matching collectible and an info child, not individual
                                    // collectibles.
                                    if (simpleCollectiblesInInput.isNotEmpty() && VTDHelp.toFC(nav, collectibleInfoXmlTagName)) {
                                        progressCounter++
                                        val currentProcessedCollectible = simpleCollectiblesInInput.first()
                                        val progressString = currentProcessedCollectible.progressString

                                        progressHandler.post {
                                            this@UpdateFromCoreFragment.updateAutoWorkFragmentListener?.onUpdateAutoWorkFragmentProgress(progressCounter, progressString)
                                        }

                                        val infoBookMark = BookMark(nav)
                                        for (simpleCollectibleInInput in simpleCollectiblesInInput) {
                                            if (!processedCollectibleIdSet.contains(simpleCollectibleInInput.id)) {
                                                var isCollectibleUpdated = updateCollectibleXmlData(simpleCollectibleInInput, context, infoBookMark, baseParameters)

                                                // A cover change alone is enough to mark the
                                                // collectible as updated, and a preview promoted to
                                                // front cover is counted separately.
                                                if (shouldUpdateCovers()) {
                                                    val result = simpleCollectibleInInput.updateCoversWithCollectibleInfoXml(
                                                        infoBookMark,
                                                        updateCoverSettings,
                                                        prefs,
                                                        filePathHelper
                                                    )

                                                    if (result.previewUpdatedToFrontCover) {
                                                        numPreviewECoversUpdated++
                                                    }

                                                    if (result.somethingUpdated()) {
                                                        isCollectibleUpdated = true
                                                    }
                                                }

                                                if (isCollectibleUpdated) {
                                                    updatedCollectibles++
                                                    simpleCollectibleInInput.isDirty = true
                                                } else {
                                                    unchangedCollectibles++
                                                }

                                                // Every matched collectible is saved, even an
                                                // unchanged one; the last argument passes along
                                                // whether it changed.
                                                database.saveCollectibleChanges(simpleCollectibleInInput, true, isCollectibleUpdated)
                                                processedCollectibleIdSet.add(simpleCollectibleInInput.id)
                                            }
                                        }
                                    }

                                    // Moves the navigator back to the detail element, since toFC
                                    // moved it into the info child, so that toNextSibling steps to
                                    // the next detail element.
                                    detailBookMark.setCursorPosition()
                                    isContinue = VTDHelp.toNextSibling(nav)
                                }
                            }
                        }

                        // Cleared on every path, including a null navigator or a missing detail
                        // element, so that the worker loop can go on.
                        isProcessingChunk = false
                    }
                }

                // Cancel and error exit only once no request or chunk is still running, so the
                // counts and the transaction are complete.
                if (isCancelled && !isPerformingRequest && !isProcessingChunk || lastResponse.isError && !isPerformingRequest && !isProcessingChunk) {
                    break
                }

                // Normal exit: no IDs are left to request and no work is in flight.
                if (!isPerformingRequest && !isProcessingChunk && remainingClzIds.isEmpty()) {
                    break
                }

                Thread.sleep(SYNC_LOOP_SLEEP_TIME)
            }

            database.disableLookupItemGetOrInsertCache()

            val response = lastResponse ?: CLZResponse.genericSuccessfulResponse()
            // An error result still carries the counts gathered up to that point.
            val finalResult = UpdateResult(
                isError = response.isError,
                errorMessage = response.responseMessage ?: "",
                responseCode = response.responseCode,
                result = response.result,
                updatedCollectibles = updatedCollectibles,
                unchangedCollectibles = unchangedCollectibles,
                unlinkedCollectibles = numberOfUnlinkedCollectibles,
                numInputCollectibles = numberOfCollectibles,
                numPreviewCoversUpdated = numPreviewECoversUpdated,
            )

            // quitSafely lets messages already queued run before each looper stops; the worker
            // quits its own looper from inside the message it is running.
            getChunkHandler.looper.quitSafely()
            processChunkHandler.looper.quitSafely()
            workerHandler.looper.quitSafely()

            isRunning = false
            // The result is stored and delivered on the listener thread.
            progressHandler.post {
                updateResult = finalResult
                this@UpdateFromCoreFragment.updateAutoWorkFragmentListener?.onUpdateAutoWorkFragmentDone(finalResult)
            }
        }
    }

    /**
     * Only sets the flag: the run winds down on its own, and the done callback still follows, with
     * the counts so far.
     */
    fun cancel() {
        isCancelled = true
    }

    companion object {
        /**
         * Pause between passes of the polling loop, in milliseconds.
         */
        private const val SYNC_LOOP_SLEEP_TIME = 50L
        /**
         * Largest number of ClzIds sent in one request.
         */
        const val BATCH_SIZE = 100
        private val LOG = UpdateFromCoreFragment::class.java.simpleName
    }
}
