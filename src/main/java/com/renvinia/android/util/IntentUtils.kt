/*
 * Builds a plain-text ACTION_SEND intent addressed to the app's support address, with a subject
 * assembled from app and device details.
 */
package com.renvinia.android.util

import android.content.Context
import android.content.Intent
import android.os.Build
import com.renvinia.android.AppConstants

object IntentUtils {
    @JvmStatic
    fun newEmailIntent(
        context: Context,
        appConstants: AppConstants,
        additionalTitleMessage: String,
        body: String,
        postfix: String?
    ): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        // The subject is these tokens joined by spaces: the bracketed app name, the v-prefixed
        // three-part version, the Android release and the device model, then the extra message and
        // postfix only when they are non-empty.
        val titleTokens = ArrayList<String>()
        titleTokens.add("[" + appConstants.appPrettyName + "]")
        titleTokens.add("v" + ContextUtils.threeNumberAppVersionString(context))
        titleTokens.add("Android: ${Build.VERSION.RELEASE}")
        titleTokens.add(Build.MODEL.toString())
        if (!additionalTitleMessage.isEmpty()) {
            titleTokens.add(additionalTitleMessage)
        }
        if (!postfix.isNullOrEmpty()) {
            titleTokens.add(postfix)
        }

        val recipientEmailAddress = appConstants.supportEmailAddress
        // EXTRA_EMAIL expects an array of addresses, hence the single-element array.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipientEmailAddress))
        intent.putExtra(Intent.EXTRA_SUBJECT, titleTokens.joinToString(" "))
        intent.putExtra(Intent.EXTRA_TEXT, body)
        return intent
    }
}
