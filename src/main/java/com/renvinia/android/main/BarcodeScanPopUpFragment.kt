/*
 * A dialog that hosts a barcode-scanning child fragment in a frame sized to the window, and passes
 * each scanned barcode to a listener with optional vibration and beep. Subclasses supply the scan
 * fragment. onViewCreated reuses one already present under the tag or adds a new one, then wires
 * the capture listener and copies extensionSupport into it. The frame size is computed in onAttach
 * and after configuration changes, then applied to the holder by updateSize. The scanner is
 * activated in onResume, deactivated in onPause, and restarted after a configuration change, and
 * the SoundPool is released when the dialog is dismissed.
 */
package com.renvinia.android.main

import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.media.AudioManager
import android.media.SoundPool
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.renvinia.CLZUtils
import com.renvinia.R
import com.renvinia.android.CLZApplication
import com.renvinia.android.add.BarcodeScanFragment
import com.renvinia.android.fragment.PopUpDialogFragment
import com.renvinia.android.util.Prefs

abstract class BarcodeScanPopUpFragment : PopUpDialogFragment() {

    private lateinit var rootFrameLayout : FrameLayout
    private lateinit var captureFragmentHolder : FrameLayout
    /**
     * Allows up to 10 streams at once on the music stream. It is released in onDismiss and cannot
     * play after that.
     */
    private val soundPool = SoundPool(10, AudioManager.STREAM_MUSIC, 0)

    private var scanWidth : Int = 0
    private var scanHeight = 0

    private var beepSoundId = 0

    private lateinit var vibrator : Vibrator
    private lateinit var prefs : Prefs

    /**
     * Copied into the capture fragment only in onViewCreated, so it must be set before then.
     */
    var extensionSupport = false
    var listener : Listener? = null

    /**
     * Example: for a 1000x500 px window, maxWidth is 900 (if 600 dp is wider) and maxHeight is
     * 450. The 4:3 height of 675 exceeds 450, so the height becomes 450 and the width min(900,
     * 675) = 675. With no activity, the previous sizes are kept, which start at 0.
     */
    private fun computeSize() {
        activity?.let {
            val windowHeight = it.window.decorView.height
            val windowWidth = it.window.decorView.width


            val maxHeight = (0.90 * windowHeight).toInt()
            var maxWidth = (0.90 * windowWidth).toInt()

            if (maxWidth > CLZUtils.convertDpToPixel(MAX_WIDTH_DP)) {
                maxWidth = CLZUtils.convertDpToPixel(MAX_WIDTH_DP)
            }

            scanWidth = maxWidth
            scanHeight = (0.75 * maxWidth).toInt()

            // Height is clamped to maxHeight and width follows at 1.5 times height, a wider ratio
            // than the 4:3 used above, but never more than maxWidth.
            if (scanHeight > maxHeight) {
                scanHeight = maxHeight
                scanWidth = minOf(maxWidth, (1.5 * maxHeight).toInt())
            }
        }
    }

    /**
     * Needs captureFragmentHolder, so it works only after onViewCreated. Assigning layoutParams
     * back triggers a new layout pass.
     */
    private fun updateSize()  {
        val layoutParams = captureFragmentHolder.layoutParams
        layoutParams.width = scanWidth
        layoutParams.height = scanHeight
        captureFragmentHolder.layoutParams = layoutParams
    }

    protected var captureFragment : BarcodeScanFragment? = null

    abstract fun getNewBarcodeScanFragment() : BarcodeScanFragment

    // lifecycle

    override fun onAttach(context: Context) {
        super.onAttach(context)
        computeSize()
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        prefs = CLZApplication.instance.prefs
        vibrator = context?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets how strongly the dialog dims the screen behind it.
        dimAmount = 0.4f

        return inflater.inflate(R.layout.fragment_barcode_scan_popup, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        rootFrameLayout = view.findViewById(R.id.rootFrameLayout)
        captureFragmentHolder = view.findViewById(R.id.captureFragmentHolder) as FrameLayout

        // Looking up by tag reuses a child fragment that the fragment manager restored, instead of
        // adding a second one.
        captureFragment = childFragmentManager.findFragmentByTag(FRAGMENT_TAG_CAPTURE_FRAGMENT) as? BarcodeScanFragment
        if (captureFragment == null) {
            captureFragment = getNewBarcodeScanFragment()
            childFragmentManager.beginTransaction().add(R.id.captureFragmentHolder, captureFragment!!, FRAGMENT_TAG_CAPTURE_FRAGMENT).commit()
        }

        captureFragment?.setBarcodeCaptureListener(barcodeCaptureListener)

        captureFragment?.extensionSupport = extensionSupport

        updateSize()

        captureFragmentHolder.invalidate()

        beepSoundId = soundPool.load(activity, R.raw.beep, 1)
    }



    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)

        soundPool.release()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Recompute the size after a short delay instead of directly
        Handler().postDelayed({
            // After the 50 ms delay, the size is recomputed from the new window and applied, then
            // the scanner is stopped and started again.
            computeSize()
            updateSize()

            captureFragment?.willBecomeInactive()
            captureFragment?.willBecomeActive()
        }, 50)
    }

    override fun onPause() {
        super.onPause()
        captureFragment?.willBecomeInactive()
    }

    override fun onResume() {
        super.onResume()
        captureFragment?.willBecomeActive()
    }

    /**
     * Only onBarcodeRead is acted on; the manual-input and queue-toggle callbacks do nothing here.
     */
    protected val barcodeCaptureListener = object : BarcodeScanFragment.BarcodeCaptureListener {
        override fun onBarcodeRead(captureFragment: BarcodeScanFragment, barcode: String) {
            didScanBarcode(barcode)
        }

        override fun didPushManualInputButton(barcodeFragment: BarcodeScanFragment) {}
        override fun didPushToggleQueueButton() {}
    }

    protected fun didScanBarcode(barcode: String) {
        // Each form of feedback depends on its own pref: a 500 ms vibration, and a beep at full
        // volume with no loop and normal rate. The listener is told afterwards, and if it is null
        // the barcode goes nowhere.
        if (prefs.scanVibrateEnabled) {
            vibrator.vibrate(500)
        }

        if (prefs.scanSoundEnabled) {
            soundPool.play(beepSoundId, 1.0f, 1.0f, 1, 0, 1.0f)
        }

        listener?.didScanBarcode(this, barcode)
    }

    // interface

    interface Listener {
        fun didScanBarcode(barcodePopUpFragment: BarcodeScanPopUpFragment, barcode: String)
    }

    companion object {
        const val FRAGMENT_TAG_CAPTURE_FRAGMENT = "FRAGMENT_TAG_CAPTURE_FRAGMENT"

        /**
         * The upper limit for scan width, converted to pixels in computeSize.
         */
        const val MAX_WIDTH_DP = 600
    }
}
