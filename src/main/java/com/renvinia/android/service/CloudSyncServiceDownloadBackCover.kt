package com.renvinia.android.service

import com.renvinia.android.util.CoverDownloaderKt
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Downloads the back cover through CoverDownloaderKt and stores the file, which may be null, in
 * backCoverFile.
 */
internal suspend fun CloudSyncService.downloadBackCover(backCoverToDownload: String, backCoverFile: Ref.ObjectRef<File?>) {
    backCoverFile.element = CoverDownloaderKt.downloadCover(backCoverToDownload, mFilePathHelper)
}
