/*
 * Removes lookup items that nothing uses, working on a background thread and reporting to a
 * listener on the main thread. The worker loads the items of each pick list sorted by plural title
 * and totals them into maxProgress. It then deletes each item whose usage count is zero, skipping
 * lists in removeUnusedExceptions. cancel sets a flag that the worker checks between steps.
 */
package com.renvinia.android.database

import android.os.Handler
import android.os.Looper
import com.renvinia.android.entity.LookUpItem
import com.renvinia.android.pojo.ManagePickListInfo
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.FilePathHelper
import java.sql.SQLException

class UnusedLookupItemsDeleter(
    private val picklistInfoList: List<ManagePickListInfo>,
    private val removeUnusedExceptions: List<ManagePickListInfo>,
    private val database: Database,
    private val filePathHelper: FilePathHelper,
    private val listener: Listener
)
{
    /**
     * Written by cancel from any thread and read by the worker.
     */
    @Volatile
    private var isCancelled = false
    /**
     * Counts every loaded item, including items of lists skipped as exceptions, and is only
     * complete once loading has finished.
     */
    var maxProgress = 0
        private set

    fun cancel()
    {
        isCancelled = true
    }

    fun start()
    {
        // Resetting here lets the same deleter be started again after a cancel.
        isCancelled = false
        maxProgress = 0

        var numberOfLookupItemsRemoved = 0
        var progress = 0

        listener.unusedLookupItemsDeleterWillStart(this)

        val mainHandler = Handler(Looper.getMainLooper())

        Thread(Runnable {
            // Listener calls are posted to the main looper, so they arrive there in order while
            // the worker keeps running.
            mainHandler.post { listener.unusedLookupItemsDeleterProgress(this, 0, "Preparing...") }

            // Query on background thread.
            val infoLookUpItemMap: LinkedHashMap<ManagePickListInfo, List<LookUpItem>> = LinkedHashMap()

            for (info in picklistInfoList.sortedBy { it.titlePlural })
            {
                if (isCancelled) break

                val items = database.getLookUpItemsForClass(info.lookupItemClass)

                infoLookUpItemMap[info] = items
            }

            for (items in infoLookUpItemMap.values)
            {
                maxProgress += items.size
            }

            if (!isCancelled)
            {
                mainHandler.post { listener.unusedLookupItemsDeleterProgress(this, 0, "Removing unused lookup items...") }
            }

            for ((info, items) in infoLookUpItemMap)
            {
                if (removeUnusedExceptions.contains(info)) continue

                for (lookUpItem in items)
                {
                    // This only leaves the current list; each later list breaks at once, so the
                    // run still ends with the normal DidEnd call and isCancelled true.
                    if (isCancelled) break
                    if (database.countUsage(lookUpItem) == 0)
                    {
                        // Runs before the delete, so it has already happened even if the delete
                        // then fails.
                        lookUpItem.prepareForDelete(filePathHelper)

                        try
                        {
                            database.getDaoForClass(lookUpItem.javaClass).delete(lookUpItem)
                            numberOfLookupItemsRemoved += 1
                        }
                        catch (e: SQLException)
                        {
                            e.printStackTrace()

                            mainHandler.post {
                                listener.unusedLookupItemsDeleterDidEnd(
                                    this,
                                    Response(true, -1, "Error while removing ${lookUpItem.displayName}", null, isCancelled, numberOfLookupItemsRemoved)
                                )
                            }
                            // The first failed delete stops the whole run, and returning skips the
                            // final report, so the listener gets only this error response with the
                            // count removed so far.
                            return@Runnable
                        }
                    }
                    // Counts every checked item, deleted or not.
                    progress += 1
                    mainHandler.post { listener.unusedLookupItemsDeleterProgress(this, progress, info.titlePlural) }
                }
            }

            mainHandler.post { listener.unusedLookupItemsDeleterDidEnd(this, Response(false, -1, null, null, isCancelled, numberOfLookupItemsRemoved)) }
        }).start()
    }

    /**
     * The errorCode is -1 for both the error ending and the normal ending.
     */
    class Response(isError: Boolean, errorCode: Int, errorMessage: String?, errorExtra: String?, val isCancelled: Boolean, val numRemoved: Int) :
        CLZResponse(isError, errorCode, errorMessage, errorExtra)

    interface Listener
    {
        fun unusedLookupItemsDeleterWillStart(deleter: UnusedLookupItemsDeleter)
        fun unusedLookupItemsDeleterProgress(deleter: UnusedLookupItemsDeleter, progress: Int, statusMessage: String)
        fun unusedLookupItemsDeleterDidEnd(deleter: UnusedLookupItemsDeleter, result: Response)
    }
}
