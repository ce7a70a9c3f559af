/*
 * Drives the account dialog and the settings screen under Robolectric. Each test builds
 * CLZPreferenceActivityMusic, acts through real views or preferences, then pumps the main looper
 * with settle until the expected fragment appears, and finally asserts on prefs and fragments.
 * setUp resets AccountsStandIn before starting every StandIn, and tearDown stops them.
 */
package com.renvinia.android.account

import android.os.Looper
import android.widget.Button
import androidx.preference.CheckBoxPreference
import androidx.preference.Preference
import com.renvinia.AppTestRunner
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.fragment.AccountDialogFragment
import com.renvinia.android.fragment.LoggedInFragment
import com.renvinia.android.fragment.LoginFragment
import com.renvinia.android.preferences.CLZPreferenceActivityMusic
import com.renvinia.android.preferences.CLZPreferenceFragment
import com.renvinia.android.preferences.EbayPreferenceFragment
import com.renvinia.android.util.accessToken
import com.renvinia.android.util.refreshToken
import com.renvinia.standin.AccountsStandIn
import com.renvinia.standin.StandIns
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class AccountDialogJobsTest {
    /**
     * A getter, so each use reads CLZApplicationMusic.instance afresh instead of capturing it when
     * the test object is built.
     */
    private val app get() = CLZApplicationMusic.instance

    @Before
    fun setUp() {
        AccountsStandIn.reset()
        StandIns.startAll()
    }

    @After
    fun tearDown() = StandIns.stop()

    /**
     * Idles at least once, then repeats until until() holds or about 10 s of wall-clock time pass.
     * It never fails by itself, so a condition that never comes true only shows up in the asserts
     * that follow.
     */
    private fun settle(until: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + 10_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < deadline)
    }

    /** The account dialog as the sync screen shows it, on the settings screen. */
    private fun accountDialog(): AccountDialogFragment {
        val activity = Robolectric.buildActivity(CLZPreferenceActivityMusic::class.java).setup().get()
        val dialog = AccountDialogFragment().apply { skipSignUp = true }
        dialog.show(activity.supportFragmentManager, AccountDialogFragment.FRAGMENT_TAG_ACCOUNT_DIALOG)
        // Returns once the dialog is added and holds a child fragment, so callers can take that
        // child with single() straight away.
        settle { dialog.isAdded && dialog.childFragmentManager.fragments.isNotEmpty() }
        return dialog
    }

    // Job: log out from the logged-in screen: the tokens go and the log-in screen follows.
    @Test
    fun logOutClearsTheTokens() {
        // The user name and both tokens are set before the dialog is built, so it opens on
        // LoggedInFragment.
        app.prefs.clzUserName = "bob@example.com"
        app.prefs.accessToken = "token"
        app.prefs.refreshToken = "refresh"
        val dialog = accountDialog()
        val loggedIn = dialog.childFragmentManager.fragments.filterIsInstance<LoggedInFragment>().single()
        loggedIn.requireView().findViewById<Button>(R.id.logoutButton).performClick()
        settle { dialog.childFragmentManager.fragments.any { it is LoginFragment } }

        // All three prefs set above must be emptied, the user name as well as the two tokens.
        assertEquals("", app.prefs.accessToken)
        assertEquals("", app.prefs.refreshToken)
        assertEquals("", app.prefs.clzUserName)
        assertTrue(dialog.childFragmentManager.fragments.any { it is LoginFragment })
    }

    // Job: the eBay settings screen opens from the settings.
    @Test
    fun theEbaySettingsScreenOpens() {
        val activity = Robolectric.buildActivity(CLZPreferenceActivityMusic::class.java).setup().get()
        settle { activity.supportFragmentManager.fragments.any { it is CLZPreferenceFragment } }
        val settings = activity.supportFragmentManager.fragments.filterIsInstance<CLZPreferenceFragment>().single()
        // The !! fails at once if the key is missing. The click switches fragments in the
        // activity, whose fragment manager the next wait polls.
        settings.findPreference<Preference>(activity.getString(R.string.pref_key_show_ebay_preferences))!!.performClick()
        settle { activity.supportFragmentManager.fragments.any { it is EbayPreferenceFragment } }

        val ebay = activity.supportFragmentManager.fragments.filterIsInstance<EbayPreferenceFragment>().single()
        assertNotNull(ebay.findPreference<CheckBoxPreference>(activity.getString(R.string.pref_key_ebay_show_links)))
        assertNotNull(ebay.findPreference<Preference>(activity.getString(R.string.pref_key_ebay_region)))
    }
}
