/*
 * Loads a photo, turns it upright using its EXIF orientation, scales it and saves it as a JPEG at
 * a second path. setImage first reads only the image size to choose a decode sample size, then
 * decodes, rotates with rotate and scales. Each intermediate bitmap is recycled once it has been
 * replaced. The only false result is a failed decode; a failed scale or write still returns true.
 */
package com.renvinia.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveImage {

    @SuppressWarnings("unused")
    private static final String LOG = "SaveImage";

    /**
     * Returns a new bitmap and leaves bm untouched, so the caller must recycle the source itself.
     */
    public static Bitmap rotate(Bitmap bm, float degree){
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
                matrix, true);
    }

    public static boolean setImage(File photo, String photoPath, int widthScreen, int heightScreen) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Bounds-only decode: it fills outWidth and outHeight without allocating pixels.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(photo.getAbsolutePath(), opt);

        int imageWidth = opt.outWidth;
        int imageHeight = opt.outHeight;

        int orientation = -1;
        try {
            ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            // For 90 and 270 degrees the stored width and height are swapped, so the sample size
            // is chosen against the upright size.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                    orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                int temp = imageHeight;
                imageHeight = imageWidth;
                imageWidth = temp;
            }

        } catch (IOException e1) {
            e1.printStackTrace();
            // An unreadable EXIF block is treated as no rotation.
            orientation = ExifInterface.ORIENTATION_NORMAL;
        }

        int sampleSize = 1;
        // Grows the sample size while both dimensions divided by the next size still exceed the
        // screen. For a 4000x3000 image on a 1000x700 screen: 2 gives 2000x1500, which passes, so
        // it becomes 2; 3 gives 1333x1000, which passes, so it becomes 3; 4 gives 1000, which is
        // not above 1000, so it stays at 3.
        while ((float) imageWidth/(sampleSize+1.0)>widthScreen && (float) imageHeight/(sampleSize+1.0)>heightScreen) {
            sampleSize++;
        }

        opt = new BitmapFactory.Options();
        opt.inSampleSize = sampleSize;
        opt.inPurgeable = true;

        Bitmap bigPhoto = BitmapFactory.decodeFile(photo.getAbsolutePath(), opt);
        // The only case that returns false, when the file cannot be decoded as an image.
        if (bigPhoto == null) {
            return false;
            // TODO we need to show message to user that we could not load the image or something
        }

        // Rotate Bitmap
        if (orientation == ExifInterface.ORIENTATION_NORMAL) {
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
            Bitmap tempBitmap = rotate(bigPhoto, 90);
            bigPhoto.recycle();
            bigPhoto = tempBitmap;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
            Bitmap tempBitmap = rotate(bigPhoto, 180);
            bigPhoto.recycle();
            bigPhoto = tempBitmap;
        } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
            Bitmap tempBitmap = rotate(bigPhoto, 270);
            bigPhoto.recycle();
            bigPhoto = tempBitmap;
        }

        int bigPhotoWidth = bigPhoto.getWidth();
        int bigPhotoHeight = bigPhoto.getHeight();
        // Both ratios divide heightScreen, and the smaller is kept, so the longer side ends up
        // equal to heightScreen. For example, 1333x1000 with heightScreen 700 gives 0.525 and 0.7,
        // so the result is 700x525; a smaller image is scaled up.
        float wRatio = heightScreen/(float)bigPhotoWidth;
        float hRatio = heightScreen/(float)bigPhotoHeight;
        if (wRatio > hRatio) {
            wRatio = hRatio;
        }

        int smallPhotoWidth = (int) (bigPhotoWidth*wRatio);
        int smallPhotoHeight = (int) (bigPhotoHeight*wRatio);
        Bitmap smallPhoto = null;
        try {
            // createScaledBitmap throws IllegalArgumentException when a computed side truncates to
            // 0 or less; that exception is caught and leaves smallPhoto null.
            smallPhoto = Bitmap.createScaledBitmap(bigPhoto, smallPhotoWidth, smallPhotoHeight, true);
        } catch(IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (smallPhoto == null) {
            bigPhoto.recycle();
            // In this case nothing is written to photoPath, yet the result is still true.
            return true;
        }

        // Any existing file at photoPath is replaced.
        File smallPhotoFile = new File(photoPath);
        if (smallPhotoFile.exists()) {
            smallPhotoFile.delete();
        }

        FileOutputStream stream = null;
        try {
            smallPhotoFile.createNewFile();
            stream = new FileOutputStream(smallPhotoFile);
            // Saved as JPEG at quality 90; an IOException is only printed, and the method still
            // returns true.
            smallPhoto.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }

        smallPhoto.recycle();
        bigPhoto.recycle();
        return true;
    }

}
