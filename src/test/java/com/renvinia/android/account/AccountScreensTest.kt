/*
 * Opens the settings, subscription and welcome screens under Robolectric and checks what they
 * show. It also walks e-mail sign-up on the welcome screen through to a new account or, for an
 * address already in use, to the log-in screen. There is no setUp: tests that talk to StandIns
 * start them themselves, and tearDown stops them after every test. Waiting is done by idle, a
 * fixed number of main-looper passes, so each screen is inspected after the same pause rather than
 * on a condition.
 */
package com.renvinia.android.account

import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import android.widget.TextView
import androidx.preference.CheckBoxPreference
import androidx.preference.ListPreference
import com.renvinia.AppTestRunner
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.edit.pressDialogButton
import com.renvinia.android.fragment.AccountDialogFragment
import com.renvinia.android.fragment.EmailInputDialogFragment
import com.renvinia.android.fragment.LoginFragment
import com.renvinia.android.freemode.WelcomeActivityMusic
import com.renvinia.android.fragment.ThreeButtonDialogFragment
import com.renvinia.android.iap.IAPActivityMusic
import com.renvinia.android.iap.IapActivityInput
import com.renvinia.android.iap.IAPActivity
import com.renvinia.android.util.accessToken
import com.renvinia.android.iap.IapFragment
import com.renvinia.android.preferences.CLZPreferenceActivityMusic
import com.renvinia.android.preferences.CLZPreferenceFragment
import com.renvinia.R
import com.renvinia.standin.AccountsStandIn
import com.renvinia.standin.LicenseServerStandIn
import com.renvinia.standin.StandIns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AccountScreensTest {
    private val app get() = CLZApplicationMusic.instance

    @After
    fun tearDown() = StandIns.stop()

    /**
     * Twenty rounds of idling the main looper and sleeping 20 ms, about 400 ms in all. Work still
     * pending after that is not waited for, and the asserts see the screen as it stands.
     */
    private fun idle() = repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

    // Job: the settings screen opens with the preferences of R.xml.preferences.
    @Test
    fun theSettingsScreenShowsThePreferences() {
        // No StandIns are started in this test. single() fails on zero or on several
        // CLZPreferenceFragment instances.
        val activity = Robolectric.buildActivity(CLZPreferenceActivityMusic::class.java).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<CLZPreferenceFragment>().single()
        assertNotNull(fragment.findPreference<ListPreference>(activity.getString(R.string.pref_key_theme)))
        assertNotNull(fragment.findPreference<CheckBoxPreference>(activity.getString(R.string.pref_key_scan_sound)))
    }

    // Job: the subscription screen opens; with the licence server refusing and no Play products it shows no subscription.
    @Test
    fun theSubscriptionScreenShowsUnpaid() {
        // Starts the StandIns and registers the licence server StandIn before the activity is
        // built, so both are in place while it opens.
        StandIns.start()
        LicenseServerStandIn.register()
        // The intent comes from the activity's own Contract, built the way a caller launching the
        // screen would build it.
        val intent = IAPActivity.Contract().createIntent(app, IapActivityInput(IAPActivityMusic::class.java, false))
        val activity = Robolectric.buildActivity(IAPActivityMusic::class.java, intent).setup().get()
        idle()
        val fragment = activity.supportFragmentManager.fragments.filterIsInstance<IapFragment>().single()
        assertNotNull(fragment.view)
        // the licence (refused) has arrived; without Play billing the screen says so instead of offering prices
        val messages = fragment.childFragmentManager.fragments.filterIsInstance<ThreeButtonDialogFragment>()
            .map { it.requireArguments().getString("ARG_MESSAGE") }
        assertEquals(listOf("Unable to connect to the billing service. Code 3. Billing service unavailable on device.",
            "Could not load monthly subscription details."), messages)
        // Both checks read the licence the helper now holds: not subscribed, and
        // canDoBasicAppStuff is false.
        assertFalse(app.iapHelper.license.isSubscribed)
        assertFalse(app.iapHelper.license.canDoBasicAppStuff())
    }

    // Job: the welcome screen opens and offers the subscription.
    @Test
    fun theWelcomeScreenOpens() {
        val activity = Robolectric.buildActivity(WelcomeActivityMusic::class.java).setup().get()
        idle()
        // The title must match appPrettyName exactly, while the second view need only contain the
        // word subscription.
        assertEquals(app.appConstants.appPrettyName, activity.findViewById<TextView>(R.id.appTitleTextView).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.startWithTextView).text.contains("subscription"))
    }

    /** Signs up with [email] on the welcome screen as a person does: "Sign up with e-mail", the address, "Sign Up". */
    private fun signUpWithEmail(email: String, vararg existingAccounts: String): WelcomeActivityMusic {
        // Resets accounts, starts every StandIn, and only then adds existingAccounts, each with
        // the password secret.
        AccountsStandIn.reset()
        StandIns.startAll()
        existingAccounts.forEach { AccountsStandIn.addAccount(it, "secret", null) }
        val activity = Robolectric.buildActivity(WelcomeActivityMusic::class.java).setup().get()
        // The click opens EmailInputDialogFragment. idle lets the fragment transaction run so that
        // single() finds it.
        activity.findViewById<View>(R.id.signUpWithEmailButton).performClick()
        idle()
        // The cast to the appcompat AlertDialog gives access to the e-mail field and the positive
        // button, which is clicked after the address is typed.
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<EmailInputDialogFragment>().single().dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.emailEditText)!!.setText(email)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // This idle covers the sign-up request and the screen's response before the caller
        // inspects the activity.
        idle()
        return activity
    }

    // Job: e-mail sign-up on the welcome screen creates the account, keeps its tokens and shows the address.
    @Test
    fun emailSignUpCreatesTheAccount() {
        val activity = signUpWithEmail("new@example.com")
        assertTrue(AccountsStandIn.hasAccount("new@example.com"))
        // The token kept in prefs must belong to the new address, which shows that sign-up stored
        // the session it got back.
        assertEquals("new@example.com", AccountsStandIn.userForAccessToken(app.prefs.accessToken))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.signUpSucceededBlock).visibility)
        assertEquals("new@example.com", activity.findViewById<TextView>(R.id.emailTextView).text.toString())
    }

    // Job: an address already in use leads from sign-up to the log-in screen with that address.
    @Test
    fun anAddressInUseLeadsToLogIn() {
        val activity = signUpWithEmail("bob@example.com", "bob@example.com")
        // With the address already in use, a dialog follows sign-up. Its positive button leads
        // into AccountDialogFragment, whose single LoginFragment must show the same address in its
        // user-name field.
        pressDialogButton(activity.supportFragmentManager, AlertDialog.BUTTON_POSITIVE)
        idle()
        val login = activity.supportFragmentManager.fragments.filterIsInstance<AccountDialogFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
        assertEquals("bob@example.com", login.usernameEditText.text.toString())
    }
}
