/*
 * Adds a batch of search results to the local database one at a time, driven by a chain of
 * messages posted to a background handler. startWithSearchResults stores the queue and posts
 * processNextResult, which pops the head, fetches its details if needed and hands it to addResult.
 * addResult either inserts a new collectible or, for a result that already exists, moves the
 * existing entries or shows a dialog and pauses the chain until a dialog callback posts the next
 * step. Every listener call in this class is posted to the main thread handler. The queue,
 * counters and "to all" flags are shared across steps and reset by clearForReuse when a batch ends
 * or fails.
 */
package com.renvinia.android.add

import android.text.TextUtils

import androidx.fragment.app.DialogFragment

import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.CoreSearchResult
import com.renvinia.android.database.Database
import com.renvinia.android.entity.Collectible
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.search.CoreUpdateSettings
import com.renvinia.android.service.BackgroundRoboService
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.FilePathHelper
import com.renvinia.android.util.Prefs
import com.ximpleware.BookMark

import kotlinx.coroutines.runBlocking

/**
 * Subclasses supply the Core update settings, the image settings and optional post-processing; the
 * base class owns the queue and the order of steps.
 */
abstract class AddSearchResultsService : BackgroundRoboService() {

    /**
     * Callbacks reach the listener on the main thread, while the work that triggers them runs on
     * the background handler.
     */
    interface AddSearchResultsServiceListener {
        fun addSearchResultsServiceDidStart(service: AddSearchResultsService, resultCount: Int)
        fun addSearchResultsService(service: AddSearchResultsService, resultIndex: Int, itemTitle: String)
        fun addSearchResultsServiceDidFinish(service: AddSearchResultsService, result: AddResult)
        fun addSearchResultsServiceShouldPresentFragment(service: AddSearchResultsService, fragment: DialogFragment)
        /**
         * Checked before each insert; returning false stops the batch with a DB_LIMIT error
         * result.
         */
        fun addSearchResultsServiceCanAddNextResult(): Boolean
    }

    var addMode: CollectionStatus = CollectionStatus.IN_COLLECTION
        private set
    /**
     * Incremented once per inserted collectible and sent as resultIndex, so the first insert
     * reports 1; reset to 0 on start and in clearForReuse.
     */
    var progress: Int = 0
    var addedCollectibles: MutableList<Collectible> = mutableListOf()
        private set
    var quickFillData: PrefillData? = null
    /**
     * Holds the id of the newest inserted collectible, or the last id touched by moveToStatus.
     */
    var lastAddedCollectibleID = 0
    /**
     * Results already handled in this batch; start replaces it with a new list, while
     * clearForReuse leaves it intact.
     */
    var processedSearchResults: MutableList<CoreSearchResult> = mutableListOf()
        private set

    var listener: AddSearchResultsServiceListener? = null
    var options: AddSearchResultsServiceOptions? = null
    var forceMedia = false
    /**
     * Remaining queue; processNextResult drops the head, and successful steps filter out every
     * result they report as processed.
     */
    protected var searchResults: List<CoreSearchResult> = listOf()
    protected lateinit var appConstants: AppConstants
    protected lateinit var database: Database
    protected lateinit var prefs: Prefs
    protected lateinit var iapHelper: IapHelper
    protected lateinit var filePathHelper: FilePathHelper

    /**
     * Gate for processNextResult. It is set only by startWithSearchResults, so a step posted while
     * idle, such as one from onCancelClicked, returns at once.
     */
    private var isRunning = false
    /**
     * The four "to all" flags are set by dialog answers for the rest of the batch and cleared only
     * by clearForReuse, not by start.
     */
    private var moveToCollectionYesToAll = false
    private var moveToCollectionNoToAll = false
    private var addAnywayYesToAll = false
    private var addAnywayNoToAll = false

    /**
     * The lateinit dependencies are filled here, so no method that uses them may run before
     * onCreate.
     */
    override fun onCreate() {
        super.onCreate()

        database = CLZApplication.instance.database
        prefs = CLZApplication.instance.prefs
        appConstants = CLZApplication.instance.appConstants
        iapHelper = CLZApplication.instance.iapHelper
        filePathHelper = CLZApplication.instance.filePathHelper
    }

