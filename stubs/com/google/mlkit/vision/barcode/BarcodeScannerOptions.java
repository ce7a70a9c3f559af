/*
 * Stand-in for ML Kit's BarcodeScannerOptions: the set of formats the scanner reports.
 */
package com.google.mlkit.vision.barcode;

import com.google.mlkit.vision.barcode.common.Barcode;

/**
 * Keeps only the OR-ed format flags; unlike ML Kit's builder, this stub has no setExecutor.
 */
public class BarcodeScannerOptions {
    final int formats;

    private BarcodeScannerOptions(int formats) {
        this.formats = formats;
    }

    public static class Builder {
        private int formats = Barcode.FORMAT_ALL_FORMATS;

        public Builder setBarcodeFormats(int format, int... moreFormats) {
            formats = format;
            for (int f : moreFormats) formats |= f;
            return this;
        }

        public BarcodeScannerOptions build() {
            return new BarcodeScannerOptions(formats);
        }
    }
}
