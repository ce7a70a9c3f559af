package com.renvinia.android.fragment

import androidx.fragment.app.FragmentActivity
import com.renvinia.android.util.Prefs

/**
 * Tells a cloud-sync user, once, that the database was replaced by a direct export from the
 * desktop program (ImportService raises the flag) and so is not in step with the cloud.
 */
class DirectExportNoSyncDialog {

    /**
     * Shows the note when the flag is up and this device has synced with an account; OK lowers
     * the flag. Nothing is shown while the activity is finishing or its state is saved.
     */
    fun showIfNessecary(activity: FragmentActivity, tag: String, prefs: Prefs) {
        if (!prefs.shouldShowDirectExportNoSyncDialog()) return
        if (prefs.lastSyncedUserID.isNullOrEmpty()) return
        val fragmentManager = activity.supportFragmentManager
        if (activity.isFinishing || fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(tag) != null) return

        val dialog = ThreeButtonDialogFragment.newInstance(
            "Direct export",
            "This database was sent by a direct export from the desktop program, not through cloud syncing. " +
                "Your cloud data is not updated by it: sync from the desktop program to keep both in step.",
            "OK", null, null,
            object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
                override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
                    prefs.setShouldShowDirectExportNoSyncDialog(false)
                }
            })
        dialog.show(fragmentManager, tag)
    }
}
