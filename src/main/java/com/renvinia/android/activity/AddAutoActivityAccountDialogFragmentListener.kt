/*
 * Reacts to a successful login from an account dialog by closing that same dialog; the login
 * response is ignored.
 */
package com.renvinia.android.activity

import com.renvinia.android.fragment.AccountDialogFragment
import com.renvinia.android.util.CLZResponse

class AddAutoActivityAccountDialogFragmentListener : AccountDialogFragment.AccountDialogFragmentListener {
    override fun didLoginSuccessfully(accountDialogFragment: AccountDialogFragment, loginResponse: CLZResponse) {
        accountDialogFragment.dismiss()
    }
}
