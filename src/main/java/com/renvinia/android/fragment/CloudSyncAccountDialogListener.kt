/*
 * Closes the account dialog once login succeeds; the login response passed in is not used.
 */
package com.renvinia.android.fragment

import com.renvinia.android.util.CLZResponse

class CloudSyncAccountDialogListener : AccountDialogFragment.AccountDialogFragmentListener {
    override fun didLoginSuccessfully(accountDialogFragment: AccountDialogFragment, loginResponse: CLZResponse) {
        accountDialogFragment.dismiss()
    }
}
