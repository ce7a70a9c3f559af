/*
 * Downloads up to three images for a sync item at the same time (front cover, back cover and
 * backdrop), each in its own child coroutine, and puts each resulting file into the caller's Ref
 * holder.
 */
package com.renvinia.android.service

import com.renvinia.android.sync.SyncItem
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.launch
import java.io.File
import kotlin.jvm.internal.Ref

internal suspend fun CloudSyncService.addLocalCovers(
    frontCoverToDownload: String?,
    backCoverToDownload: String?,
    coreBackdropMediumUrl: Ref.ObjectRef<String?>,
    syncItem: SyncItem,
    frontCoverFile: Ref.ObjectRef<File?>,
    backCoverFile: Ref.ObjectRef<File?>,
    backdropFile: Ref.ObjectRef<File?>,
) {
    // Inside coroutineScope, a failed download cancels the other downloads and its exception
    // passes to the caller.
    coroutineScope {
        val jobs = mutableListOf<Job>()
        if (!frontCoverToDownload.isNullOrEmpty()) {
            jobs += launch { downloadFrontCover(frontCoverToDownload, frontCoverFile) }
        }
        // The back cover and the backdrop also need their preference turned on, while the front
        // cover only needs a non-empty URL.
        if (!backCoverToDownload.isNullOrEmpty() && mPrefs.downloadBackCoversEnabled()) {
            jobs += launch { downloadBackCover(backCoverToDownload, backCoverFile) }
        }
        if (!coreBackdropMediumUrl.element.isNullOrEmpty() && mPrefs.backdropDownloadEnabled && getCoverDownloadDelegate().shouldDownloadBackdropForSyncXML(syncItem.bookMark)) {
            jobs += launch { downloadBackdrop(backdropFile, coreBackdropMediumUrl) }
        }
        // Every download has finished after this line, so all Refs are written before the function
        // returns.
        jobs.joinAll()
    }
}
