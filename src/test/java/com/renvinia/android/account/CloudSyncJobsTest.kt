package com.renvinia.android.account

import android.os.Looper
import com.renvinia.AppTestRunner
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.entity.Album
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
        val deadline = System.currentTimeMillis() + 20_000
        while (!finished && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        controller.destroy()
        assert(finished) { "sync did not finish" }
        return error
    }

    // Job: cloud sync both ways: a new album and its custom cover go up, come down on an empty
    // device, and a local deletion removes it from the cloud.
    @Test
    fun albumsCoversAndDeletionsSyncBothWays() {
        val cover = byteArrayOf(0xFF.toByte(), 0xD8.toByte(), 1, 2, 3, 4, 5, 6, 0xFF.toByte(), 0xD9.toByte())
        val coverFile = File(app.cacheDir, "cover.jpg").apply { writeBytes(cover) }
        val album = database.insertNewCollectible() as Album
        album.title = "Blue Train"
        album.setArtists(listOf("John Coltrane"))
        album.setFrontCoverFile(coverFile, true, 0, app.filePathHelper)
        album.setHasCustomCover(true)
        album.isDirty = true // as the add and edit screens mark what they save
        database.saveCollectibleChanges(album, true, true)
        val hash = album.connectHash

        assertNull(sync())
        assertTrue(hash in CloudSyncStandIn.storedHashes(user))
        assertEquals("Blue Train", CloudSyncStandIn.storedField(user, hash, "title"))
        assertArrayEquals(cover, CloudSyncStandIn.storedCover(user, hash, "front"))
        assertFalse(hash in database.dirtyGUIDs)

        // another device: an empty database that has never synced
        database.clearDatabase()
        app.prefs.lastUpdateCount = -1
        app.prefs.lastClearCount = 0
        assertNull(sync())
        val arrived = database.getCollectibleForConnectHash(hash) as Album
        assertEquals("Blue Train", arrived.title)
        assertArrayEquals(cover, File(arrived.frontCoverLargePath!!).readBytes())

        database.addToDeleted(arrived)
        database.deleteCollectible(arrived)
        assertNull(sync())
        assertFalse(hash in CloudSyncStandIn.storedHashes(user))
        assertFalse(hash in database.deletedGUIDs)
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
