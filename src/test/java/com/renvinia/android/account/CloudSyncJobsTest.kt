package com.renvinia.android.account

import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.preference.Preference
import com.renvinia.R
import com.renvinia.AppTestRunner
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.activity.CloudSyncActivityMusic
import com.renvinia.android.activity.MainMusic
import com.renvinia.android.edit.all
import com.renvinia.android.edit.pressDialogButton
import com.renvinia.android.edit.settle
import com.renvinia.android.main.DrawerMenuView
import com.renvinia.android.maintenance.MaintenanceActivityMusic
import com.renvinia.android.maintenance.MaintenancePreferenceFragment
import com.renvinia.android.entity.Album
import com.renvinia.android.fragment.AccountDialogFragment
import com.renvinia.android.fragment.LoginFragment
import com.renvinia.android.fragment.MfaDialogFragment
import com.renvinia.android.fragment.SignUpFragment
import com.renvinia.android.iap.IapHelperMusic
import com.renvinia.android.iap.License
import com.renvinia.android.service.CloudSyncService
import com.renvinia.android.service.CloudSyncServiceMusic
import com.renvinia.android.sync.SyncParametersProvider
import com.renvinia.android.util.CLZResponse
import com.renvinia.android.util.QueryExecutor
import com.renvinia.android.util.accessToken
import com.renvinia.android.util.refreshToken
import com.renvinia.standin.AccountsStandIn
import com.renvinia.standin.CloudSyncStandIn
import com.renvinia.standin.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(AppTestRunner::class)
class CloudSyncJobsTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database
    private val user = "gus@example.com"

    @Before
    fun setUp() {
        AccountsStandIn.reset()
        CloudSyncStandIn.reset()
        AccountsStandIn.start()
        CloudSyncStandIn.start()
        AccountsStandIn.addAccount(user, "secret", null)
        val json = runBlocking { QueryExecutor.logIn(app, app.appConstants.connectUtilAppName, user, "secret", null) }.jsonObject!!
        app.prefs.accessToken = json.getString("accessToken")
        app.prefs.refreshToken = json.getString("refreshToken")
        app.prefs.clzUserName = user
        // The OS binds the sync service: hand its binder to whoever binds it.
        val service = Robolectric.setupService(CloudSyncServiceMusic::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, CloudSyncServiceMusic::class.java), service.onBind(Intent()))
    }

    @After
    fun tearDown() = StandIns.stop()

    /** Runs one sync through the service as the sync screen starts it; returns the error, or null. */
    private fun sync(license: License = app.iapHelper.license): CLZResponse? {
        val controller = Robolectric.buildService(CloudSyncServiceMusic::class.java).create()
        var finished = false
        var error: CLZResponse? = null
        controller.get().addSyncServiceListener(object : CloudSyncService.SimpleSyncServiceListener() {
            override fun syncServiceWillSync(syncService: CloudSyncService) {}
            override fun syncServiceDidCancel(syncService: CloudSyncService) { finished = true }
            override fun syncServiceDidUpdateProgress(syncService: CloudSyncService, message: String, done: Int, max: Int) {}
            override fun syncServiceDidSync(syncService: CloudSyncService) { finished = true }
            override fun syncServiceDidStopWithError(syncService: CloudSyncService, response: CLZResponse) { error = response; finished = true }
        })
        controller.get().start(SyncParametersProvider.getSyncParameters(app, app.prefs, app.appConstants), false, license)
        waitFor { finished }
        controller.destroy()
        assert(finished) { "sync did not finish" }
        return error
    }

    /** Runs the main looper, its clock and so its layout passes too, until [done] or 20 s. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun newAlbum(title: String): Album {
        val album = database.insertNewCollectible() as Album
        album.title = title
        album.isDirty = true // as the add and edit screens mark what they save
        database.saveCollectibleChanges(album, true, true)
        return album
    }

    /** An album that another device synced into the account; this device then starts empty. */
    private fun albumFromAnotherDevice(title: String, cover: ByteArray? = null): String {
        val album = newAlbum(title)
        if (cover != null) {
            album.setFrontCoverFile(File(app.cacheDir, "cover.jpg").apply { writeBytes(cover) }, true, 0, app.filePathHelper)
            album.setHasCustomCover(true)
            database.saveCollectibleChanges(album, true, true)
        }
        assertNull(sync())
        database.clearDatabase()
        app.prefs.lastUpdateCount = 0
        app.prefs.lastClearCount = 0
        return album.connectHash
    }

    private fun launchMain(): MainMusic = Robolectric.buildActivity(MainMusic::class.java).setup().get().also { settle() }

    /** Presses the drawer item [title] of [main]. */
    private fun pressDrawerItem(main: MainMusic, title: String) =
        main.mDrawerContentContainer!!.all<DrawerMenuView>().first { item -> item.all<TextView>().any { it.text.toString() == title } }.performClick()

    /** Opens the sync screen that [main] started and waits for its sync state (none while logged out). */
    private fun openSyncScreen(main: MainMusic, loggedIn: Boolean = true): CloudSyncActivityMusic {
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(CloudSyncActivityMusic::class.java.name, intent.component!!.className)
        val screen = Robolectric.buildActivity(CloudSyncActivityMusic::class.java, intent).setup().get()
        waitFor { !loggedIn || screen.findViewById<Button>(R.id.clearCloudButton).isEnabled || "Sync with CLZ Cloud completed." in log(screen) }
        return screen
    }

    private fun log(screen: CloudSyncActivityMusic): List<String> =
        screen.findViewById<ListView>(R.id.progress_log_listview).adapter.let { log -> (0 until log.count).map { log.getItem(it).toString() } }

    // Job: from the drawer, "Sync Changes" uploads an album made here and brings down an album (with
    // its custom cover) that another device put into the account; a local deletion then leaves the cloud.
    @Test
    fun syncFromTheDrawerGoesBothWays() {
        val cover = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 4, 5, 6, 0xFF.toByte(), 0xD9.toByte())
        val theirs = albumFromAnotherDevice("Giant Steps", cover)
        assertArrayEquals(cover, CloudSyncStandIn.storedCover(user, theirs, "front"))
        val album = newAlbum("Blue Train")
        val hash = album.connectHash

        val main = launchMain()
        pressDrawerItem(main, "Sync with Cloud")
        var screen = openSyncScreen(main)
        screen.findViewById<Button>(R.id.button).performClick()
        waitFor { "Sync with CLZ Cloud completed." in log(screen) }

        assertEquals("Blue Train", CloudSyncStandIn.storedField(user, hash, "title"))
        assertFalse(hash in database.dirtyGUIDs)
        val arrived = database.getCollectibleForConnectHash(theirs) as Album
        assertEquals("Giant Steps", arrived.title)
        assertArrayEquals(cover, File(arrived.frontCoverLargePath!!).readBytes())

        database.addToDeleted(album)
        database.deleteCollectible(album)
        pressDrawerItem(main, "Sync with Cloud")
        screen = openSyncScreen(main)
        screen.findViewById<Button>(R.id.button).performClick()
        waitFor { "Sync with CLZ Cloud completed." in log(screen) }
        assertEquals(listOf(theirs), CloudSyncStandIn.storedHashes(user))
    }

    // Job: on the sync screen, the cloud page link opens the account's cloud page, and Clear CLZ Cloud
    // (confirmed) empties the cloud and resets the counters.
    @Test
    fun theSyncScreenOpensTheCloudPageAndClearsTheCloud() {
        albumFromAnotherDevice("Giant Steps")
        val main = launchMain()
        pressDrawerItem(main, "Sync with Cloud")
        val screen = openSyncScreen(main)

        val link = screen.findViewById<TextView>(R.id.visitYourCloudTextView).text as Spanned
        link.getSpans(0, link.length, ClickableSpan::class.java).single().onClick(screen.findViewById(R.id.visitYourCloudTextView))
        assertEquals("https://vault.example/$user/music", shadowOf(screen).nextStartedActivity.dataString)

        screen.findViewById<Button>(R.id.clearCloudButton).performClick()
        settle()
        pressDialogButton(screen.supportFragmentManager.fragments.single().childFragmentManager, AlertDialog.BUTTON_POSITIVE)
        waitFor { CloudSyncStandIn.storedHashes(user).isEmpty() && app.prefs.lastUpdateCount == 0 }
        assertEquals(emptyList<String>(), CloudSyncStandIn.storedHashes(user))
        assertEquals(0, app.prefs.lastUpdateCount)
    }

    // Job: opened before logging in, "Sync Changes" opens the account dialog; logging in there (with the
    // account's two-factor code) closes it, and the screen shows the account's counts and cloud-page link.
    @Test
    fun loggingInFromTheSyncScreenClosesTheDialogAndShowsTheAccount() {
        albumFromAnotherDevice("Giant Steps")
        AccountsStandIn.addAccount(user, "secret", "123456")
        app.prefs.clzUserName = ""
        app.prefs.accessToken = ""
        val main = launchMain()
        pressDrawerItem(main, "Sync with Cloud")
        val screen = openSyncScreen(main, loggedIn = false)
        screen.findViewById<Button>(R.id.button).performClick()
        settle()
        val dialog = screen.supportFragmentManager.fragments.single().childFragmentManager.fragments.filterIsInstance<AccountDialogFragment>().single()
        dialog.childFragmentManager.fragments.filterIsInstance<SignUpFragment>().single().requireView().findViewById<View>(R.id.loginButton).performClick()
        settle()
        val login = dialog.childFragmentManager.fragments.filterIsInstance<LoginFragment>().single()
        login.usernameEditText.setText(user)
        login.passwordEditText.setText("secret")
        login.requireView().findViewById<Button>(R.id.loginbutton).performClick()
        waitFor { login.childFragmentManager.fragments.any { it is MfaDialogFragment } }
        login.childFragmentManager.fragments.filterIsInstance<MfaDialogFragment>().single().dialog!!.findViewById<EditText>(R.id.editText0).setText("123456")
        waitFor { screen.findViewById<Button>(R.id.clearCloudButton).isEnabled }

        assertFalse(dialog.isAdded)
        assertEquals("1", screen.findViewById<TextView>(R.id.num_cloud_add_edit).text.toString())
        val link = screen.findViewById<TextView>(R.id.visitYourCloudTextView)
        assertEquals(View.VISIBLE, link.visibility)
        assertEquals("View your CLZ Cloud page: $user", link.text.toString())
    }

    // Job: a database last synced with another account: "Yes" to clearing this account's cloud and
    // uploading the database clears the cloud and uploads every album, not only the changed ones.
    @Test
    fun clearingTheCloudOfAnotherAccountUploadsTheWholeDatabase() {
        val other = "ida@example.com"
        AccountsStandIn.addAccount(other, "secret", null)
        fun logIn(name: String) {
            val json = runBlocking { QueryExecutor.logIn(app, app.appConstants.connectUtilAppName, name, "secret", null) }.jsonObject!!
            app.prefs.accessToken = json.getString("accessToken")
            app.prefs.clzUserName = name
        }
        logIn(other)
        albumFromAnotherDevice("Giant Steps")
        logIn(user)
        val hashes = listOf(newAlbum("Blue Train").connectHash, newAlbum("Kind of Blue").connectHash)
        assertNull(sync())

        logIn(other)
        val main = launchMain()
        pressDrawerItem(main, "Sync with Cloud")
        val screen = openSyncScreen(main)
        pressDialogButton(screen.supportFragmentManager.fragments.single().childFragmentManager, AlertDialog.BUTTON_POSITIVE)
        waitFor { "Sync with CLZ Cloud completed." in log(screen) }
        assertEquals(hashes.sorted(), CloudSyncStandIn.storedHashes(other).sorted())
    }

    // Job: Maintenance, "Update all from CLZ Cloud" (confirmed) resets the counters and opens the sync
    // screen, which syncs at once and brings the cloud's albums down again.
    @Test
    fun updateAllFromTheCloudSyncsAtOnce() {
        val hash = newAlbum("Blue Train").connectHash
        assertNull(sync())
        database.deleteCollectible(database.getCollectibleForConnectHash(hash)) // lost here, without a deletion to sync

        val main = launchMain()
        pressDrawerItem(main, "Maintenance")
        val opened = shadowOf(main).nextStartedActivity
        val maintenance = Robolectric.buildActivity(MaintenanceActivityMusic::class.java, opened).setup().get()
        val preferences = maintenance.supportFragmentManager.fragments.filterIsInstance<MaintenancePreferenceFragment>().single()
        preferences.findPreference<Preference>("resetCloud")!!.performClick()
        settle()
        pressDialogButton(preferences.childFragmentManager, AlertDialog.BUTTON_POSITIVE)
        waitFor { maintenance.isFinishing }
        shadowOf(main).receiveResult(opened, shadowOf(maintenance).resultCode, shadowOf(maintenance).resultIntent)

        val screen = openSyncScreen(main)
        waitFor { "Sync with CLZ Cloud completed." in log(screen) }
        assertEquals("Blue Train", (database.getCollectibleForConnectHash(hash) as Album).title)
    }

    // Job: a sync (as the auto sync starts it) that finds the cloud cleared and refilled by another
    // device since this one last synced stops with an error and adds none of the cloud's albums.
    @Test
    fun aSyncThatFindsTheCloudClearedElsewhereAddsNothing() {
        runBlocking { CloudSyncService.resetCLZCloudDBWithParameters(app, app.appConstants.connectUtilAppName, app.prefs,
            SyncParametersProvider.getSyncParameters(app, app.prefs, app.appConstants)) }
        newAlbum("Giant Steps")
        newAlbum("Kind of Blue")
        assertNull(sync())
        database.clearDatabase()
        app.prefs.lastUpdateCount = 1 // this device last synced before the clear
        app.prefs.lastClearCount = 0

        assertEquals("Server clear count increased during sync", sync()?.responseMessage)
        assertEquals(0L, database.totalNumberOfCollectibles.toLong())
    }

    // Job: the free-mode limit on sync: with the licence the last server answer left in free mode,
    // the download stops at the free-mode maximum with "Free trial limit reached".
    @Test
    fun inFreeModeTheDownloadStopsAtTheLimit() {
        val album = database.insertNewCollectible() as Album
        album.title = "Blue Train"
        album.isDirty = true
        database.saveCollectibleChanges(album, true, true)
        assertNull(sync())

        // another device that already holds the free-mode maximum
        database.clearDatabase()
        app.prefs.lastUpdateCount = -1
        app.prefs.lastClearCount = 0
        repeat(app.appConstants.freeModeMaxCollectibles) {
            val own = database.insertNewCollectible() as Album
            own.title = "Own $it"
            database.saveCollectibleChanges(own, true, true)
        }
        app.prefs.setCachedIsInFreeMode(true)
        val freeMode = IapHelperMusic(app, app.appConstants, app.prefs).license
        assertTrue(freeMode.isInFreeMode)

        assertEquals("Free trial limit reached", sync(freeMode)?.responseMessage)
        assertNull(database.getCollectibleForConnectHash(album.connectHash))
        assertEquals(app.appConstants.freeModeMaxCollectibles.toLong(), database.totalNumberOfCollectibles.toLong())
    }
}
