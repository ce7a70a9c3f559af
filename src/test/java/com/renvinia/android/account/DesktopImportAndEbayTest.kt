/*
 * Tests, under Robolectric, the desktop upload over Wi-Fi and the eBay link builder. Each Wi-Fi
 * test first finds a free port and puts it in the intent for UploadService. It calls onBind on the
 * service, then retries a client connection until the service accepts it. Handler messages posted
 * to the main looper run only while a polling loop idles that looper, so each wait has a deadline.
 * One test passes the upload's success message on to an ImportService that is configured from an
 * ImportFragmentMusic. The eBay test reads the query parameters of the URL that
 * MusicEbayLinkFetcher returns.
 */
package com.renvinia.android.account

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.renvinia.android.activity.ImportFragmentMusic
import com.renvinia.android.entity.Album
import com.renvinia.android.service.ImportService
import org.robolectric.Shadows.shadowOf
import com.renvinia.android.CLZApplicationMusic
import com.renvinia.android.NetworkResult
import com.renvinia.android.ebay.MusicEbayLinkFetcher
import com.renvinia.android.enums.CollectionStatus
import com.renvinia.android.preferences.EbayRegion
import com.renvinia.android.preferences.EbaySearchFilter
import com.renvinia.android.service.UploadService
import com.renvinia.standin.DesktopWifiClient
import com.renvinia.standin.EbayLinkStandIn
import com.renvinia.standin.StandIns
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.renvinia.AppTestRunner
import java.io.File
import java.net.ConnectException
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket

@RunWith(AppTestRunner::class)
class DesktopImportAndEbayTest {
    /**
     * A getter rather than a stored value, so CLZApplicationMusic.instance is read on each access
     * instead of once when the test object is built.
     */
    private val app get() = CLZApplicationMusic.instance

    /**
     * Runs after every test, whether it passed or failed, so nothing StandIns started carries over
     * into the next test.
     */
    @After
    fun tearDown() = StandIns.stop()

    // Job: desktop import over Wi-Fi: the desktop program sends its export zip to UploadService, which answers "ok".
    @Test
    fun theDesktopZipArrivesOverWifi() {
        // Opening a ServerSocket on port 0 lets the system choose a free port; the socket is
        // closed at once and only the number is kept.
        val port = ServerSocket(0).use { it.localPort }
        // The port reaches UploadService in the "port" extra, and the same intent is passed to
        // both buildService and onBind.
        val intent = Intent(app, UploadService::class.java).putExtra("port", port)
        val service = Robolectric.buildService(UploadService::class.java, intent).create().get()
        // Robolectric's create() does not bind, so onBind is called by hand. The send loop below
        // retries because the service may not accept connections yet when onBind returns.
        service.onBind(intent)
        val zip = DesktopWifiClient.exportZip("replace",
            DesktopWifiClient.Album(1, "Blue Train", 1, "John Coltrane", 1, "Jazz"))

        var answer: String? = null
        // Tries up to 50 times, 100 ms apart, so about five seconds in all. Only ConnectException
        // is retried; any other exception fails the test at once.
        for (attempt in 1..50) {
            try { answer = DesktopWifiClient.send(port, zip); break } catch (e: ConnectException) { Thread.sleep(100) }
        }

        // A null answer here means all 50 connection attempts were refused.
        assertEquals("ok", answer)
        // The received bytes must be stored unchanged under the app's import zip file name in the
        // temp path. Comparing the whole array catches a truncated file as well as changed bytes.
        assertArrayEquals(zip, File(app.filePathHelper.tempPath + app.appConstants.importZipFileName).readBytes())
    }

