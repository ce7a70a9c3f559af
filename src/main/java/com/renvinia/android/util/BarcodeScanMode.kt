/*
 * Two barcode scan modes, each with a fixed integer id; SINGLE is the default.
 */
package com.renvinia.android.util

enum class BarcodeScanMode constructor(val id: Int) {
    QUEUE(0),
    SINGLE(1);

    companion object {
        val DEFAULT = SINGLE
    }
}
