/*
 * Camera scan screen for music that feeds frames to one ML Kit barcode detector and draws tracking
 * overlays over the preview. onCreate sets the candidate capture sizes and builds the detector
 * with its listener, so getDecoders must not run before onCreate. When the detector reports a
 * barcode, the listener forwards it to didScan and draws its box on the barcode overlay.
 */
package com.renvinia.android.add

import android.graphics.RectF
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import com.renvinia.android.AnalyticsHelper
import com.renvinia.android.camera2.BarcodeTrackingView
import com.renvinia.android.camera2.CameraFragment
import com.renvinia.android.camera2.OcrTrackingView

class BarcodeScanFragmentMusic : BarcodeScanFragment() {

    private lateinit var mlkitBarcodeDetector: MlKitBarcodeDetectorMusic
    private lateinit var ocrTrackingView: OcrTrackingView
    private lateinit var barcodeTrackingView: BarcodeTrackingView

    override fun getDecoders(): List<CameraFragment.Decoder> {
        return listOf(mlkitBarcodeDetector)
    }

    private val mlKitBarcodeDetectorListener = object : MlKitBarcodeDetectorMusic.Listener {
        override fun didFindBarcode(result: MlKitBarcodeResult) {
            // Each detection is passed on as a one-element list with no second value.
            didScan(mutableListOf(ScanResult(result.barcode, null)))
            AnalyticsHelper.logEvent("scanned_barcode", null)

            val boundingBox = result.boundingBox
            if (boundingBox != null) {
                val rect = RectF(boundingBox)
                // The box arrives in camera output coordinates; it is mapped into view coordinates
                // and drawn only when that mapping yields a rect.
                val trackingRect = convertOutputRectToViewRect(rect)
                if (trackingRect != null) {
                    barcodeTrackingView.setTrackingRect(trackingRect)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Candidate capture sizes handed to the base camera fragment; both are 16:9.
        targetSizes = listOf(Size(1920, 1080), Size(1280, 720))

        mlkitBarcodeDetector = MlKitBarcodeDetectorMusic(requireActivity())
        mlkitBarcodeDetector.listener = mlKitBarcodeDetectorListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // OCR Tracking view
        ocrTrackingView = OcrTrackingView(view.context)

        val ocrRootFrameLayout = rootFrameLayout
        ocrTrackingView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        ocrRootFrameLayout.addView(ocrTrackingView)

        // Barcode Tracking view
        barcodeTrackingView = BarcodeTrackingView(view.context)

        val barcodeRootFrameLayout = rootFrameLayout
        barcodeTrackingView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Added after the OCR view, so it draws above it; both views fill the root frame.
        barcodeRootFrameLayout.addView(barcodeTrackingView)
    }
}