    abstract fun doPostProcessing()

    /**
     * Adding passes overwriteExisting = true, whereas moveToStatus passes false; covers are
     * refreshed only when updateCovers is set.
     */
    open fun updateCollectibleWithResult(collectible: Collectible, result: CoreSearchResult, bookMark: BookMark, updateCovers: Boolean) {
        val coreSearchParameters = CoreSearchParametersBase(this, iapHelper, prefs)

        collectible.updateWithCoreXml(this, bookMark, getCoreUpdateSettings(Collectible.UpdateFromCoreType.ADD_FROM_CORE, true), coreSearchParameters, prefs, filePathHelper)
        if (updateCovers) {
            collectible.updateCoversWithCoreXml(bookMark, updateImageSettings, prefs, filePathHelper)
        }
    }

    abstract fun getCoreUpdateSettings(updateType: Collectible.UpdateFromCoreType, overwriteExisting: Boolean): CoreUpdateSettings

    abstract val updateImageSettings: Collectible.UpdateImageSettings

    abstract val hasAddingPostProcessing: Boolean

    /**
     * Inserts a new row first, then fills it from the Core XML, applies defaults, status, index
     * and quick-fill data, and saves it. On success it reports searchResult as processed.
     */
    protected open fun addResultAsNewCollectible(searchResult: CoreSearchResult, bookMark: BookMark, restResults: List<CoreSearchResult>): AddResult {

        val listenerLocal = this.listener
        // Without a listener there is no limit check and the insert always proceeds.
        if (listenerLocal != null && !listenerLocal.addSearchResultsServiceCanAddNextResult()) {
            return AddResult(true, AddResultCode.DB_LIMIT, "", null, listOf())
        }

        // A null from insertNewCollectible ends the add with an INTERNAL_ERROR result.
        val collectible = database.insertNewCollectible() ?: return AddResult(true, AddResultCode.INTERNAL_ERROR, "Couldn't create another collectible", null, listOf())

        progress++

        mMainThreadHandler.post {
            listener?.let {
                it.addSearchResultsService(this@AddSearchResultsService, progress, searchResult.getAddAutoProgressString() ?: "")
            }
        }

        // Defaults are set before the Core update, so Core values applied afterwards can replace
        // them.
        setDefaultValues(collectible, searchResult, bookMark)

        // Details are fetched synchronously on the background thread. If the XML is still null or
        // empty afterwards, the add fails with an error message.
        if (searchResult.getResultXML().isNullOrEmpty()) {
            runBlocking {
                searchResult.searchDetails(this@AddSearchResultsService, iapHelper, prefs, appConstants)
            }
            if (searchResult.getResultXML().isNullOrEmpty()) {
                return AddResult(true, AddResultCode.INTERNAL_ERROR, "Could not get details from Core. Check your internet connection", null, listOf())
            }
        }

        updateCollectibleWithResult(collectible, searchResult, bookMark, true)

        collectible.isDirty = true
        collectible.syncDuplicateFields()
        collectible.setCollectionStatus(addMode)
        // Places the new entry after all others: with a highest index of 41, it gets 42.
        collectible.index = database.getHighestIndexNumberInDatabase() + 1
        searchResult.postProcessCollectible(collectible, filePathHelper)

        // The sub-collection follows the collection hash currently stored in prefs.
        collectible.subCollection = database.getSubCollectionForHash(prefs.getCurrentCollectionHash())
        // Quick-fill data is applied after the Core update and before finalizeAddFromCore and the
        // save.
        if (quickFillData != null) {
            collectible.applyQuickFillDataForInitialAdd(quickFillData!!)
        }
        collectible.finalizeAddFromCore()
        database.saveCollectibleChanges(collectible)

        searchResult.cleanUp()

        addedCollectibles.add(collectible)

        searchResult.clearExistStatus()

        lastAddedCollectibleID = collectible.id

        return AddResult(false, AddResultCode.NONE, "", collectible, listOf(searchResult))
    }

    open fun setDefaultValues(collectible: Collectible, searchResult: CoreSearchResult, bookMark: BookMark) {
        collectible.setDefaultValues()
    }

