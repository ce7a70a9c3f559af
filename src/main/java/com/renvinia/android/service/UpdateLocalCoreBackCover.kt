/*
 * Downloads a back cover from a core URL and, if a file results, sets it on the collectible, then
 * deletes the download; null changes nothing.
 */
package com.renvinia.android.service

import com.renvinia.android.entity.Collectible
import com.renvinia.android.util.CoverDownloaderKt

suspend fun updateLocalCoreBackCover(coreBackCoverUrl: String, service: CloudSyncService, collectible: Collectible) {
    val file = CoverDownloaderKt.downloadCover(coreBackCoverUrl, service.mFilePathHelper)
    if (file != null) {
        collectible.setBackCoverFile(file, true, service.mFilePathHelper)
        file.delete()
    }
}
