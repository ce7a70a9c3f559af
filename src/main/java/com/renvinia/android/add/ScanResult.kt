package com.renvinia.android.add

/**
 * This encapsulates the result of a barcode scan.
 */
data class ScanResult(
        /** The contents of the barcode. */
        val text: String,
        val extension: String?)
