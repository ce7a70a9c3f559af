package com.renvinia.android.service

import com.renvinia.android.util.CoverDownloaderKt
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Downloads the front cover through CoverDownloaderKt and stores the file, which may be null, in
 * frontCoverFile.
 */
internal suspend fun CloudSyncService.downloadFrontCover(frontCoverToDownload: String, frontCoverFile: Ref.ObjectRef<File?>) {
    frontCoverFile.element = CoverDownloaderKt.downloadCover(frontCoverToDownload, mFilePathHelper)
}
