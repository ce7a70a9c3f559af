/*
 * Stand-in for the device camera (there is no camera under Robolectric). Not part of the app: it
 * makes preview frames as android.media.Image, in the format the app's camera reader asks for
 * (YUV_420_888), each with the barcode the caller holds in front of the lens. The ML Kit scanner
 * stand-in (stubs/com/google/mlkit/vision/barcode) reads that barcode back from the frame it is
 * handed. A caller hands the frame to the app's CameraFragment.Decoder, as the camera's image
 * reader does, e.g. fragment.getDecoders().get(0).onImageAvailable(CameraStandIn.frameShowing(code), 0).
 */
package com.renvinia.standin;

import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.media.Image;
import android.media.ImageReader;
import android.view.Surface;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class CameraStandIn {
    public static final int FRAME_WIDTH = 1280;
    public static final int FRAME_HEIGHT = 720;

    /** What each frame shows; the frame is the key, so a closed and dropped frame is forgotten. */
    private static final Map<Image, String> SHOWN = Collections.synchronizedMap(new WeakHashMap<>());

    private CameraStandIn() {}

    /** One preview frame with {@code barcode} in view; null means nothing readable is in view. */
    public static Image frameShowing(String barcode) {
        ImageReader reader = ImageReader.newInstance(FRAME_WIDTH, FRAME_HEIGHT, ImageFormat.YUV_420_888, 1);
        Surface surface = reader.getSurface();
        Canvas canvas = surface.lockCanvas(null);
        surface.unlockCanvasAndPost(canvas);
        Image image = reader.acquireLatestImage();
        SHOWN.put(image, barcode);
        return image;
    }

    /** The barcode in view when {@code image} was taken, or null. */
    public static String barcodeIn(Image image) {
        return image == null ? null : SHOWN.get(image);
    }
}