    // Job: desktop import over Wi-Fi: the zip UploadService reports (message 4, "filepath") is imported by ImportService
    // as the import screen hands it on.
    @Test
    fun theUploadedZipIsImported() {
        val port = ServerSocket(0).use { it.localPort }
        val intent = Intent(app, UploadService::class.java).putExtra("port", port)
        val upload = Robolectric.buildService(UploadService::class.java, intent).create().get()
        val import = Robolectric.buildService(ImportService::class.java).create().get()
        // The fragment is never shown. It only supplies the three settings that the three setters
        // below give ImportService before any import starts.
        val config = ImportFragmentMusic()
        import.setLookUpItemParserConfigInterface(config.lookUpItemParserConfigInterface)
        import.setDeleteDatabaseWorkFragmentClass(config.deleteDatabaseWorkFragmentClass)
        import.setCollectibleConfigProvider(config.collectibleConfigProvider)
        // Holds the what of the latest message from ImportService. It changes only while the wait
        // loop below idles the main looper.
        var last = 0
        import.setCallingAcitvityHandler(Handler(Looper.getMainLooper()) { last = it.what; true })
        // Passes the upload's success on to the import, using the path from the message's
        // "filepath" extra, so the import reads the same file the upload wrote. Other messages are
        // consumed and ignored.
        upload.setCallingActivityHandler(Handler(Looper.getMainLooper()) {
            if (it.what == UploadService.UPLOAD_SERVER_DOWNLOAD_OK) import.startImportFromWIFI(it.data.getString("filepath"))
            true
        })
        upload.onBind(intent)
        val zip = DesktopWifiClient.exportZip("replace", DesktopWifiClient.Album(1, "Blue Train", 1, "John Coltrane", 1, "Jazz"))
        for (attempt in 1..50) {
            try { DesktopWifiClient.send(port, zip); break } catch (e: ConnectException) { Thread.sleep(100) }
        }
        val deadline = System.currentTimeMillis() + 20_000
        // Stops on IMPORT_DONE or IMPORT_ERROR, so a failed import shows up as a wrong value in
        // the assertion below rather than as a 20-second timeout.
        while (last != ImportService.IMPORT_DONE && last != ImportService.IMPORT_ERROR && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(ImportService.IMPORT_DONE, last)
        // Reads every stored collectible back by id. The expected one-element list also proves
        // that nothing else was left in the database.
        assertEquals(listOf("Blue Train"), app.database.allCollectibleIDs.toArray().map { (app.database.getCollectible(it) as Album).title })
    }

    // Job: desktop import over Wi-Fi: a connection that drops before the file's details arrive is reported as failed.
    @Test
    fun aDroppedUploadIsReported() {
        val port = ServerSocket(0).use { it.localPort }
        val intent = Intent(app, UploadService::class.java).putExtra("port", port)
        val service = Robolectric.buildService(UploadService::class.java, intent).create().get()
        var last = 0
        service.setCallingActivityHandler(Handler(Looper.getMainLooper()) { last = it.what; true })
        service.onBind(intent)
        for (attempt in 1..50) {
            // Connects, waits until a few bytes arrive or the server closes, then closes without
            // sending anything. The connection therefore ends before any file details are sent.
            try { Socket(InetAddress.getLoopbackAddress(), port).use { it.getInputStream().readNBytes(7) }; break } catch (e: ConnectException) { Thread.sleep(100) }
        }
        // Five seconds is enough here because no import follows. Only UPLOAD_SERVER_FAIL ends the
        // wait early.
        val deadline = System.currentTimeMillis() + 5_000
        while (last != UploadService.UPLOAD_SERVER_FAIL && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        assertEquals(UploadService.UPLOAD_SERVER_FAIL, last)
    }

    /**
     * Only status, barcode and filter change between calls. The artist, title and remaining values
     * of the input are fixed. getEbayLink suspends, so runBlocking waits for it; the cast throws
     * if the result is not Success, and that fails the calling test.
     */
    private fun ebayLink(status: CollectionStatus, barcode: String?, filter: EbaySearchFilter = EbaySearchFilter.AUTOMATIC): String {
        val input = MusicEbayLinkFetcher.AlbumInput(status, null, barcode, listOf("John Coltrane"), emptyList(),
            "Blue Train", null, 1957, 0, 0)
        val result = runBlocking { MusicEbayLinkFetcher().getEbayLink(app, app.prefs, input, filter, EbayRegion.DEFAULT) }
        return (result as NetworkResult.Success<String>).data
    }

    // Job: the eBay link: sold listings for owned albums, all listings for wished ones; barcode before artist+title.
    @Test
    fun theEbayLinkFollowsTheStatusAndTheFilter() {
        // Started before the first link is fetched; tearDown stops it.
        EbayLinkStandIn.start()
        // An owned album with a barcode: the _nkw query is the barcode itself, and LH_Sold=1
        // limits the search to sold listings.
        assertTrue(ebayLink(CollectionStatus.IN_COLLECTION, "0724349536450").let { it.contains("_nkw=0724349536450") && it.contains("LH_Sold=1") })
        // A wished album gets no sold-only filter.
        assertFalse(ebayLink(CollectionStatus.ON_WISH_LIST, "").contains("LH_Sold=1"))
        // An empty barcode is treated as no barcode, so the query falls back to the artist and
        // title joined by + signs.
        assertTrue(ebayLink(CollectionStatus.ON_WISH_LIST, "").contains("_nkw=John+Coltrane+Blue+Train"))
        // SHOW_ALL overrides the status rule: even an owned album gets no LH_Sold=1.
        assertFalse(ebayLink(CollectionStatus.IN_COLLECTION, null, EbaySearchFilter.SHOW_ALL).contains("LH_Sold=1"))
    }
}
