/*
 * Runs the account sign-up screen, where a user either types an email address into a dialog or
 * picks a Google account through Credential Manager. Both paths end in signUp, which calls
 * QueryExecutor.signUp and stores the returned tokens and username in Prefs. It then requests the
 * license from IapHelper and reports the outcome to the host through OnSignUpListener. The host
 * calls showLoading before the request starts; failures in the Google path call hideLoading, and
 * every other outcome ends in didSignUp. onCreate must fill the app-wide helpers before
 * onViewCreated and signUp read them.
 */
package com.renvinia.android.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.lifecycleScope

import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.roboguice.AppThemeProvider
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.IntentUtils
import com.renvinia.android.util.JsonUtil
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.setAccessToken
import com.renvinia.android.util.setRefreshToken
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.google.android.libraries.identity.googleid.GoogleIdTokenParsingException

import kotlinx.coroutines.launch

class SignUpFragment : RoboORMSherlockFragment() {
    private lateinit var accountBulletsTextView: TextView
    private lateinit var signUpWithGoogleButton: View
    private lateinit var signUpWithEmailButton: View
    private lateinit var loginButton: View
    private lateinit var contactTextView: TextView
    private lateinit var legalTextView: TextView

    /**
     * Taken from the application singleton in onCreate; the click handlers and signUp read them,
     * so neither may run before onCreate.
     */
    private lateinit var appConstants: AppConstants
    private lateinit var prefs: Prefs
    private lateinit var iapHelper: IapHelper

    /**
     * Set by the host; every call goes through ?., so with no listener signUp still stores tokens
     * but nothing is shown or reported.
     */
    var onSignUpListener: OnSignUpListener? = null

    private val emailInputDialogFragmentListener: EmailInputDialogFragment.Listener = object : EmailInputDialogFragment.Listener {
        override fun didEnterEmailAddress(emailInputDialogFragment: EmailInputDialogFragment, emailAddress: String) {
            // Loading is shown before the coroutine starts, so the indicator is up for the whole
            // network request; signUp ends it by calling didSignUp.
            onSignUpListener?.showLoading()
            lifecycleScope.launch {
                signUp(emailAddress)
            }
        }
    }

    private fun login() {
        onSignUpListener?.alreadyHaveAccountButtonPushed(this)
    }

    private fun presentSignUpWithEmail() {
        EmailInputDialogFragment()
            .apply {
                listener = emailInputDialogFragmentListener
            }
            .show(childFragmentManager, "tagje")
    }

    /**
     * Each failure (error response, no JSON body, a missing field) is reported through didSignUp
     * with an error CLZResponse. On success, the unchanged server response is passed after the
     * prefs writes and the license request. If the fragment is detached, it returns without
     * calling the listener.
     */
    suspend fun signUp(emailAddress: String) {
        val context = context ?: return

        val response = QueryExecutor.signUp(context, appConstants.connectUtilAppName, emailAddress)
            .also {
                if (it.isError) {
                    onSignUpListener?.didSignUp(this, emailAddress, it)

                    return
                }
            }

        val jsonObject = response.jsonObject
        if (jsonObject == null) {
            onSignUpListener?.didSignUp(this, emailAddress, CLZResponse.genericErrorResponse("No data"))

            return
        }

        val accessToken = JsonUtil.getString(jsonObject, "accessToken")
        val refreshToken = JsonUtil.getString(jsonObject, "refreshToken")
        val username = JsonUtil.getString(jsonObject, "username")

        // All three values are required; if any is null or empty, prefs are left untouched.
        if (accessToken.isNullOrEmpty() || refreshToken.isNullOrEmpty() || username.isNullOrEmpty()) {
            onSignUpListener?.didSignUp(this, emailAddress, CLZResponse.genericErrorResponse("Unable to parse data"))

            return
        }

        // Writes access token, refresh token, then username, all before the license request and
        // the success callback.
        setAccessToken(prefs, accessToken)
        setRefreshToken(prefs, refreshToken)
        prefs.setClzUserName(username)

        iapHelper.getLicenseFromServer()

        onSignUpListener?.didSignUp(this, emailAddress, response)
    }

