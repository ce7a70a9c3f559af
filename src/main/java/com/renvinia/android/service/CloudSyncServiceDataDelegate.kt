/*
 * Applies changes from the cloud sync engine to the local collectible database and reports back to
 * the engine. Server-side adds, edits, conflicts and deletes become local inserts, updates and
 * deletions, with cover images fetched as needed. Server confirmations of uploaded edits, deletes
 * and covers update the matching local records. Most paths end in saveCollectibleAndSyncVars,
 * which saves the record and then advances the stored update count, sync date, user ID and clear
 * count. Every listener callback is posted to the main-thread handler, and the service's local or
 * remote progress counters are bumped by all handlers except the two cover-upload ones.
 */
package com.renvinia.android.service

import android.text.TextUtils
import com.renvinia.android.entity.Collectible
import com.renvinia.android.search.CoreSearchParametersBase
import com.renvinia.android.service.CloudSyncService.CoverUploadType
import com.renvinia.android.service.CloudSyncService.SyncMeta
import com.renvinia.android.service.CloudSyncService.SyncParameters
import com.renvinia.android.sync.CoreSearchImageUrls
import com.renvinia.android.sync.SyncItem
import com.renvinia.android.sync.SyncableItem
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.VTDHelp
import jarjar.org.apache.commons.lang3.StringUtils
import java.io.File
import java.util.Date
import kotlinx.coroutines.runBlocking
import kotlin.jvm.internal.Ref

/**
 * Keeps no state of its own; every handler reads and writes the owning service's prefs, database,
 * main-thread handler and listener list directly.
 */
internal class CloudSyncServiceDataDelegate(private val cloudSyncService: CloudSyncService) : CloudSyncService.SyncServiceDataDelegate {

    /**
     * Returns false and saves nothing when a guard trips; in that case it has already posted an
     * error to the listeners and cancelled the service. Callers that add records use the false
     * result to undo their insert.
     */
    private fun saveCollectibleAndSyncVars(collectible: Collectible?, usn: Int, time: Date?, userID: String?, clearCount: Int): Boolean {
        val localSyncClearCount = cloudSyncService.mPrefs.lastClearCount
        // Holds the stored update count, not the clear count; it is zero until a first save stores
        // a USN, and while it is zero the clear-count check below is skipped.
        val localClearCount = cloudSyncService.mPrefs.lastUpdateCount
        // A USN of zero from the server is rejected outright; the error text reports the stored
        // update count as the local value.
        if (usn == 0) {
            cloudSyncService.mMainThreadHandler.post {
                for (listener in cloudSyncService.mSyncServiceListeners) {
                    listener.syncServiceDidStopWithError(
                        cloudSyncService,
                        CLZResponse(
                            true,
                            CloudSyncService.SyncResponseCode.UNDEFINED.code,
                            "Invalid USN returned from server, local: $localClearCount server: $usn",
                            null
                        )
                    )
                }
            }
            cloudSyncService.cancel(true, null)
            return false
        }

        // Example: stored update count 40, stored clear count 3, incoming clear count 4 aborts the
        // sync; with a stored update count of 0 the same values pass and 4 is stored.
        if (localClearCount > 0 && clearCount > localSyncClearCount) {
            cloudSyncService.mMainThreadHandler.post {
                for (listener in cloudSyncService.mSyncServiceListeners) {
                    listener.syncServiceDidStopWithError(
                        cloudSyncService,
                        CLZResponse(true, CloudSyncService.SyncResponseCode.UNDEFINED.code, "Server clear count increased during sync", null)
                    )
                }
            }

            cloudSyncService.cancel(true, null)
            return false
        }

        // Null is passed by delete paths, which only need the sync variables advanced.
        if (collectible != null) {
            collectible.syncDuplicateFields()

            cloudSyncService.mDatabase.saveCollectibleChanges(collectible, true, false)
        }

        // The prefs are written only after the record is saved, so if the save throws, the stored
        // update count stays at its old value.
        cloudSyncService.mPrefs.lastUpdateCount = usn
        cloudSyncService.mPrefs.lastSyncDate = time
        cloudSyncService.mPrefs.lastSyncedUserID = userID
        cloudSyncService.mPrefs.lastClearCount = clearCount
        return true
    }

