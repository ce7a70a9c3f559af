/*
 * Checks how licence state reaches the user: the licence fetch against the server registered
 * through StandIns, the drawer header's status and login lines for each kind of License, and the
 * main screen's free-mode, subscription and expiry bars. The license helper varies only the first
 * four License flags, and header renders a fresh DrawerHeaderView inside the lazily built main
 * activity, returning its status and username texts.
 */
package com.renvinia.android.iap

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.renvinia.R
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.activity.MainMusic
import com.renvinia.android.main.DrawerHeaderView
import com.renvinia.standin.LicenseServerStandIn
import com.renvinia.standin.StandIns
import com.renvinia.android.util.accessToken
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.renvinia.AppTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class LicenseStateTest {
    private val app get() = CLZApplicationMusic.instance

    /**
     * Only the first four arguments vary between tests, so each different header or bar comes from
     * those flags.
     */
    private fun license(subscribed: Boolean = false, expired: Boolean = false, freeMode: Boolean = false,
                        grandfathered: Boolean = false) =
        License(subscribed, expired, freeMode, grandfathered, true, false, false, false, false, false, -1, Store.UNKNOWN)

    /**
     * The albums are saved without a sub-collection; the free-mode test counts 3 of them against
     * the cap.
     */
    private fun addAlbums(count: Int) = repeat(count) {
        val album = app.database.insertNewCollectible()
        album.title = "Album $it"
        app.database.saveCollectibleChanges(album)
    }

    /**
     * Runs after every test, including those that never start StandIns, so no registration carries
     * into the next test.
     */
    @After
    fun tearDown() = StandIns.stop()

    @Test
    fun theLicenceServerStandInsRefusalLeavesNoRight() {
        StandIns.start()
        LicenseServerStandIn.register()

        // The fetch suspends, so runBlocking waits for the server's answer.
        val answer = runBlocking { app.iapHelper.getLicenseFromServer() }

        assertTrue(answer.response.isError)
        assertEquals("No licence for this account", answer.response.responseMessage) // read, not "Invalid server response received"
        val license = answer.license
        assertFalse(license.isSubscribed)
        assertFalse(license.isInFreeMode)
        assertFalse(license.isGrandfathered)
        // None of subscribed, free mode or grandfathered is set, so the basic rights are refused
        // as well.
        assertFalse(license.canDoBasicAppStuff())
    }

    /** The themed screen the drawer header lives in. */
    private val main by lazy { Robolectric.buildActivity(MainMusic::class.java).setup().get() }

    private fun header(username: String?, password: String?, license: License): Pair<String, String> {
        val view = DrawerHeaderView(main)
        view.updateWithLicense(username, password, license, app.database, app.appConstants)
        return view.findViewById<TextView>(R.id.subscriptionStatusTextView).text.toString() to
            view.findViewById<TextView>(R.id.usernameTextView).text.toString()
    }

    @Test
    fun drawerHeaderShowsTheLicenceStateAndTheLogin() {
        assertEquals("Subscribed" to "ann", header("ann", "pw", license(subscribed = true)))
        assertEquals("Expired" to "ann", header("ann", "pw", license(expired = true)))
        // Grandfathered alone gives the status "None", not "Subscribed".
        assertEquals("None" to "ann", header("ann", "pw", license(grandfathered = true)))
        // A password that no longer works overrides the state.
        assertEquals("Unknown" to "Login failed", header("ann", "", license(subscribed = true)))
        // With no username and password the second line reads "Not logged in"; the status is not
        // checked.
        assertEquals("Not logged in", header(null, null, license()).second)

        // After a log-in the app keeps tokens, not the password: the main screen's header shows the user.
        app.prefs.clzUserName = "ann"
        app.prefs.clzPassword = ""
        app.prefs.accessToken = "token"
        // Unlike header("ann", "", ...), which shows "Login failed", here the empty password comes
        // with an access token and the new main screen shows the name.
        val opened = Robolectric.buildActivity(MainMusic::class.java).setup().get()
        assertEquals("ann", opened.findViewById<TextView>(R.id.usernameTextView).text.toString())
    }

    @Test
    fun freeModeCountsTheAlbumsLeftUpToTheCap() {
        addAlbums(3)
        val max = app.appConstants.freeModeMaxCollectibles
        // With 3 albums saved, the header shows the cap minus 3.
        assertEquals("Free trial / ${max - 3} left", header("ann", "pw", license(freeMode = true)).first)

        app.prefs.setShowFreemodeBarInMain(true)
        main.updateBottomBars(license(freeMode = true))
        // 40 rounds of idling with 20 ms sleeps give the bar update time to finish before the
        // views are read.
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }

        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.freeModeView).visibility)
        assertTrue(main.findViewById<TextView>(R.id.freeModeCollectiblesLeftTextView).text.startsWith("Free mode: ${max - 3} of $max"))
        // A subscriber never sees the bar, and an expired licence shows the renew bar instead.
        main.updateBottomBars(license(subscribed = true, freeMode = true))
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(View.GONE, main.findViewById<View>(R.id.freeModeView).visibility)
        main.updateBottomBars(license(expired = true))
        repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.expiredBar).visibility)
    }
}
