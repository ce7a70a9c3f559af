/*
 * Hosts one of three child screens (sign-up, login or logged-in) in a single frame layout. On
 * first creation it picks the screen from skipSignUp, the stored user name and the stored access
 * token; after recreation it finds the restored screens by tag. The child screens report back
 * through listener objects held here. These toggle a shared loading overlay guarded by isLoading,
 * swap or push the login screen, and show ThreeButtonDialogFragment messages. A successful login,
 * or a sign-up the user confirms, is handed to accountDialogFragmentListener.
 */
package com.renvinia.android.fragment

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import com.renvinia.R
import com.renvinia.android.AnalyticsHelper
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.accessToken
import kotlinx.coroutines.launch

class AccountDialogFragment : RoboORMSherlockDialogFragment() {
    private lateinit var prefs: Prefs
    private lateinit var iapHelper: IapHelper
    lateinit var appConstants: AppConstants

    /**
     * Makes showLoading and hideLoading idempotent, so a second showLoading in a row changes
     * nothing and a hideLoading with nothing shown is a no-op.
     */
    private var isLoading = false
    private var loadingView: View? = null
    private lateinit var toolbar: Toolbar

    private var signUpFragment: SignUpFragment? = null
    private var loginFragment: LoginFragment? = null
    private var loggedInFragment: LoggedInFragment? = null

    // always set skipSignUp before calling show
    var skipSignUp = false
    /**
     * Read only when onCreate builds a fresh login screen; login screens made by pushLoginFragment
     * or after logout never receive it.
     */
    var prefillUserName: String? = null

    interface AccountDialogFragmentListener {
        fun didLoginSuccessfully(dialog: AccountDialogFragment, response: CLZResponse) {}
    }

    var accountDialogFragmentListener: AccountDialogFragmentListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        prefs = CLZApplication.instance.prefs
        iapHelper = CLZApplication.instance.iapHelper
        appConstants = CLZApplication.instance.appConstants

        super.onCreate(savedInstanceState)

        // Turns off the default cancel behaviour; the back key is handled by the key listener set
        // in onViewCreated instead.
        isCancelable = false

        // After recreation the framework restores the child fragments but not their listener
        // fields, so each is looked up by tag and rewired; an absent tag leaves its field null.
        if (savedInstanceState != null) {
            signUpFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_SIGNUP) as? SignUpFragment
            signUpFragment?.onSignUpListener = signUpListener

            loginFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_LOGIN) as? LoginFragment

            loggedInFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_LOGGEDIN) as? LoggedInFragment
            loggedInFragment?.listener = loggedInFragmentListener
        } else {
            // only show sign-up fragment if it's allowed
            if (!skipSignUp && TextUtils.isEmpty(prefs.clzUserName)) {
                signUpFragment = SignUpFragment()
                signUpFragment?.onSignUpListener = signUpListener
                childFragmentManager.beginTransaction()
                    .add(R.id.root_framelayout, signUpFragment!!, FRAGMENT_TAG_SIGNUP)
                    .commit()
            } else {
                val accessToken = prefs.accessToken
                if (TextUtils.isEmpty(accessToken)) {
                    loginFragment = LoginFragment()
                    loginFragment?.prefillUserName = prefillUserName
                    childFragmentManager.beginTransaction()
                        .add(R.id.root_framelayout, loginFragment!!, FRAGMENT_TAG_LOGIN)
                        .commit()
                } else {
                    loggedInFragment = LoggedInFragment()
                    loggedInFragment?.listener = loggedInFragmentListener
                    childFragmentManager.beginTransaction()
                        .add(R.id.root_framelayout, loggedInFragment!!, FRAGMENT_TAG_LOGGEDIN)
                        .commit()
                }
            }
        }

        // Runs on both paths, so a login screen restored by tag gets its listener back as well as
        // a newly created one.
        loginFragment?.loginFragmentListener = loginFragmentListener

        // Uses the same tag that didSignUp shows the success dialog under, so a success dialog
        // that survives recreation is tied back to signupSuccessDialogListener.
        ThreeButtonDialogFragment.bindListener(childFragmentManager, FRAGMENT_TAG_DIALOG_SIGNUP_SUCCESS, signupSuccessDialogListener)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.accountdialog, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(R.id.toolbar)
        toolbar.title = "CLZ Account"

        // Back pops one child back-stack entry (the login screen added by pushLoginFragment) when
        // there is one, else dismisses the dialog; only ACTION_DOWN is consumed, the matching up
        // event falls through as false.
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                if (childFragmentManager.backStackEntryCount >= 1) {
                    childFragmentManager.popBackStack()
                } else {
                    dismiss()
                }
                return@setOnKeyListener true
            }
            false
        }

        dialog?.setCanceledOnTouchOutside(true)

        // Stays null until this point, which is why showLoading and hideLoading use safe calls on
        // it.
        loadingView = view.findViewById(R.id.simple_progress)
    }

    private fun showLoading() {
        if (!isLoading) {
            isLoading = true
            loadingView?.visibility = View.VISIBLE

            // Child screens are added to the same frame after the layout is inflated, so the
            // overlay must be raised above them to be visible.
            loadingView?.bringToFront()
        }
    }

    private fun hideLoading() {
        if (isLoading) {
            isLoading = false
            loadingView?.visibility = View.GONE
        }
    }


    private val signUpListener = object : SignUpFragment.OnSignUpListener {
        // On success the licence is fetched before the overlay is hidden and the success dialog
        // appears; the response is kept in signUpSuccessResponse for that dialog's positive
        // button. Code 22 shows an error and then opens login with the entered user name, code
        // 3562 offers the subscription screen, and any other error shows the server message.
        override fun didSignUp(signUpFragment: SignUpFragment, userName: String, loginResponse: CLZResponse) {
            if (!loginResponse.isError) {
                lifecycleScope.launch {
                    // The coroutine suspends here, so hiding the overlay and showing the dialog
                    // wait until the licence call returns.
                    iapHelper.getLicenseFromServer()

                    hideLoading()

                    signUpSuccessResponse = loginResponse

                    val dialog = ThreeButtonDialogFragment.newInstance("Sign up succeeded",
                            "Your account has been created and your password has been sent to your email address.\nYou are logged in.",
                            signupSuccessDialogListener)
                    dialog.show(this@AccountDialogFragment.childFragmentManager, FRAGMENT_TAG_DIALOG_SIGNUP_SUCCESS)

                    AnalyticsHelper.logEvent("sign_up", null)
                }
            } else {
                if (loginResponse.responseCode == 22) {
                    hideLoading()
                    ThreeButtonDialogFragment.newInstance("Error",
                            "E-mail address is already in use. Please enter your password.").show(this@AccountDialogFragment.childFragmentManager)

                    // The user name becomes the login screen's "email" argument.
                    pushLoginFragment(userName)
                } else if (loginResponse.responseCode == 3562) {
                    hideLoading()
                    ThreeButtonDialogFragment.newInstance("Subscription required",
                            "In order to sign up for a CLZ Account you need an active subscription.",
                            "Manage subscriptions",
                            null,
                            "Cancel",
                            signupIapDialogListener).show(this@AccountDialogFragment.childFragmentManager)
                } else {
                    hideLoading()
                    ThreeButtonDialogFragment.newInstance("Error", loginResponse.responseMessage).show(this@AccountDialogFragment.childFragmentManager)
                }
            }
        }

        override fun alreadyHaveAccountButtonPushed(signUpFragment: SignUpFragment) {
            pushLoginFragment(null)
        }

        override fun showLoading() {
            this@AccountDialogFragment.showLoading()
        }

        override fun hideLoading() {
            this@AccountDialogFragment.hideLoading()
        }
    }

    private val loginFragmentListener = object : LoginFragment.LoginFragmentListener {
        override fun loginFragmentDidLogIn(loginFragment: LoginFragment, response: CLZResponse) {
            // The overlay is hidden whatever the outcome, before the result is reported or shown.
            hideLoading()

            if (!response.isError) {
                accountDialogFragmentListener?.didLoginSuccessfully(this@AccountDialogFragment, response)
            } else {
                ThreeButtonDialogFragment.newInstance("Error", response.responseMessage).show(this@AccountDialogFragment.childFragmentManager)
            }
        }

        override fun shouldShowLoading() {
            showLoading()
        }

        override fun shouldHideLoading() {
            hideLoading()
        }

        override fun willLogOut() {
            showLoading()
        }

        override fun didLogOut() {
            hideLoading()
        }
    }

    private val loggedInFragmentListener = object : LoggedInFragment.Listener {
        override fun willLogOut() {
            showLoading()
        }

        override fun didLogOut() {
            hideLoading()

            // A new login screen replaces the logged-in one without a back-stack entry, so back
            // then dismisses the dialog rather than returning to the logged-out screen.
            loginFragment = LoginFragment()
            loginFragment?.loginFragmentListener = loginFragmentListener

            // Committing after the state is saved would throw IllegalStateException, so the swap
            // is skipped then, leaving loginFragment pointing at a fragment that was never added.
            if (!childFragmentManager.isStateSaved) {
                childFragmentManager.beginTransaction()
                        .replace(R.id.root_framelayout, loginFragment!!, FRAGMENT_TAG_LOGIN)
                        .commit()
            }
        }
    }

    /**
     * Reuses the current login screen or creates one with its listener wired. Arguments are set
     * only for a non-empty email, and the replace goes on the back stack so the back key returns
     * to the previous screen.
     */
    private fun pushLoginFragment(emailForAccount: String?) {
        hideLoading()

        if (loginFragment == null) {
            loginFragment = LoginFragment()
            loginFragment?.loginFragmentListener = loginFragmentListener
        }

        if (!TextUtils.isEmpty(emailForAccount)) {
            val loginFragmentArgs = Bundle()
            loginFragmentArgs.putString("email", emailForAccount)

            loginFragment?.arguments = loginFragmentArgs
        }

        loginFragment?.also {
            val transaction = childFragmentManager.beginTransaction()
            transaction.addToBackStack(null)
            // The four animations are enter, exit, pop-enter and pop-exit, so popping slides the
            // screens back the other way.
            transaction.setCustomAnimations(
                    R.anim.push_left_in,
                    R.anim.push_left_out,
                    R.anim.push_right_in,
                    R.anim.push_right_out)
            transaction.replace(R.id.root_framelayout, it, FRAGMENT_TAG_LOGIN)
            transaction.commit()
        }
    }

    /**
     * Null until a sign-up succeeds; while it is null the success dialog's positive button does
     * nothing.
     */
    var signUpSuccessResponse: CLZResponse? = null

    internal val signupSuccessDialogListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
            signUpSuccessResponse?.also {
                accountDialogFragmentListener?.didLoginSuccessfully(this@AccountDialogFragment, it)
            }
        }
    }

    internal val signupIapDialogListener = object : ThreeButtonDialogFragment.OnPositiveButtonClickListener() {
        override fun onPositiveButtonClicked(fragment: ThreeButtonDialogFragment) {
            // The target activity class comes from appConstants, which onCreate reads before any
            // dialog can show this button.
            startActivity(Intent(activity, appConstants.getIapActivityClass()))
        }
    }

    companion object {
        /**
         * The only public tag here; none of this class's own transactions use it.
         */
        const val FRAGMENT_TAG_ACCOUNT_DIALOG = "FRAGMENT_TAG_ACCOUNT_DIALOG"

        private const val FRAGMENT_TAG_SIGNUP = "FRAGMENT_TAG_SIGNUP"
        private const val FRAGMENT_TAG_LOGIN = "FRAGMENT_TAG_LOGIN"
        private const val FRAGMENT_TAG_LOGGEDIN = "FRAGMENT_TAG_LOGGEDIN"
        private const val FRAGMENT_TAG_DIALOG_SIGNUP_SUCCESS = "FRAGMENT_TAG_DIALOG_SIGNUP_SUCCESS"
    }
}
