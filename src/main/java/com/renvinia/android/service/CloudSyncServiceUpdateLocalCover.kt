/*
 * Downloads a cloud cover and sets it as the collectible's front cover. A failed download leaves
 * the collectible unchanged.
 */
package com.renvinia.android.service

import com.renvinia.android.entity.Collectible
import com.renvinia.android.util.CoverDownloaderKt

internal suspend fun CloudSyncService.updateLocalCover(cloudCoverUrl: String, collectible: Collectible) {
    CoverDownloaderKt.downloadCover(cloudCoverUrl, mFilePathHelper)?.let { downloadedCoverFile ->
        collectible.setFrontCoverFile(downloadedCoverFile, true, 0, mFilePathHelper)
        // The downloaded temporary file is deleted once setFrontCoverFile has used it.
        downloadedCoverFile.delete()
    }
}
