package com.renvinia.android.service

import kotlin.jvm.internal.Ref

/**
 * Results come back through the shared Ref holders, so whoever created this runnable can read them
 * after it runs.
 */
internal class ChunkRequestRunnable(
    private val chunkResponse: Ref.ObjectRef<CloudSyncService.ChunkResponse?>,
    private val isPerformingRequest: Ref.BooleanRef,
    private val service: CloudSyncService,
    private val parameters: CloudSyncService.SyncParameters,
    private val requestFromUsn: Ref.IntRef,
) : Runnable {
    override fun run() {
        CloudSyncService.performChunkRequest(
            chunkResponse, isPerformingRequest, service, parameters, requestFromUsn
        )
    }
}