    /**
     * Recomputes the exist status against the current collection hash and forceMedia. A non-null
     * status means the result is already in the database.
     */
    protected open fun addResult(inResult: CoreSearchResult, restResults: List<CoreSearchResult>): AddResult {
        inResult.clearExistStatus()
        val existStatus = inResult.getExistsStatus(database, forceMedia, prefs.getCurrentCollectionHash())
        if (existStatus != null) {
            // With "yes to all", entries are moved without asking. WAIT_FOR_USER_INPUT is returned
            // only to stop processNextResult from posting another step.
            if (moveToCollectionYesToAll) {
                // moveToStatus reposts processNextResult itself, so the caller must not repost.
                moveToStatus(inResult, restResults, addMode)
                return AddResult(false, AddResultCode.WAIT_FOR_USER_INPUT, "", null, listOf(inResult))
            }
            if (moveToCollectionNoToAll) {
                // first() throws on an empty list, so a result must carry at least one collectible
                // bookmark here and in the other add paths.
                return addResultAsNewCollectible(inResult, inResult.getCollectibleBookMarks().first(), restResults)
            }
            // Already in the database: let the user choose between moving it and adding it as new
            val moveToCollectionDialogFragment = MoveOrAddAsNewDialogFragment()
            moveToCollectionDialogFragment.mAppConstants = appConstants
            moveToCollectionDialogFragment.searchResult = inResult
            moveToCollectionDialogFragment.isCancelable = false
            moveToCollectionDialogFragment.searchResultsService = this
            moveToCollectionDialogFragment.oldStatus = existStatus
            moveToCollectionDialogFragment.newStatus = addMode

            // The dialog is shown through the listener, and nothing is posted to the background
            // handler here, so the batch stays paused until an answer arrives.
            mMainThreadHandler.post {
                listener?.let {
                    it.addSearchResultsServiceShouldPresentFragment(this, moveToCollectionDialogFragment)
                }
            }

            return AddResult(false, AddResultCode.WAIT_FOR_USER_INPUT, "", null, listOf(inResult))
        } else {
            return addResultAsNewCollectible(inResult, inResult.getCollectibleBookMarks().first(), restResults)
        }
    }

    /** The older "already on wish list" dialog: YES moves the entries, NO adds the result as new. */
    fun onMoveToCollectionDialogClicked(moveToCollectionDialogFragment: MoveToCollectionDialogFragment, answer: Answer) {
        onMoveToStatusDialogClicked(moveToCollectionDialogFragment, answer)
    }

    /** "Already in collection, add anyway?": YES adds the result as new, NO skips it. */
    fun onAddAnywayDialogClicked(addAnywayDialogFragment: AddAnywayDialogFragment, answer: Answer) {
        // Either "to all" answer is recorded before the current result is handled.
        if (answer == Answer.YES_TO_ALL) {
            addAnywayYesToAll = true
        }

        if (answer == Answer.NO_TO_ALL) {
            addAnywayNoToAll = true
        }

        // Without a search result on the fragment, the method returns without posting a step, so
        // the chain does not resume.
        val searchResult = addAnywayDialogFragment.searchResult ?: return
        // answer.booleanValue picks between adding the result as new and skipping it.
        if (answer.booleanValue) {
            addAsNewAndContinue(searchResult)
        } else {
            // Skipping counts the result as processed, removes it from the queue and resumes with
            // the next step.
            searchResult.clearExistStatus()
            processedSearchResults.add(searchResult)
            searchResults = searchResults.filter { it != searchResult }
            mBackgroundHandler.post { processNextResult() }
        }
    }

