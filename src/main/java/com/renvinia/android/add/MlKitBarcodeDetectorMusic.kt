/*
 * Scans camera frames with ML Kit for EAN and UPC barcodes and passes each decoded value to a
 * listener on the main thread. A mutex admits one frame at a time, and frames offered while a scan
 * is running are refused. An accepted frame is scanned on the IO dispatcher in the activity's
 * lifecycle scope.
 */
package com.renvinia.android.add

import android.media.Image
import android.util.Log

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope

import com.renvinia.android.camera2.CameraFragment
import com.google.mlkit.vision.barcode.BarcodeScanner
import com.google.mlkit.vision.barcode.BarcodeScannerOptions
import com.google.mlkit.vision.barcode.BarcodeScanning
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.common.InputImage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

class MlKitBarcodeDetectorMusic(
   val activity: FragmentActivity,
) : CameraFragment.Decoder {

   /**
    * Only the four EAN and UPC formats are decoded, so other symbologies are never reported.
    */
   private val scanner: BarcodeScanner = BarcodeScanning.getClient(
      BarcodeScannerOptions.Builder()
         .setBarcodeFormats(
            Barcode.FORMAT_EAN_13,
            Barcode.FORMAT_EAN_8,
            Barcode.FORMAT_UPC_A,
            Barcode.FORMAT_UPC_E
         )
         .build()
   )

   private val jobMutex = Mutex()

   override fun onImageAvailable(image: Image, rotationCompensation: Int): Boolean {
      if (jobMutex.tryLock() == false) {
         // Means we only process a new image when the previous one was done processing already, either barcode was found or nothing was found.
         return false
      }

      // Once the lock is taken, this coroutine owns the image, and its finally block closes the
      // image and releases the lock whether the scan finds codes, finds nothing or throws.
      activity.lifecycleScope.launch(Dispatchers.IO) {
         try {
            val inputImage = InputImage.fromMediaImage(image, rotationCompensation)
            val barcodes = scanner.process(inputImage).await()

            for (barcode in barcodes) {
               barcode.rawValue?.let {
                  withContext(Dispatchers.Main) {
                     // This is called once for each barcode that has a raw value, so one frame can
                     // produce several callbacks, and a null listener drops them.
                     listener?.didFindBarcode(MlKitBarcodeResult(it, barcode.boundingBox))
                  }
               }
            }
         } catch (e: Exception) {
            Log.e("MlkitBC", "Barcode scanning failed", e)
         } finally {
            image.close()
            jobMutex.unlock()
         }
      }

      // True means the image was taken; on false this method neither scans nor closes it.
      return true
   }

   var listener: Listener? = null

   interface Listener {
      fun didFindBarcode(barcode: MlKitBarcodeResult)
   }
}
