/*
 * Stand-in for ML Kit's Barcode (com.google.mlkit:barcode-scanning), only the members the app uses:
 * the format constants (same values as the library's) and the raw value and bounding box of a
 * barcode found by the scanner stand-in.
 */
package com.google.mlkit.vision.barcode.common;

import android.graphics.Rect;

public class Barcode {
    public static final int FORMAT_UNKNOWN = -1;
    public static final int FORMAT_ALL_FORMATS = 0;
    public static final int FORMAT_EAN_13 = 32;
    public static final int FORMAT_EAN_8 = 64;
    public static final int FORMAT_UPC_A = 512;
    public static final int FORMAT_UPC_E = 1024;

    private final int format;
    private final String rawValue;
    private final Rect boundingBox;

    public Barcode(int format, String rawValue, Rect boundingBox) {
        this.format = format;
        this.rawValue = rawValue;
        this.boundingBox = boundingBox;
    }

    public int getFormat() { return format; }

    public String getRawValue() { return rawValue; }

    public Rect getBoundingBox() { return boundingBox; }
}