    /**
     * Also reached from onMoveToCollectionDialogClicked. A "yes to all" or "no to all" answer sets
     * the matching flag, so later duplicates skip the dialog inside addResult.
     */
    fun onMoveToStatusDialogClicked(moveToCollectionDialogFragment: QueryFragment, answer: Answer) {
        if (answer == Answer.YES_TO_ALL) {
            moveToCollectionYesToAll = true
        }

        if (answer == Answer.NO_TO_ALL) {
            moveToCollectionNoToAll = true
        }

        // A true answer updates the existing entries' status. A false answer adds the result as a
        // new collectible. Both run on the background handler.
        if (answer.booleanValue) {
            val searchResult = moveToCollectionDialogFragment.searchResult

            // The current queue is passed as restResults, and moveToStatus posts the next step
            // itself.
            searchResult?.let { inResult ->
                mBackgroundHandler.post { moveToStatus(inResult, searchResults, addMode) }
            }
        } else {
            val searchResult = moveToCollectionDialogFragment.searchResult
            searchResult?.let { addAsNewAndContinue(it) }
        }

    }

    /** Adds the result as a new collectible on the background handler, then goes on with the rest. */
    private fun addAsNewAndContinue(inSearchResult: CoreSearchResult) {
        // Runs on the background handler so the insert never runs on the thread that delivered the
        // dialog answer.
        mBackgroundHandler.post {
            val result = addResultAsNewCollectible(inSearchResult, inSearchResult.getCollectibleBookMarks().first(), searchResults)
            // An error ends the whole batch: the listener gets the failing result and the state is
            // cleared, with no further step posted.
            if (result.isError) {
                mMainThreadHandler.post {
                    listener?.let {
                        it.addSearchResultsServiceDidFinish(this@AddSearchResultsService, result)
                    }
                }

                clearForReuse()
                return@post
            }

            processedSearchResults.addAll(result.processedSearchResults)

            // Drops from the queue every result that the add reported as processed, then
            // continues.
            val newSearchResults = searchResults.filter { !result.processedSearchResults.contains(it) }
            this@AddSearchResultsService.searchResults = newSearchResults

            mBackgroundHandler.post {
                processNextResult()
            }
        }
    }

    /**
     * Loads details if needed, refreshes the exist information, then updates every existing
     * collectible id from Core without overwriting and sets it to addMode. Each one is saved, and
     * the next step is posted at the end.
     */
    fun moveToStatus(result: CoreSearchResult, restResults: List<CoreSearchResult>, addMode: CollectionStatus) {
        if (!result.isLoaded()) {
            runBlocking {
                result.searchDetails(this@AddSearchResultsService, iapHelper, prefs, appConstants)
            }
        }

        // Existing ids are recomputed here because a result's exist status may have been cleared
        // since addResult checked it.
        result.updateAllExistInformation(database, forceMedia, prefs.getCurrentCollectionHash())
        val indexArray: List<Int>? = result.getAllExistingCollectibleIds(forceMedia)
        indexArray?.let { inIndexArray ->
            for (collId in inIndexArray) {
                // A missing collectible stays null; the safe calls skip its updates, but the null
                // is still passed to saveCollectibleChanges.
                val collectible = database.getCollectible(collId)

                val coreSearchParameters = CoreSearchParametersBase(this, iapHelper, prefs)
                collectible?.updateWithCoreXml(this, result.getCollectibleBookMarks().first(), getCoreUpdateSettings(Collectible.UpdateFromCoreType.UPDATE_FROM_CORE, false), coreSearchParameters, prefs, filePathHelper)

                collectible?.setCollectionStatus(addMode)

                // The date added is reset only when entries move into the collection, not for
                // other statuses.
                if (addMode == CollectionStatus.IN_COLLECTION)
                {
                    collectible?.updateDateAddedToNow()
                }

                if (quickFillData != null) {
                    collectible?.applyQuickFillDataForCollectionStatusChange(quickFillData!!)
                }

                collectible?.isDirty = true

                database.saveCollectibleChanges(collectible)
                // After the loop this holds the last id in the list.
                lastAddedCollectibleID = collId
            }
        }

        result.clearExistStatus()

        // Subclass hook that runs before the next step is posted; the base version only records
        // the result as processed.
        didMoveToCollection(result, restResults)

        // Callers of moveToStatus therefore must not post processNextResult themselves, or two
        // steps would run.
        mBackgroundHandler.post { processNextResult() }
    }

    open fun didMoveToCollection(result: CoreSearchResult, restResults: List<CoreSearchResult>) {
        processedSearchResults.add(result)
    }

