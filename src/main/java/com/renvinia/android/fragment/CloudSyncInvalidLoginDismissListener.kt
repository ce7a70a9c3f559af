/*
 * On a dialog's dismissal, clears the fragment's cached sync state and fetches it again in the
 * fragment's lifecycle coroutine scope.
 */
package com.renvinia.android.fragment

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class CloudSyncInvalidLoginDismissListener(private val cloudSyncFragment: CloudSyncFragment) :
    RoboORMSherlockDialogFragment.OnDismissListener {
    override fun dialogDidDismiss(fragment: RoboORMSherlockDialogFragment) {
        // Cleared before the refetch is launched, so the cache is empty while it runs.
        cloudSyncFragment.mLastSyncStateData = null
        cloudSyncFragment.lifecycleScope.launch {
            cloudSyncFragment.tryAndGetSyncState()
        }
    }
}
