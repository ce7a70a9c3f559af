package com.renvinia.android.sync

import android.content.Context
import com.renvinia.android.AppConstants
import com.renvinia.android.service.CloudSyncService.SyncParameters
import com.renvinia.android.util.ContextUtils
import com.renvinia.android.util.Prefs

/**
 * Builds the cloud sync parameters from the prefs and app constants as they are at the call, for
 * callers outside the sync screen (the sync screen compiles the same set itself).
 */
object SyncParametersProvider {

    @JvmStatic
    fun getSyncParameters(context: Context?, prefs: Prefs, appConstants: AppConstants): SyncParameters {
        return SyncParameters(
            appConstants.cloudV2SyncURL,
            prefs.lastSyncDate,
            prefs.lastUpdateCount,
            appConstants.connectXMLCollectibleTagString,
            appConstants.connectXMLListTagString,
            appConstants.connectXMLInfoTagString,
            ContextUtils.threeNumberAppVersionString(context),
            prefs.lastClearCount,
            appConstants.cloudV2FieldSetVersion,
            appConstants.coreDataRevision
        )
    }
}
