package com.renvinia.android.account

import android.os.Handler
import android.os.Looper
import com.renvinia.AppTestRunner
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.activity.ImportFragmentMusic
import com.renvinia.android.database.UnusedLookupItemsDeleter
import com.renvinia.android.entity.Album
import com.renvinia.android.entity.Artist
import com.renvinia.android.fragment.DeleteDatabaseWorkFragment
import com.renvinia.android.service.ImportService
import com.renvinia.standin.DesktopWifiClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.concurrent.thread

@RunWith(AppTestRunner::class)
class ImportAndMaintenanceTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    private fun titles() = database.allCollectibleIDs.toArray().map { (database.getCollectible(it) as Album).title }.sorted()

    /** Imports a zip from storage through ImportService, configured as the import screen does; returns the last message. */
    private fun importZip(zip: ByteArray, service: ImportService = Robolectric.buildService(ImportService::class.java).create().get()): Int {
        val file = File(app.getExternalFilesDir(null), "export.zip").apply { writeBytes(zip) }
        val config = ImportFragmentMusic()
        service.setLookUpItemParserConfigInterface(config.lookUpItemParserConfigInterface)
        service.setDeleteDatabaseWorkFragmentClass(config.deleteDatabaseWorkFragmentClass)
        service.setCollectibleConfigProvider(config.collectibleConfigProvider)
        var last = 0
        service.setCallingAcitvityHandler(Handler(Looper.getMainLooper()) { last = it.what; true })
        service.startImportFromZip(file)
        val deadline = System.currentTimeMillis() + 20_000
        while (last != ImportService.IMPORT_DONE && last != ImportService.IMPORT_ERROR && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return last
    }

    // Job: import of a desktop export zip from storage: "replace" replaces what the phone holds,
    // "update" adds to the earlier export (the ids are the desktop's own).
    @Test
    fun aReplaceZipReplacesAndAnUpdateZipAdds() {
        val own = database.insertNewCollectible() as Album
        own.title = "Kind of Blue"
        database.saveCollectibleChanges(own, true, true)

        assertEquals(ImportService.IMPORT_DONE, importZip(DesktopWifiClient.exportZip("replace",
            DesktopWifiClient.Album(1, "Blue Train", 1, "John Coltrane", 1, "Jazz"))))
        assertEquals(listOf("Blue Train"), titles())

        assertEquals(ImportService.IMPORT_DONE, importZip(DesktopWifiClient.exportZip("update",
            DesktopWifiClient.Album(2, "Giant Steps", 1, "John Coltrane", 1, "Jazz"))))
        assertEquals(listOf("Blue Train", "Giant Steps"), titles())
    }

    private fun zipOf(vararg entries: Pair<String, String>) = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip -> entries.forEach { zip.putNextEntry(ZipEntry(it.first)); zip.write(it.second.toByteArray()) } }
    }.toByteArray()

    // Job: import of a zip from storage: a zip without the pick-list file ends in "Import failed".
    @Test
    fun aZipWithoutLookUpDataEndsInAnError() {
        assertEquals(ImportService.IMPORT_ERROR, importZip(zipOf("synch/music.xml" to "<sync></sync>")))
    }

    // Job: import of a zip from storage: an export without a sync type, imported after a "replace" one on the same
    // import screen, adds to what is there and wipes nothing.
    @Test
    fun anExportWithoutASyncTypeAfterAReplaceWipesNothing() {
        val service = Robolectric.buildService(ImportService::class.java).create().get()
        importZip(DesktopWifiClient.exportZip("replace", DesktopWifiClient.Album(1, "Blue Train", 1, "John Coltrane", 1, "Jazz")), service)
        assertEquals(ImportService.IMPORT_DONE, importZip(zipOf("synch/lookupdata.xml" to "<sync><lookupdata></lookupdata></sync>",
            "synch/music.xml" to "<sync><meta></meta><inserts><itemlist><item><id>2</id><title>Giant Steps</title></item></itemlist></inserts></sync>"), service))
        assertEquals(listOf("Blue Train", "Giant Steps"), titles())
    }

    // Job: import of a zip from storage: an export with a sync type the app does not know adds to what is there,
    // as one without a sync type does.
    @Test
    fun anExportWithAnUnknownSyncTypeAddsAndWipesNothing() {
        val own = database.insertNewCollectible() as Album
        own.title = "Kind of Blue"
        database.saveCollectibleChanges(own, true, true)
        assertEquals(ImportService.IMPORT_DONE, importZip(DesktopWifiClient.exportZip("merge",
            DesktopWifiClient.Album(own.id + 1, "Blue Train", 1, "John Coltrane", 1, "Jazz"))))
        assertEquals(listOf("Blue Train", "Kind of Blue"), titles())
    }

    // Job: import of a zip from storage: an "update" export stores the albums it updates in their new form.
    @Test
    fun anUpdateZipReplacesTheAlbumsItUpdates() {
        importZip(DesktopWifiClient.exportZip("replace", DesktopWifiClient.Album(1, "Blue Train", 1, "John Coltrane", 1, "Jazz")))
        assertEquals(ImportService.IMPORT_DONE, importZip(zipOf("synch/lookupdata.xml" to "<sync><lookupdata></lookupdata></sync>",
            "synch/music.xml" to "<sync><meta><synctype>update</synctype></meta><updates><itemlist><item><id>1</id><title>Blue Train (Mono)</title></item></itemlist></updates></sync>")))
        assertEquals(listOf("Blue Train (Mono)"), titles())
    }

    // Job: import of a zip from storage: cancelling an "update" import once it has removed the albums it updates
    // (to store them again) still leaves every album stored.
    @Test
    fun cancellingAnUpdateImportKeepsTheUpdatedAlbums() {
        val items = (1..200).joinToString("") { "<item><id>$it</id><title>Album $it</title></item>" }
        fun zip(syncType: String, section: String) = zipOf("synch/lookupdata.xml" to "<sync><lookupdata></lookupdata></sync>",
            "synch/music.xml" to "<sync><meta><synctype>$syncType</synctype></meta><$section><itemlist>$items</itemlist></$section></sync>")
        assertEquals(ImportService.IMPORT_DONE, importZip(zip("replace", "inserts")))
        val service = Robolectric.buildService(ImportService::class.java).create().get()
        thread { while (database.allCollectibleIDs.size() == 200) Thread.sleep(1); service.cancel() }
        assertEquals(ImportService.IMPORT_ERROR, importZip(zip("update", "updates"), service))
        assertEquals(200, database.allCollectibleIDs.size())
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    // Job: maintenance, clear database: albums and images go, the sync state is reset, a default collection is current.
    @Test
    fun clearingTheDatabaseEmptiesItAndResetsTheSyncState() {
        val album = database.insertNewCollectible() as Album
        album.title = "Blue Train"
        database.saveCollectibleChanges(album, true, true)
        val image = File(app.filePathHelper.largeCoverImagePath, "a.jpg").apply { parentFile!!.mkdirs(); writeBytes(byteArrayOf(1)) }
        app.prefs.lastUpdateCount = 12

        var ended = false
        DeleteDatabaseWorkFragment().deleteDatabaseAsynchronous(object : DeleteDatabaseWorkFragment.OnDeleteDatabaseListener {
            override fun onDeleteDatabaseStart(fragment: DeleteDatabaseWorkFragment) {}
            override fun onDeleteDatabaseDidEnd(fragment: DeleteDatabaseWorkFragment) { ended = true }
        })
        idleUntil { ended }

        assertEquals(0, database.totalNumberOfCollectibles)
        assertFalse(image.exists())
        assertEquals(0, app.prefs.lastUpdateCount)
        assertNotNull(database.getSubCollectionForHash(app.prefs.currentCollectionHash))
    }

    // Job: maintenance, remove unused pick-list entries: an artist no album uses goes, a used one stays.
    @Test
    fun removingUnusedPickListEntriesKeepsTheUsedOnes() {
        val album = database.insertNewCollectible() as Album
        album.setArtists(listOf("Miles Davis"))
        database.saveCollectibleChanges(album, true, true)
        album.setArtists(listOf("John Coltrane"))
        database.saveCollectibleChanges(album, true, true)
        fun artists() = database.getLookUpItemsForClass(Artist::class.java).map { it.displayName }.sorted()
        assertTrue(artists().containsAll(listOf("John Coltrane", "Miles Davis")))

        var result: UnusedLookupItemsDeleter.Response? = null
        UnusedLookupItemsDeleter(app.pickListInfoProvider.picklistInfoList, app.pickListInfoProvider.removeUnusedExceptions,
            database, app.filePathHelper, object : UnusedLookupItemsDeleter.Listener {
                override fun unusedLookupItemsDeleterWillStart(deleter: UnusedLookupItemsDeleter) {}
                override fun unusedLookupItemsDeleterProgress(deleter: UnusedLookupItemsDeleter, progress: Int, statusMessage: String) {}
                override fun unusedLookupItemsDeleterDidEnd(deleter: UnusedLookupItemsDeleter, response: UnusedLookupItemsDeleter.Response) { result = response }
            }).start()
        idleUntil { result != null }

        assertFalse(result!!.isError)
        assertTrue("John Coltrane" in artists())
        assertFalse("Miles Davis" in artists())
    }
}