    /**
     * Google's ID token credential carries the account's address as id, and that address is used
     * as the sign-up email. The request is built before the coroutine starts; only getCredential
     * runs inside it.
     */
    private fun signUpWithGoogle() {
        val context = context ?: return

        onSignUpListener?.showLoading()

        // Passing false offers every Google account on the device, not only ones that already
        // authorized this app; the server client id sets the token's audience.
        val googleIdOption = GetGoogleIdOption.Builder()
            .setFilterByAuthorizedAccounts(false)
            .setServerClientId(appConstants.signUpWithGoogleServerClientId)
            .build()

        val request = GetCredentialRequest.Builder()
            .addCredentialOption(googleIdOption)
            .build()

        lifecycleScope.launch {
            try {
                val credentialManager = CLZApplication.credentialManager
                val credential = credentialManager.getCredential(context, request).credential

                when (credential) {
                    is CustomCredential if (credential.type == GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL) -> {
                        try {
                            val googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.data)
                            val emailAddress = googleIdTokenCredential.id

                            // Loading stays visible on this path until signUp calls didSignUp;
                            // only the failure branches call hideLoading.
                            signUp(emailAddress)
                        } catch (e: GoogleIdTokenParsingException) {
                            val dialog = ThreeButtonDialogFragment.newInstance("Error", "Error while signing up with Google. Please sign up by entering your email address manually.")
                            dialog.show(childFragmentManager)
                            Log.e("TAG", "Received an invalid google id token response", e)
                            onSignUpListener?.hideLoading()
                        }
                    }

                    else -> {
                        // Catch any unrecognized credential type here.
                        val dialog = ThreeButtonDialogFragment.newInstance("Error", "Error while signing up with Google. Please sign up by entering your email address manually.")
                        dialog.show(childFragmentManager)
                        Log.e("TAG", "Unexpected type of credential")
                        onSignUpListener?.hideLoading()
                    }
                }
            } catch (e: GetCredentialException) {
                // No error dialog when the user cancelled the sign in
                if (e.type != "android.credentials.GetCredentialException.TYPE_USER_CANCELED") {
                    val dialog = ThreeButtonDialogFragment.newInstance("Error", "Error while signing up with Google. Please sign up by entering your email address manually.")
                    dialog.show(childFragmentManager)
                }

                onSignUpListener?.hideLoading()

                e.printStackTrace()
            }
        }
    }

    /**
     * The helpers are assigned before super.onCreate, so they are set before any later lifecycle
     * step reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        appConstants = CLZApplication.instance.appConstants
        prefs = CLZApplication.instance.prefs
        iapHelper = CLZApplication.instance.iapHelper

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_signup, container, false)
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        accountBulletsTextView = v.findViewById(R.id.accountBulletsTextView)
        signUpWithGoogleButton = v.findViewById(R.id.signUpWithGoogleButton)
        signUpWithEmailButton = v.findViewById(R.id.signUpWithEmailButton)
        loginButton = v.findViewById(R.id.loginButton)
        contactTextView = v.findViewById(R.id.contactTextView)
        legalTextView = v.findViewById(R.id.legalTextView)

        // A count of 1 asks for the singular lower-case collection name used in the bullet text.
        val collName = appConstants.collNameLowerCaseForCount(1)
        accountBulletsTextView.text = "\u2022 Back up your $collName data to the Acme Cloud\n" +
                "\u2022 Sync your $collName data to other devices\n" +
                "\u2022 Unlock the full app on other devices"

        signUpWithGoogleButton.setOnClickListener {
            signUpWithGoogle()
        }

        signUpWithEmailButton.setOnClickListener {
            presentSignUpWithEmail()
        }

        loginButton.setOnClickListener {
            login()
        }

        // The light theme tint gets a fixed link color and other tints use the accent color; the
        // three spans below apply it in updateDrawState.
        val linkColor = when {
            prefs.getCurrentTheme().themeTint == AppThemeProvider.ThemeTint.LIGHT -> Color.parseColor("#1282A4")
            else -> resources.getColor(R.color.colorAccent)
        }
        val contactText = SpannableString("Questions or concerns? Contact us!")
        // End offset 34 is the full length of "Questions or concerns? Contact us!", so the whole
        // sentence is tappable. A tap passes a subject and the stored username to
        // IntentUtils.newEmailIntent and shows a chooser.
        contactText.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val context = context ?: return

                val emailIntent = IntentUtils.newEmailIntent(context, appConstants, "Sign up question", "", prefs.getClzUserName())
                startActivity(Intent.createChooser(emailIntent, "Send E-Mail"))
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                ds.color = linkColor
            }
        }, 0, 34, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        contactTextView.text = contactText
        // LinkMovementMethod is what lets taps reach ClickableSpan.onClick; without it the spans
        // are only colored.
        contactTextView.movementMethod = LinkMovementMethod.getInstance()

        val legalText: Spannable = SpannableString("By creating a Acme Account you agree to the\nTerms of Use and the Privacy Statement")
        // Opens the terms page in whatever app handles ACTION_VIEW for that URI.
        val termsClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/terms-of-use"))
                startActivity(browserIntent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                ds.color = linkColor
            }
        }
        // Same as the terms span, but for the privacy page.
        val privacyClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/privacy-policy"))
                startActivity(browserIntent)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                ds.color = linkColor
            }
        }
        // Offsets come from indexOf on the same literal, and 12 and 17 are the lengths of "Terms
        // of Use" and "Privacy Statement". So the literal here and in SpannableString must stay
        // identical and keep both phrases.
        legalText.setSpan(termsClickableSpan, "By creating a Acme Account you agree to the\nTerms of Use and the Privacy Statement".indexOf("Terms of Use"), "By creating a Acme Account you agree to the\nTerms of Use and the Privacy Statement".indexOf("Terms of Use") + 12, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        legalText.setSpan(privacyClickableSpan, "By creating a Acme Account you agree to the\nTerms of Use and the Privacy Statement".indexOf("Privacy Statement"), "By creating a Acme Account you agree to the\nTerms of Use and the Privacy Statement".indexOf("Privacy Statement") + 17, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        legalTextView.text = legalText
        legalTextView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * The host implements this. showLoading and hideLoading bracket the sign-up work, didSignUp
     * receives either the server response or a generic error response, and
     * alreadyHaveAccountButtonPushed comes from the login button.
     */
    interface OnSignUpListener {
        fun showLoading()

        fun hideLoading()

        fun alreadyHaveAccountButtonPushed(signUpFragment: SignUpFragment)

        fun didSignUp(signUpFragment: SignUpFragment, emailAddress: String, response: CLZResponse)
    }

    companion object {
        const val ERROR_CODE_NOT_SUBSCRIBED = 3562
    }
}
