package com.renvinia.android.add

import android.graphics.Rect

/**
 * A barcode result from ML Kit library.
 * @property barcode The numerical barcode.
 * @property boundingBox The boundingbox of where the barcode resides.
 */
data class MlKitBarcodeResult(
   val barcode: String,
   val boundingBox: Rect?
)