    /**
     * Handles one result per handler message, so dialog answers and cancellation can take effect
     * between results.
     */
    protected fun processNextResult() {
        if (!isRunning) {
            return
        }
        // An empty queue or a cancellation ends the batch. With post-processing enabled,
        // doPostProcessing must report the finish and clear the state itself, because this branch
        // does neither.
        if (searchResults.isEmpty() || isCancelled) {
            // done with processing everything
            isRunning = false
            if (hasAddingPostProcessing) {
                doPostProcessing()
            } else {
                mMainThreadHandler.post {
                    listener?.let {
                        it.addSearchResultsServiceDidFinish(this@AddSearchResultsService, AddResult(false, AddResultCode.NONE, "", null, listOf()))
                    }
                }

                clearForReuse()
            }
            return
        } else {
            // Pops the head, so restResults handed to addResult is the queue without it.
            val result = searchResults[0]
            searchResults = searchResults.drop(1)

            // TextUtils.isEmpty treats a null XML as empty too.
            if (TextUtils.isEmpty(result.getResultXML())) {
                val response: CLZResponse = runBlocking {
                    result.searchDetails(this@AddSearchResultsService, iapHelper, prefs, appConstants)
                }

                // A failed details fetch aborts the entire batch, not just this result.
                if (response.isError) {
                    mMainThreadHandler.post {
                        listener?.let {
                            it.addSearchResultsServiceDidFinish(this@AddSearchResultsService, AddResult(true, AddResultCode.INTERNAL_ERROR, response.responseMessage ?: "", null, listOf()))
                        }
                    }

                    clearForReuse()
                    return
                }
            }

            val addResult = addResult(result, searchResults)
            // A pending dialog or move stops the chain here; the dialog callback or moveToStatus
            // posts the next step.
            if (addResult.resultCode == AddResultCode.WAIT_FOR_USER_INPUT) {
                return
            }

            if (addResult.isError) {
                mMainThreadHandler.post {
                    listener?.let {
                        it.addSearchResultsServiceDidFinish(this@AddSearchResultsService, addResult)
                    }
                }

                clearForReuse()
                return
            }

            processedSearchResults.addAll(addResult.processedSearchResults)

            // For a queue of [A, B, C], A is popped, leaving [B, C]. A report of [A] changes
            // nothing, while a report of [A, B] would leave [C].
            val newSearchResults = searchResults.filter { !addResult.processedSearchResults.contains(it) }
            this.searchResults = newSearchResults

            mBackgroundHandler.post {
                processNextResult()
            }
        }
    }

    /**
     * Empty because the work runs through posted processNextResult steps.
     */
    override fun backgroundAction() {
    }

    /**
     * Sets up a new batch; the lists are replaced rather than cleared, and progress and the cancel
     * flag are reset before the first step is posted.
     */
    fun startWithSearchResults(searchResults: List<CoreSearchResult>, addMode: CollectionStatus, options: AddSearchResultsServiceOptions?, quickFillData: PrefillData?) {

        this.searchResults = searchResults
        this.addMode = addMode
        this.options = options
        this.quickFillData = quickFillData
        this.processedSearchResults = mutableListOf()
        this.addedCollectibles = mutableListOf()
        isRunning = true

        progress = 0
        resetCancelled()

        mMainThreadHandler.post {
            listener?.let {
                // Reports the size of the list passed in, before any step runs.
                it.addSearchResultsServiceDidStart(this, searchResults.size)
            }
        }

        mBackgroundHandler.post {
            processNextResult()
        }
    }

    /**
     * Called on finish and on every error path. It empties the queue but keeps addedCollectibles
     * and processedSearchResults, so they stay readable after the finish callback.
     */
    fun clearForReuse() {
        resetCancelled()

        isRunning = false
        moveToCollectionYesToAll = false
        moveToCollectionNoToAll = false

        addAnywayYesToAll = false
        addAnywayNoToAll = false

        searchResults = listOf()
        progress = 0
    }

    /**
     * Sets the cancel flag, then posts a step so the next processNextResult sees isCancelled and
     * finishes the batch; when idle, that step returns at once.
     */
    fun onCancelClicked() {
        cancel()

        mBackgroundHandler.post {
            processNextResult()
        }
    }

}
