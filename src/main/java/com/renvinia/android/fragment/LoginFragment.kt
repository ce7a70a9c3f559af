/*
 * A login screen that signs a user in against a server, keeps the resulting tokens and username in
 * Prefs, and offers a password-reset link, a support e-mail link and a logout button. onCreate
 * takes its dependencies from the application instance, and onViewCreated binds the views and
 * wires the handlers, so the handlers run only after both. Data flows from the two input fields
 * through login() into QueryExecutor.logIn. A 4002 error detours through showMfaDialog, which
 * retries with a code, and every successful response ends in didLogin. The host sees this through
 * LoginFragmentListener, which gets loading show and hide calls around each request.
 */
package com.renvinia.android.fragment

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.showSafely
import com.renvinia.android.iap.IapHelper
import com.renvinia.android.util.CLZJsonResponse
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.IntentUtils
import com.renvinia.android.util.JsonUtil
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.accessToken
import com.renvinia.android.util.refreshToken
import com.google.android.material.textfield.TextInputEditText
import kotlinx.coroutines.launch

/**
 * The host assigns loginFragmentListener and may set prefillUserName. With no listener, login
 * still runs, but there is no loading feedback and no success notice.
 */
class LoginFragment : RoboORMSherlockFragment() {
    lateinit var usernameEditText: TextInputEditText
    lateinit var passwordEditText: TextInputEditText

    lateinit var prefs: Prefs
    var loginFragmentListener: LoginFragmentListener? = null

    private lateinit var mIapHelper: IapHelper

    private lateinit var forgotPasswordTextView: TextView
    private lateinit var loginButton: Button
    private lateinit var logoutButton: Button
    private lateinit var havingProblemsTextView: TextView

    /**
     * Applied once in onResume and then cleared, so it overrides whatever onViewCreated put in the
     * username field.
     */
    var prefillUserName: String? = null

    lateinit var appConstants: AppConstants

    /**
     * These lateinit fields are filled here, before any view exists. The click handlers and
     * updateLogOutButton read them later and would throw if they were used first.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val app = CLZApplication.instance

        prefs = app.prefs
        appConstants = app.appConstants
        mIapHelper = app.iapHelper

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return inflater.inflate(R.layout.fragment_login, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        usernameEditText = view.findViewById(R.id.usernameTextInputEditText)
        passwordEditText = view.findViewById(R.id.passwordTextInputEditText)
        forgotPasswordTextView = view.findViewById(R.id.forgotpassword)
        loginButton = view.findViewById(R.id.loginbutton)
        logoutButton = view.findViewById(R.id.logoutbutton)
        havingProblemsTextView = view.findViewById(R.id.havingProblemsTextView)

        // The username field is filled in sequence: the stored username, then a non-empty "email"
        // argument, then prefillUserName in onResume. The last value written wins.
        usernameEditText.setText(prefs.clzUserName)
        loginButton.setOnClickListener { login() }

        val forgottenPasswordSpan = SpannableString(forgotPasswordText)
        forgottenPasswordSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // The trimmed username is appended as the email query parameter only when it
                // passes isValidEmail; otherwise the reset page opens without it.
                val emailAddress = sanitized(usernameEditText)
                val uri = Uri.parse("https://accounts.example/password").buildUpon()
                if (EmailInputDialogFragment.isValidEmail(emailAddress)) {
                    uri.appendQueryParameter("email", emailAddress)
                }
                val intent = Intent(Intent.ACTION_VIEW, uri.build())
                // If the fragment is detached when the link is clicked, activity is null and
                // nothing opens.
                activity?.startActivity(intent)
            }
        }, 0, forgotPasswordText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        forgotPasswordTextView.text = forgottenPasswordSpan
        forgotPasswordTextView.movementMethod = LinkMovementMethod.getInstance()

        val havingProblemsSpan = SpannableString(havingProblemsText)
        havingProblemsSpan.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // A null context (fragment detached) makes the click a no-op.
                context?.let { context ->
                    val emailIntent = IntentUtils.newEmailIntent(context, appConstants, "Login problem", "", prefs.clzUserName)
                    startActivity(Intent.createChooser(emailIntent, "Send E-Mail"))
                }
            }
        }, 0, havingProblemsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        havingProblemsTextView.text = havingProblemsSpan
        havingProblemsTextView.movementMethod = LinkMovementMethod.getInstance()

        arguments?.let { args ->
            val emailAddress = args.getString("email")
            if (!TextUtils.isEmpty(emailAddress)) {
                usernameEditText.setText(emailAddress)
            }
        }

        passwordEditText.typeface = Typeface.DEFAULT
        passwordEditText.transformationMethod = PasswordTransformationMethod()

        logoutButton.setOnClickListener(View.OnClickListener {
            // willLogOut fires before the server call. The fields and all four stored values are
            // cleared after logOut returns, whatever it returns. updateLogOutButton then hides the
            // button because accessToken is now empty.
            context?.let { context ->
                loginFragmentListener?.willLogOut()

                lifecycleScope.launch {
                    QueryExecutor.logOut(context, appConstants.connectUtilAppName, prefs.accessToken)
                    usernameEditText.setText("")
                    passwordEditText.setText("")

                    prefs.clzUserName = ""
                    prefs.clzPassword = ""

                    prefs.accessToken = ""
                    prefs.refreshToken = ""

                    updateLogOutButton()
                    loginFragmentListener?.didLogOut()
                }
            }
        })

        // Any editor action triggers login once, on key down or with no key event; the action
        // is consumed.
        passwordEditText.setOnEditorActionListener { view, actionId, event ->
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                login()
            }
            true
        }
    }

    override fun onResume() {
        super.onResume()
        updateLogOutButton()

        // The local copy is shadowed, so this.prefillUserName is needed to clear the field itself.
        prefillUserName?.let { prefillUserName ->
            usernameEditText.setText(prefillUserName)
            this.prefillUserName = null
        }
    }

    private fun login() {
        // Loading is shown here and hidden on each path: in the error branch, in showMfaDialog, or
        // at the end of didLogin. For example, a wrong password yields isError with a code other
        // than 4002, so loading is hidden and an error dialog shows the server message, or an
        // empty string when it is null.
        context?.let { context ->
            loginFragmentListener?.shouldShowLoading()

            // The username is trimmed but the password is not, so leading or trailing spaces in a
            // password are sent as typed.
            val username = sanitized(usernameEditText)
            val password = passwordEditText.text.toString()

            lifecycleScope.launch {
                val response = QueryExecutor.logIn(context, appConstants.connectUtilAppName, username, password, null)
                if (response.isError) {
                    // 4002: the server asks for a multi-factor code
                    if (response.responseCode == 4002) {
                       showMfaDialog(username, password)
                    } else {
                        loginFragmentListener?.shouldHideLoading()
                        val errorFragment = ThreeButtonDialogFragment.newInstance("Error", response.responseMessage ?: "")
                        errorFragment.showSafely(childFragmentManager)
                    }
                } else {
                    didLogin(response)
                }
            }
        }
    }

    /**
     * Strips leading and trailing characters with code at or below a space, which covers ordinary
     * spaces, tabs and line breaks.
     */
    private fun sanitized(text: EditText?) : String {
        return text?.text.toString().trim { it <= ' ' }
    }