    /**
     * Uses the meta's update count as the USN, whereas the local-change handlers pass the sync
     * item's own USN.
     */
    private fun saveCollectibleAndSyncVars(collectible: Collectible?, meta: SyncMeta): Boolean {
        return saveCollectibleAndSyncVars(collectible, meta.updateCount, meta.time, meta.userID, meta.clearCount)
    }

    /**
     * Cover downloads happen before the database transaction, and the insert, field updates and
     * sync-variable save all run inside it.
     */
    override fun addLocal(syncItem: SyncItem, syncMeta: SyncMeta, parameters: SyncParameters) {
        val bookMark = cloudSyncService.getCoreDataBookMark(syncItem.bookMark, parameters)

        val imagesResponse: CoreSearchImageUrls?
        var frontCover: File? = null
        var backCover: File? = null
        var backdrop: File? = null

        var frontCoverURL: String? = null
        var frontCoverTimestamp: Long = 0

        var backCoverURL: String? = null

        var backdropMediumURL: String? = null
        var previewArtURL: String? = null
        var hasPreviewArt = false

        // Without core data every core URL stays null, so the front image falls through to the
        // preview-art branch below.
        if (bookMark != null) {
            bookMark.setCursorPosition()
            imagesResponse = cloudSyncService.getCoverDownloadDelegate().parseCoverUrls(bookMark)
            frontCoverURL = imagesResponse.frontCoverUrl
            frontCoverTimestamp = imagesResponse.frontCoverTimestamp
            backCoverURL = imagesResponse.backCoverUrl
            backdropMediumURL = imagesResponse.backDropMediumUrl
            previewArtURL = imagesResponse.previewArtUrl
        }

        // Front image priority: the custom cover, then the core front cover, then the preview art.
        // Example: no custom cover and an empty core front URL selects the preview-art URL and
        // sets hasPreviewArt. A custom cover resets the timestamp to 0.
        val imageURL: String?
        if (syncItem.hasCustomFrontCover) {
            imageURL = syncItem.customFrontCoverUrl
            frontCoverTimestamp = 0
        } else if (frontCoverURL == null || frontCoverURL.isEmpty()) {
            imageURL = previewArtURL
            hasPreviewArt = true
        } else {
            imageURL = frontCoverURL
        }

        // Unlike the front cover, the back cover has no preview fallback; without a custom cover
        // it is just the core back URL, possibly null.
        val backImageURL: String? = if (syncItem.hasCustomBackCover) {
            syncItem.customBackCoverUrl
        } else {
            backCoverURL
        }

        syncItem.bookMark.setCursorPosition()

        // Download the covers to temporary files before the database transaction
        runBlocking {
            // The downloads run side by side. This thread blocks until all three finish.
            val frontRef = Ref.ObjectRef<File?>()
            val backRef = Ref.ObjectRef<File?>()
            val backdropRef = Ref.ObjectRef<File?>()
            // The medium backdrop URL goes in through a ref, while the front and back URLs are
            // passed as plain strings.
            val backdropUrlRef = Ref.ObjectRef<String?>().apply { element = backdropMediumURL }
            // Each result ref stays null when no file was produced, and the setters below then
            // receive null.
            cloudSyncService.addLocalCovers(imageURL, backImageURL, backdropUrlRef, syncItem, frontRef, backRef, backdropRef)
            frontCover = frontRef.element
            backCover = backRef.element
            backdrop = backdropRef.element
        }

        cloudSyncService.mDatabase.performInTransaction {
            val collectible = cloudSyncService.mDatabase.insertNewCollectible()

            val params = CoreSearchParametersBase(cloudSyncService, cloudSyncService.mIapHelper, cloudSyncService.mPrefs)

            // The core data is applied first, and the sync item's fields are applied after it.
            if (bookMark != null) {
                val coreUpdateSettings = cloudSyncService.getCoreUpdateSettings(Collectible.UpdateFromCoreType.ADD_FROM_SYNC, false)

                collectible.updateWithCoreXml(cloudSyncService, bookMark, coreUpdateSettings, params, cloudSyncService.mPrefs, cloudSyncService.mFilePathHelper)
            }

            collectible.updateWithSyncItem(syncItem, cloudSyncService.mFilePathHelper, cloudSyncService.mPrefs)

            collectible.setFrontCoverFile(frontCover, true, frontCoverTimestamp, cloudSyncService.mFilePathHelper)
            if (hasPreviewArt) {
                collectible.setHasPreviewCover(true)
            }

            collectible.setBackCoverFile(backCover, true, cloudSyncService.mFilePathHelper)
            collectible.setBackdrop(backdrop, true, cloudSyncService.mFilePathHelper)

            // The temporary downloads are deleted once all three setters have used them, still
            // inside the transaction.
            frontCover?.delete()
            backCover?.delete()
            backdrop?.delete()

            collectible.updateFromCoreAdditionally(cloudSyncService, params, cloudSyncService.mFilePathHelper, cloudSyncService.mPrefs)

            // The custom flags are set only when true and only after updateFromCoreAdditionally
            // has run.
            if (syncItem.hasCustomFrontCover) {
                collectible.setHasCustomCover(syncItem.hasCustomFrontCover)
            }

            if (syncItem.hasCustomBackCover) {
                collectible.setHasCustomBackCover(syncItem.hasCustomBackCover)
            }

            // If the guard trips, the row inserted above is removed in the same transaction and no
            // listener is told.
            if (!saveCollectibleAndSyncVars(collectible, syncItem.usn, syncMeta.time, syncMeta.userID, syncMeta.clearCount)) {
                cloudSyncService.mDatabase.deleteCollectible(collectible)
                return@performInTransaction
            }

            cloudSyncService.mMainThreadHandler.post {
                for (listener in cloudSyncService.mSyncServiceListeners) {
                    listener.didAddLocal(cloudSyncService, collectible)
                }
            }
        }

        // Counted even when the save was rejected.
        cloudSyncService.localChangesProcessed = cloudSyncService.localChangesProcessed + 1
    }

