/*
 * Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common), only what the app calls:
 * fromMediaImage(image, rotation). It holds the camera frame for the barcode-scanner stand-in.
 */
package com.google.mlkit.vision.common;

import android.media.Image;

public class InputImage {
    private final Image mediaImage;
    private final int rotationDegrees;

    private InputImage(Image mediaImage, int rotationDegrees) {
        this.mediaImage = mediaImage;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        if (image == null) throw new IllegalArgumentException("image is null");
        return new InputImage(image, rotationDegrees);
    }

    public Image getMediaImage() { return mediaImage; }

    public int getRotationDegrees() { return rotationDegrees; }

    public int getWidth() { return mediaImage.getWidth(); }

    public int getHeight() { return mediaImage.getHeight(); }
}
