/*
 * Suspend extensions on CloudSyncFragment that refresh sync state, or clear CLZ Cloud first and
 * then refresh, logging or showing any error.
 */
package com.renvinia.android.fragment

import com.renvinia.android.util.CLZResponse

internal suspend fun CloudSyncFragment.syncStateAfterAccountDismiss() {
    tryAndGetSyncState()
}

internal suspend fun CloudSyncFragment.syncStateAfterServiceConnected() {
    tryAndGetSyncState()
}

internal suspend fun CloudSyncFragment.clearClzCloudAndResync() {
    val response: CLZResponse = doClearClzCloud()
    if (response.isError) {
        addToLog("Error while clearing CLZ Cloud: ${response.responseMessage}")
    } else {
        addToLog("CLZ Cloud cleared.")
    }

    // Runs whether or not clearing failed: the sync UI is left and the cached state dropped before
    // refetching.
    exitSyncUI()
    mLastSyncStateData = null
    tryAndGetSyncState()
}

internal suspend fun CloudSyncFragment.clearClzCloudAndSyncImmediately() {
    val response: CLZResponse = doClearClzCloud()
    if (response.isError) {
        // Skips the error dialog after state is saved, when showing it would throw.
        if (!childFragmentManager.isStateSaved) {
            ThreeButtonDialogFragment.newInstance("Error", response.responseMessage).show(childFragmentManager)
        }
    } else {
        mShouldSyncImmediately = true
        mLastSyncStateData = null
        tryAndGetSyncState()
    }
}

internal suspend fun CloudSyncFragment.syncStateAfterSyncCanceled() {
    tryAndGetSyncState()
}
