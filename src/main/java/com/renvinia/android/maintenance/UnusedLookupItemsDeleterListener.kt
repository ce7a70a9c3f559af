/*
 * Connects an UnusedLookupItemsDeleter to a MaintenancePreferenceFragment. The will-start callback
 * creates and shows the progress dialog in the fragment's progressFragment field, progress
 * callbacks update it, and the end callback dismisses it and reports the result. The dialog's
 * cancel reaches the deleter through UnusedLookupItemsDeleterCancelListener.
 */
package com.renvinia.android.maintenance

import com.renvinia.android.database.UnusedLookupItemsDeleter
import com.renvinia.android.fragment.DeterminateProgressDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment

class UnusedLookupItemsDeleterListener(private val fragment: MaintenancePreferenceFragment) : UnusedLookupItemsDeleter.Listener {
    override fun unusedLookupItemsDeleterDidEnd(deleter: UnusedLookupItemsDeleter, response: UnusedLookupItemsDeleter.Response) {
        // The dialog is dismissed first in every outcome; an error shows its message, and a
        // cancelled run shows nothing.
        fragment.progressFragment?.dismiss()

        if (response.isError) {
            ThreeButtonDialogFragment.newInstance("Error", response.responseMessage).show(fragment.childFragmentManager)
            return
        }

        if (!response.isCancelled) {
            // The count sets the plural: 1 gives "1 pick list item removed", while 0 or 5 gives
            // "items".
            ThreeButtonDialogFragment.newInstance(
                "Remove unused pick list entries",
                "${response.numRemoved} pick list item${if (response.numRemoved == 1) "" else "s"} removed"
            ).show(fragment.childFragmentManager)
        }
    }

    override fun unusedLookupItemsDeleterProgress(deleter: UnusedLookupItemsDeleter, progress: Int, message: String) {
        // The maximum is read again from the deleter on every update, so a changed maximum is
        // picked up.
        fragment.progressFragment?.setMaxProgress(deleter.maxProgress)
        fragment.progressFragment?.setProgress(progress)
        fragment.progressFragment?.setMessage(message)
    }

    override fun unusedLookupItemsDeleterWillStart(deleter: UnusedLookupItemsDeleter) {
        fragment.progressFragment = DeterminateProgressDialogFragment.newInstance(
            "Removing unused pick list entries", null, null, 0,
            true, UnusedLookupItemsDeleterCancelListener(deleter)
        )
        fragment.progressFragment?.show(fragment.childFragmentManager, MaintenancePreferenceFragment.FRAGMENT_TAG_PROGRESS)
    }
}