    /**
     * accessToken and refreshToken must be present in the JSON, or the !! throws. username may be
     * null and is stored as is. The stored password is blanked. The license fetch is awaited
     * before the listener is told of the login and loading is hidden.
     */
    suspend fun didLogin(response: CLZJsonResponse) {

        val accessToken = JsonUtil.getString(response.jsonObject, "accessToken")!!
        val refreshToken = JsonUtil.getString(response.jsonObject, "refreshToken")!!
        val username = JsonUtil.getString(response.jsonObject, "username")

        prefs.accessToken = accessToken
        prefs.refreshToken = refreshToken
        prefs.clzUserName = username
        prefs.clzPassword = ""

        mIapHelper.getLicenseFromServer()
        loginFragmentListener?.loginFragmentDidLogIn(this, response)

        loginFragmentListener?.shouldHideLoading()
    }

    /**
     * username and password are captured for the lifetime of the dialog. Each entered code
     * triggers a fresh logIn with that code.
     */
    fun showMfaDialog(username: String, password: String) {
        context?.let { context ->
            val mfaDialog = MfaDialogFragment()
            loginFragmentListener?.shouldHideLoading()

            mfaDialog.listener = object : MfaDialogFragment.Listener {
                override fun didEnterMfaCode(mfaDialogFragment: MfaDialogFragment, mfaCode: String) {
                    loginFragmentListener?.shouldShowLoading()
                    lifecycleScope.launch {
                        val response = QueryExecutor.logIn(context, appConstants.connectUtilAppName, username, password, mfaCode)
                        // Any error, whatever its code, keeps the dialog open, shows its error
                        // state and refocuses an empty field so the user can retry. On success the
                        // dialog is dismissed before didLogin runs.
                        if (response.isError) {
                            mfaDialogFragment.showError()
                            mfaDialogFragment.focusFirstEmptyEditText(null)
                            loginFragmentListener?.shouldHideLoading()
                        } else {
                            mfaDialogFragment.dismiss()
                            didLogin(response)
                        }
                    }
                }
            }

            mfaDialog.showSafely(childFragmentManager)
        }
    }

    /**
     * A null or empty access token counts as logged out. Logout writes an empty string, which also
     * hides the button.
     */
    fun updateLogOutButton() {
        if (TextUtils.isEmpty(prefs.accessToken)) {
            logoutButton.visibility = View.GONE
        } else {
            logoutButton.visibility = View.VISIBLE
        }
    }

    /**
     * loginFragmentDidLogIn receives the JSON response that holds the tokens. willLogOut and
     * didLogOut bracket the server logout, and the loading pair brackets each network request.
     */
    interface LoginFragmentListener {
        fun loginFragmentDidLogIn(fragment: LoginFragment, response: CLZResponse)
        fun willLogOut()
        fun didLogOut()
        fun shouldShowLoading()
        fun shouldHideLoading()
    }

    companion object {
        /**
         * Each span covers its text from index 0 to its length, so the whole label is clickable.
         */
        private val forgotPasswordText = "Forgot password"
        private val havingProblemsText = """
    Having problems unlocking your purchased app?
    Contact us!
    """.trimIndent()
    }
}
