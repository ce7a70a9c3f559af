/*
 * Sends one chunk request XML to the cloud and parses the reply into sync items and sync metadata,
 * which go back through chunkResponse. The response is kept in mLastSyncResponse. requestFromUsn
 * moves to the USN of the chunk's last item.
 */
package com.renvinia.android.service

import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.VTDHelp
import kotlin.jvm.internal.Ref

internal suspend fun CloudSyncService.requestChunk(
    requestXml: String,
    parameters: CloudSyncService.SyncParameters,
    chunkResponse: Ref.ObjectRef<CloudSyncService.ChunkResponse?>,
    requestFromUsn: Ref.IntRef,
    isPerformingRequest: Ref.BooleanRef,
) {
    // The raw response is stored first, so an error response or a result that can't be parsed
    // still stays in mLastSyncResponse.
    val resultXml = CloudSyncService.getResultXML(this, mAppConstants.connectUtilAppName, mPrefs, requestXml, parameters).also {
        mLastSyncResponse = it
    }
    if (!resultXml.isError) {
        val result = resultXml.result
        if (result != null) {
            val bm = VTDHelp.rootBookmarkForXMLString(result)
            if (bm != null) {
                val syncItems = getSyncItemsForChunk(bm, parameters)
                val syncMeta = CloudSyncService.SyncMeta.parseSyncMeta(bm)
                chunkResponse.element = CloudSyncService.ChunkResponse(syncItems, syncMeta)
                // An empty chunk leaves requestFromUsn as it was, and that old value is still
                // compared with chunkHighUSN below.
                if (syncItems.isNotEmpty()) {
                    requestFromUsn.element = syncItems.last().usn
                }
                // A last USN that differs from the chunk's high USN is reported as a sync error
                if (requestFromUsn.element != syncMeta.chunkHighUSN) {
                    mLastSyncResponse = CLZResponse(
                        true,
                        -1,
                        "There was a problem syncing with CLZ Cloud. Please contact support.",
                        resultXml.result
                    )
                }
            }
        }
    }
    // This flag is cleared whether the response was an error, unparsable or good, so a caller
    // watching it sees that the request is done.
    isPerformingRequest.element = false
}