    /**
     * A GUID with no local record is only counted. The save result is not checked, so listeners
     * hear of the conflict even if the guard tripped.
     */
    override fun conflictLocal(syncItem: SyncItem, syncMeta: SyncMeta) {
        val collectible = cloudSyncService.mDatabase.getCollectibleForConnectHash(syncItem.guid)

        if (collectible != null) {
            collectible.updateConflictWithWithSyncItem(syncItem)

            saveCollectibleAndSyncVars(collectible, syncItem.usn, syncMeta.time, syncMeta.userID, syncMeta.clearCount)

            cloudSyncService.mMainThreadHandler.post {
                for (listener in cloudSyncService.mSyncServiceListeners) {
                    listener.didEncounterConflict(cloudSyncService, collectible)
                }
            }
        }

        cloudSyncService.localChangesProcessed = cloudSyncService.localChangesProcessed + 1
    }

    /**
     * The title is read before deletion because the record is gone afterwards.
     */
    override fun deleteLocal(syncItem: SyncItem, syncMeta: SyncMeta) {
        val collectible = cloudSyncService.mDatabase.getCollectibleForConnectHash(syncItem.guid)

        var title: String? = null
        var deleted = false

        if (collectible != null) {
            title = collectible.getSyncLogTitle()
            cloudSyncService.mDatabase.deleteCollectible(collectible)
            deleted = true
        }

        // The sync variables advance even when there was no local record to delete.
        saveCollectibleAndSyncVars(null, syncItem.usn, syncMeta.time, syncMeta.userID, syncMeta.clearCount)

        if (deleted) {
            cloudSyncService.mMainThreadHandler.post {
                for (listener in cloudSyncService.mSyncServiceListeners) {
                    // A null title is sent as an empty string.
                    listener.didDeleteLocal(cloudSyncService, title ?: "")
                }
            }
        }

        cloudSyncService.localChangesProcessed = cloudSyncService.localChangesProcessed + 1
    }

    /**
     * Both GUID lists come straight from the database with no filtering here.
     */
    override fun getDirtyGUIDs(): List<String> {
        return cloudSyncService.mDatabase.dirtyGUIDs
    }

    override fun getDeletedGUIDs(): List<String> {
        return cloudSyncService.mDatabase.deletedGUIDs
    }

    override fun getSyncableItemForGUID(guid: String?): SyncableItem? {
        return cloudSyncService.mDatabase.getCollectibleForConnectHash(guid)
    }

    /**
     * Intentionally empty; no preparation is done before an upload.
     */
    override fun willSendAddEditToServer(syncableItem: SyncableItem) {
    }

