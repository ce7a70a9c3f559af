package com.renvinia.android.iap

import com.renvinia.android.fragment.AccountDialogFragment
import com.renvinia.android.util.CLZResponse

/**
 * Log-in from the subscription screen ("Already subscribed? Log in now"): on success the dialog is
 * closed, and the subscription screen re-renders in its dismiss listener.
 */
class AccountDialogListener(val iapFragment: IapFragment) : AccountDialogFragment.AccountDialogFragmentListener {
    override fun didLoginSuccessfully(dialog: AccountDialogFragment, response: CLZResponse) {
        dialog.dismiss()
    }
}
