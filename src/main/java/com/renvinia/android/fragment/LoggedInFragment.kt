/*
 * Shows the signed-in user's name and offers two actions: opening an account page in the browser
 * to change the email, and logging out. onCreate takes prefs and constants from the application
 * object, and onViewCreated then reads them to fill the name and build both click handlers. Logout
 * tells the listener before the server call, then wipes stored credentials and tells it again.
 */
package com.renvinia.android.fragment

import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.renvinia.R
import com.renvinia.android.AppConstants
import com.renvinia.android.CLZApplication
import com.renvinia.android.util.Prefs
import com.renvinia.android.util.accessToken
import com.renvinia.android.util.refreshToken
import com.renvinia.android.util.QueryExecutor

import kotlinx.coroutines.launch

class LoggedInFragment : RoboORMSherlockFragment() {
    /**
     * willLogOut fires right on the tap; didLogOut fires only after the logout request returns and
     * local credentials are wiped.
     */
    interface Listener {
        fun willLogOut()
        fun didLogOut()
    }

    private lateinit var userNameTextView: TextView
    private lateinit var changeEmailTextView: TextView
    private lateinit var logoutButton: Button
    lateinit var prefs: Prefs
    lateinit var appConstants: AppConstants

    var listener: Listener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before onViewCreated, which reads prefs directly.
        prefs = CLZApplication.instance.prefs
        appConstants = CLZApplication.instance.appConstants
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_loggedin, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        userNameTextView = view.findViewById(R.id.userNameTextView)
        changeEmailTextView = view.findViewById(R.id.changeEmailTextView)
        logoutButton = view.findViewById(R.id.logoutButton)

        userNameTextView.text = prefs.clzUserName
        changeEmailTextView.paintFlags = changeEmailTextView.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        changeEmailTextView.setOnClickListener {
            // When the fragment is detached, activity is null and the tap does nothing.
            activity?.let { activity ->
                val uriBuilder = Uri.parse(CHANGE_EMAIL_BASE_URL).buildUpon()
                // The builder encodes the values, giving the base URL plus
                // ?email=<name>&from=change_email.
                val uri = uriBuilder.appendQueryParameter("email", prefs.clzUserName).appendQueryParameter("from", "change_email").build()
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            }
        }
        logoutButton.setOnClickListener {
            // Returns before the listener is told anything, so willLogOut never fires without a
            // matching attempt.
            val context = context ?: return@setOnClickListener

            listener?.willLogOut()

            // Tied to the fragment's lifecycle, so the work ends if the fragment is destroyed.
            lifecycleScope.launch {
                val response = QueryExecutor.logOut(context, appConstants.connectUtilAppName, prefs.accessToken)
                response.responseMessage.toString()
                // Clear the stored credentials and tokens locally
                prefs.apply {
                    // The response is not checked before this step.
                    clzUserName = ""
                    clzPassword = ""
                    accessToken = ""
                    refreshToken = ""
                }
                listener?.didLogOut()
            }
        }
    }

    companion object {
        private val CHANGE_EMAIL_BASE_URL = "https://accounts.example/account"
    }
}
