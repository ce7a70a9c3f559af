package com.renvinia.android.account

import android.os.Handler
import android.os.Looper
import com.renvinia.AppTestRunner
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.activity.ImportFragmentMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.service.ImportService
import com.renvinia.standin.DesktopWifiClient
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(AppTestRunner::class)
class ImportAndMaintenanceTest {
    private val app get() = CLZApplicationMusic.instance
    private val database get() = app.database

    private fun titles() = database.allCollectibleIDs.toArray().map { (database.getCollectible(it) as Album).title }.sorted()

    /** Imports a zip from storage through ImportService, configured as the import screen does; returns the last message. */
    private fun importZip(zip: ByteArray): Int {
        val file = File(app.getExternalFilesDir(null), "export.zip").apply { writeBytes(zip) }
        val service = Robolectric.buildService(ImportService::class.java).create().get()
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
}
