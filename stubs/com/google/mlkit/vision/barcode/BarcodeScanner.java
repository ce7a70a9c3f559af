/*
 * Stand-in for ML Kit's BarcodeScanner (the camera is the device: see
 * stubs/com/renvinia/standin/CameraStandIn). process() reads the barcode the stand-in camera had in
 * view when the frame was taken and reports it when its format is one the options ask for: 13
 * digits as EAN-13, 12 as UPC-A, 8 as EAN-8 (no check-digit test, so the stand-in cannot tell UPC-E
 * from EAN-8). The box is the whole frame. A frame with nothing readable gives an empty list.
 */
package com.google.mlkit.vision.barcode;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.renvinia.standin.CameraStandIn;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class BarcodeScanner implements Closeable {
    private final BarcodeScannerOptions options;

    BarcodeScanner(BarcodeScannerOptions options) {
        this.options = options;
    }

    public Task<List<Barcode>> process(InputImage image) {
        List<Barcode> found = new ArrayList<>();
        try {
            String value = CameraStandIn.barcodeIn(image.getMediaImage());
            if (value != null) {
                int format = formatOf(value);
                if (options.formats == Barcode.FORMAT_ALL_FORMATS
                        || (format != Barcode.FORMAT_UNKNOWN && (options.formats & format) != 0)) {
                    found.add(new Barcode(format, value, new Rect(0, 0, image.getWidth(), image.getHeight())));
                }
            }
        } catch (RuntimeException e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(found);
    }

    static int formatOf(String value) {
        if (!value.matches("[0-9]+")) return Barcode.FORMAT_UNKNOWN;
        switch (value.length()) {
            case 13: return Barcode.FORMAT_EAN_13;
            case 12: return Barcode.FORMAT_UPC_A;
            case 8: return Barcode.FORMAT_EAN_8;
            default: return Barcode.FORMAT_UNKNOWN;
        }
    }

    @Override
    public void close() {
    }
}
