/*
 * Downloads a front cover from a core URL and, if a file results, sets it on the collectible with
 * the given core timestamp, then deletes the download; null changes nothing.
 */
package com.renvinia.android.service

import com.renvinia.android.entity.Collectible
import com.renvinia.android.util.CoverDownloaderKt

suspend fun updateLocalCoreFrontCover(coreFrontCoverUrl: String, service: CloudSyncService, collectible: Collectible, coreFrontCoverTimestamp: Long) {
    val file = CoverDownloaderKt.downloadCover(coreFrontCoverUrl, service.mFilePathHelper)
    if (file != null) {
        collectible.setFrontCoverFile(file, true, coreFrontCoverTimestamp, service.mFilePathHelper)
        file.delete()
    }
}
