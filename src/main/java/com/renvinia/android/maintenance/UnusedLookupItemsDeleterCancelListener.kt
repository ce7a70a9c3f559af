/*
 * Forwards a cancel from the pick list progress dialog to the deleter it wraps; with a null
 * deleter, cancelling does nothing.
 */
package com.renvinia.android.maintenance

import com.renvinia.android.database.UnusedLookupItemsDeleter
import com.renvinia.android.fragment.DeterminateProgressDialogFragment

class UnusedLookupItemsDeleterCancelListener(private val unusedLookupItemsDeleter: UnusedLookupItemsDeleter?) : DeterminateProgressDialogFragment.OnCancelListener {
    override fun onProgressFragmentCancel(progressFragment: DeterminateProgressDialogFragment) {
        unusedLookupItemsDeleter?.cancel()
    }
}
