/*
 * Music variant of the cloud sync service: it builds music-specific core update settings, keeps a
 * regular cover download delegate built on the service database, and adds nothing extra to the
 * get-chunk XML.
 */
package com.renvinia.android.service

import com.renvinia.XMLStringBuilder
import com.renvinia.android.entity.Collectible
import com.renvinia.android.search.CoreUpdateSettings
import com.renvinia.android.search.CoreUpdateSettingsMusic
import com.renvinia.android.sync.CoverDownloadDelegate
import com.renvinia.android.sync.RegularCoverDownloadDelegate

class CloudSyncServiceMusic : CloudSyncService() {
    private lateinit var coverDownloadDelegate: RegularCoverDownloadDelegate

    override fun getCoreUpdateSettings(updateFromCoreType: Collectible.UpdateFromCoreType, includingCoverArt: Boolean): CoreUpdateSettings =
        CoreUpdateSettingsMusic(updateFromCoreType, includingCoverArt)

    /**
     * Must run before getCoverDownloadDelegate, since reading the lateinit field earlier throws
     * UninitializedPropertyAccessException.
     */
    override fun initCoverDownloadDelegate() {
        coverDownloadDelegate = RegularCoverDownloadDelegate(mDatabase)
    }

    override fun getCoverDownloadDelegate(): CoverDownloadDelegate =
        coverDownloadDelegate

    override fun appendAdditionalGetChunkXml(xmlStringBuilder: XMLStringBuilder) { }
}
