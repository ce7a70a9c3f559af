package com.renvinia.android.service

import com.renvinia.android.util.CoverDownloaderKt
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Downloads the backdrop from the URL in coreBackdropMediumUrl. A null URL sets backdropFile to
 * null without downloading anything.
 */
internal suspend fun CloudSyncService.downloadBackdrop(backdropFile: Ref.ObjectRef<File?>, coreBackdropMediumUrl: Ref.ObjectRef<String?>) {
    backdropFile.element = coreBackdropMediumUrl.element?.let { CoverDownloaderKt.downloadCover(it, mFilePathHelper) }
}
