/*
 * Wraps one chunk request in a Runnable so a plain thread can run the suspending request, with
 * results returned through the shared Ref holders.
 */
package com.renvinia.android.service

import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref

internal class ChunkRequestRunnable(
    private val chunkResponse: Ref.ObjectRef<CloudSyncService.ChunkResponse?>,
    private val isPerformingRequest: Ref.BooleanRef,
    private val service: CloudSyncService,
    private val parameters: CloudSyncService.SyncParameters,
    private val requestFromUsn: Ref.IntRef,
    private val requestXml: String,
) : Runnable {
    override fun run() {
        // runBlocking holds the calling thread until requestChunk finishes, so the Refs are filled
        // in when run returns.
        runBlocking {
            service.requestChunk(requestXml, parameters, chunkResponse, requestFromUsn, isPerformingRequest)
        }
    }
}
