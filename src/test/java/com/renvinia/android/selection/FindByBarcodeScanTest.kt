package com.renvinia.android.selection

import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.renvinia.android.add.BarcodeScanFragment
import com.renvinia.android.main.BarcodeScanPopUpFragment
import com.renvinia.android.main.BarcodeScanPopUpFragmentMusic
import com.renvinia.standin.CameraStandIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import com.renvinia.AppTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Find by barcode: the pop-up's scanner gets camera frames (stand-in camera) through its ML Kit
 * decoder, as the camera's image reader hands them, and reports the barcode once it is confirmed.
 */
@RunWith(AppTestRunner::class)
class FindByBarcodeScanTest {
    private fun scan(inView: String): List<String> {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val found = mutableListOf<String>()
        val popUp = BarcodeScanPopUpFragmentMusic()
        popUp.listener = object : BarcodeScanPopUpFragment.Listener {
            override fun didScanBarcode(barcodePopUpFragment: BarcodeScanPopUpFragment, barcode: String) { found += barcode }
        }
        popUp.show(activity.supportFragmentManager, "scan")
        shadowOf(Looper.getMainLooper()).idle()
        val scanner = popUp.childFragmentManager
            .findFragmentByTag(BarcodeScanPopUpFragment.FRAGMENT_TAG_CAPTURE_FRAGMENT) as BarcodeScanFragment

        val deadline = System.currentTimeMillis() + 5000
        while (found.isEmpty() && System.currentTimeMillis() < deadline) {
            val frame = CameraStandIn.frameShowing(inView)
            // `any` stops at the first decoder that returns true, so later decoders never see that
            // frame. The test closes the frame itself only when every decoder returned false.
            if (!scanner.getDecoders().any { it.onImageAvailable(frame, 0) }) frame.close()
            Thread.sleep(30)
            // Idling the main looper lets results the scanner posts to the main thread reach the
            // listener before the loop checks again.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return found
    }

    @Test
    fun scannedBarcodeReachesTheListener() {
        assertEquals(listOf("5099902987620"), scan("5099902987620"))
    }

    @Test
    fun ean13WithLeadingZeroIsReportedAsUpcA() {
        assertEquals(listOf("724349691528"), scan("0724349691528"))
    }

    @Test
    fun codeOfAnotherFormatIsNeverReported() {
        // Nothing is ever reported here, so this test runs the loop for its full five seconds.
        assertEquals(emptyList<String>(), scan("ABC-123"))
    }
}