    /**
     * Runs once the server confirms a delete: the local delete record for the GUID is dropped, and
     * its title is read first because the record no longer exists afterwards.
     */
    override fun serverDidDelete(guid: String, syncMeta: SyncMeta) {
        val deletedEntity = cloudSyncService.mDatabase.getDeletedItemForGUID(guid)

        cloudSyncService.mDatabase.deleteDeleteForGUID(guid)
        saveCollectibleAndSyncVars(null, syncMeta)

        val title = deletedEntity?.title

        // Listeners hear only when the delete record existed and had a title.
        if (title != null) {
            cloudSyncService.mMainThreadHandler.post {
                for (listener in cloudSyncService.mSyncServiceListeners) {
                    listener.didDeleteRemote(cloudSyncService, title)
                }
            }
        }

        cloudSyncService.remoteChangesProcessed = cloudSyncService.remoteChangesProcessed + 1
    }

    /**
     * The cast throws if the engine passes anything other than a Collectible. The record takes the
     * server's update count as its USN and is marked clean before saving.
     */
    override fun serverDidUpdate(syncableItem: SyncableItem, syncMeta: SyncMeta) {
        val collectible = syncableItem as Collectible

        collectible.setUSN(syncMeta.updateCount)
        collectible.setDirty(false)

        saveCollectibleAndSyncVars(collectible, syncMeta)

        cloudSyncService.mMainThreadHandler.post {
            for (listener in cloudSyncService.mSyncServiceListeners) {
                listener.didAddRemote(cloudSyncService, collectible)
            }
        }

        cloudSyncService.remoteChangesProcessed = cloudSyncService.remoteChangesProcessed + 1
    }

    /**
     * Same bookkeeping as serverDidUpdate, but no progress counter is bumped.
     */
    override fun serverDidReceiveCover(coverUploadType: CoverUploadType, syncableItem: SyncableItem, syncMeta: SyncMeta) {
        val collectible = syncableItem as Collectible

        collectible.setUSN(syncMeta.updateCount)
        collectible.setDirty(false)

        saveCollectibleAndSyncVars(collectible, syncMeta)

        cloudSyncService.mMainThreadHandler.post {
            for (listener in cloudSyncService.mSyncServiceListeners) {
                listener.didUploadCover(cloudSyncService, collectible, coverUploadType)
            }
        }
    }

