/*
 * Starts a sync on the owning fragment when the dialog's positive button is clicked.
 */
package com.renvinia.android.fragment

class CloudSyncStartSyncClickListener(private val cloudSyncFragment: CloudSyncFragment) : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
    override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
        cloudSyncFragment.startSync()
    }
}
