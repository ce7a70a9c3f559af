/*
 * Asks the service for remote changes, passing the app name from its constants and its
 * preferences.
 */
package com.renvinia.android.service

suspend fun startCloudSyncChanges(service: CloudSyncService, syncParameters: CloudSyncService.SyncParameters, shortChunks: Boolean) {
    val appName = service.mAppConstants.getConnectUtilAppName()
    service.getChanges(appName, service.mPrefs, syncParameters, shortChunks)
}