    /**
     * A GUID with no local record is only counted. Otherwise the front and back covers are
     * refreshed only when the server's large-file size disagrees with the local file.
     */
    override fun updateLocal(syncItem: SyncItem, syncMeta: SyncMeta, parameters: SyncParameters) {
        val collectible = cloudSyncService.mDatabase.getCollectibleForConnectHash(syncItem.guid)

        if (collectible != null) {
            // A switch between custom and non-custom cover clears the old front files so they are
            // not kept under the new state.
            if (syncItem.hasCustomFrontCover != collectible.hasCustomCover()) {
                collectible.clearFrontCovers()
            }

            collectible.updateWithSyncItem(syncItem, cloudSyncService.mFilePathHelper, cloudSyncService.mPrefs)
            collectible.setHasCustomCover(syncItem.hasCustomFrontCover)

            var frontCoverURL: String? = null
            var frontCoverTimestamp: Long = 0
            var backCoverURL: String? = null

            val bookMark = cloudSyncService.getCoreDataBookMark(syncItem.bookMark, parameters)
            if (bookMark != null) {
                val imageURLResponse = cloudSyncService.getCoverDownloadDelegate().parseCoverUrls(bookMark)

                frontCoverURL = imageURLResponse.frontCoverUrl
                frontCoverTimestamp = imageURLResponse.frontCoverTimestamp
                backCoverURL = imageURLResponse.backCoverUrl
            }

            val item = syncItem.bookMark
            val navigator = VTDHelp.getNavigatorAtBookMark(item)

            // The server size of -1 is handled as its own case in the check below.
            val remoteFrontCoverFileSizeLarge = VTDHelp.intForTag(navigator, "coverfrontfilesizelarge").toLong()
            var localFrontCoverFileSizeLarge: Long = 0

            if (StringUtils.isNotEmpty(collectible.frontCoverLargePath)) {
                try {
                    // If reading the length fails, the size stays 0, and File.length also gives 0
                    // for a missing file. Either way the cover is treated as absent.
                    localFrontCoverFileSizeLarge = File(collectible.frontCoverLargePath!!).length()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            // Fetch the large cover again when it is missing locally or its size differs from the server's
            if (remoteFrontCoverFileSizeLarge > 0 && localFrontCoverFileSizeLarge == 0L || remoteFrontCoverFileSizeLarge == -1L && localFrontCoverFileSizeLarge == 0L || remoteFrontCoverFileSizeLarge > 0 && localFrontCoverFileSizeLarge > 0 && Math.abs(localFrontCoverFileSizeLarge - remoteFrontCoverFileSizeLarge) > 2) {
                val frontCoverURLLarge = VTDHelp.textForTag(navigator, "coverfrontlarge")

                if (frontCoverURLLarge != null && !frontCoverURLLarge.isEmpty()) {
                    runBlocking {
                        cloudSyncService.updateLocalCover(frontCoverURLLarge, collectible)
                    }
                }
            }

            // The core front cover is used only if the large-cover step left no large path.
            if (TextUtils.isEmpty(collectible.frontCoverLargePath)) {
                item.setCursorPosition()

                if (frontCoverURL != null && !frontCoverURL.isEmpty()) {
                    runBlocking {
                        updateLocalCoreFrontCover(frontCoverURL, cloudSyncService, collectible, frontCoverTimestamp)
                    }
                }
            }

            // When back-cover downloads are off, neither the back files nor the custom back flag
            // are touched.
            if (cloudSyncService.mPrefs.downloadBackCoversEnabled()) {
                if (syncItem.hasCustomBackCover != collectible.hasCustomBackCover()) {
                    collectible.clearBackCover()
                }

                collectible.setHasCustomBackCover(syncItem.hasCustomBackCover)

                val backNavigator = VTDHelp.getNavigatorAtBookMark(syncItem.bookMark)

                val remoteBackCoverFileSizeLarge = VTDHelp.intForTag(backNavigator, "coverbackfilesizelarge").toLong()
                var localBackCoverFileSize: Long = 0

                if (StringUtils.isNotEmpty(collectible.backCoverPath)) {
                    try {
                        localBackCoverFileSize = File(collectible.backCoverPath!!).length()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                // Same size rule as the front cover, comparing against the local back cover path.
                if (remoteBackCoverFileSizeLarge > 0 && localBackCoverFileSize == 0L || remoteBackCoverFileSizeLarge == -1L && localBackCoverFileSize == 0L || remoteBackCoverFileSizeLarge > 0 && localBackCoverFileSize > 0 && Math.abs(localBackCoverFileSize - remoteBackCoverFileSizeLarge) > 2) {
                    val backCoverURLLarge = VTDHelp.textForTag(backNavigator, "coverbacklarge")

                    if (backCoverURLLarge != null && !backCoverURLLarge.isEmpty()) {
                        runBlocking {
                            updateLocalCloudBackCover(backCoverURLLarge, cloudSyncService, collectible)
                        }
                    }
                }

                // As with the front, the core back cover is the fallback when no back file path
                // exists.
                if (TextUtils.isEmpty(collectible.backCoverPath)) {
                    item.setCursorPosition()

                    if (backCoverURL != null && !backCoverURL.isEmpty()) {
                        runBlocking {
                            updateLocalCoreBackCover(backCoverURL, cloudSyncService, collectible)
                        }
                    }
                }
            }

            // The save result is not checked, so listeners are told of the update even if the
            // guard tripped.
            saveCollectibleAndSyncVars(collectible, syncItem.usn, syncMeta.time, syncMeta.userID, syncMeta.clearCount)

            cloudSyncService.mMainThreadHandler.post {
                for (listener in cloudSyncService.mSyncServiceListeners) {
                    listener.didUpdateLocal(cloudSyncService, collectible)
                }
            }
        }

        cloudSyncService.localChangesProcessed = cloudSyncService.localChangesProcessed + 1
    }

    /**
     * Marks the record dirty again and saves it directly without touching the sync variables.
     * Neither progress counter changes.
     */
    override fun didReceiveErrorWhileUploadingCover(syncableItem: SyncableItem, errorMessage: String?) {
        val collectible = syncableItem as Collectible
        collectible.setDirty(true)
        collectible.syncDuplicateFields()
        cloudSyncService.mDatabase.saveCollectibleChanges(collectible, true, false)

        cloudSyncService.mMainThreadHandler.post {
            for (listener in cloudSyncService.mSyncServiceListeners) {
                listener.didFailOnUploadingCover(cloudSyncService, errorMessage, collectible)
            }
        }
    }
}
