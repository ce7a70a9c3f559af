/*
 * Shows a "Not logged in" prompt in a three-button dialog and opens an account dialog when its
 * positive button is pressed. The class is the prompt's own button listener:
 * showInvalidPasswordDialog passes `this`, so clicks come back to the onXxxButtonClicked methods.
 * Subclasses supply the FragmentManager that both dialogs are shown on.
 */
package com.renvinia.android.util

import androidx.fragment.app.FragmentManager

import com.renvinia.android.fragment.AccountDialogFragment
import com.renvinia.android.fragment.ThreeButtonDialogFragment

abstract class AccountLicenseUtil : ThreeButtonDialogFragment.OnButtonClickListener {
    abstract val fragmentManager: FragmentManager

    override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
        val accountDialog = AccountDialogFragment().apply {
            skipSignUp = true
            accountDialogFragmentListener = object : AccountDialogFragment.AccountDialogFragmentListener {
                override fun didLoginSuccessfully(accountDialogFragment: AccountDialogFragment, loginResponse: CLZResponse) {
                    // On a successful login the account dialog only dismisses itself;
                    // loginResponse is not used here.
                    accountDialogFragment.dismiss()
                }
            }
            setOnDismissListener { }
        }

        accountDialog.show(fragmentManager, "FRAGMENT_TAG_ACCOUNT_DIALOG")
    }

    /**
     * Pressing Cancel or the neutral button triggers no action in this class.
     */
    override fun onNegativeButtonClicked(fragment: ThreeButtonDialogFragment) { }
    override fun onNeutralButtonClicked(fragment: ThreeButtonDialogFragment) { }

    fun showInvalidPasswordDialog() {
        // Passing `this` routes the "Log in with CLZ Account" button to onPositiveButtonClicked
        // above.
        ThreeButtonDialogFragment
                .newInstance("Not logged in", "Please verify your login information to continue", "Log in with CLZ Account", null, "Cancel", this)
                .show(fragmentManager, FRAGMENT_TAG_INVALID_LOGIN)
    }

    companion object {
        private const val FRAGMENT_TAG_INVALID_LOGIN = "FRAGMENT_TAG_INVALID_LOGIN"
    }
}
