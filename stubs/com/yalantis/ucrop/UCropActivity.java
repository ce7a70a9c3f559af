/*
 * Stand-in for uCrop's crop screen (see UCrop.java): no crop frame to drag; it cuts the largest
 * centred area of the requested aspect ratio (the whole image when none is given) from the input
 * file, writes it to the output file in the requested format and quality, and returns RESULT_OK
 * with the output Uri (RESULT_CANCELED when the input can't be read or the output written).
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        boolean ok = input != null && output != null && crop(input, output,
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f),
                intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f),
                intent.getStringExtra(UCrop.Options.EXTRA_COMPRESSION_FORMAT_NAME),
                intent.getIntExtra(UCrop.Options.EXTRA_COMPRESSION_QUALITY, 90));
        if (ok) {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    static boolean crop(Uri input, Uri output, float ratioX, float ratioY, String formatName, int quality) {
        Bitmap source = BitmapFactory.decodeFile(input.getPath());
        if (source == null) {
            return false;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        if (ratioX > 0 && ratioY > 0) {
            float ratio = ratioX / ratioY;
            if ((float) width / height > ratio) {
                width = Math.max(1, Math.round(height * ratio));
            } else {
                height = Math.max(1, Math.round(width / ratio));
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Bitmap.CompressFormat format = formatName != null ? Bitmap.CompressFormat.valueOf(formatName) : Bitmap.CompressFormat.JPEG;
        try (OutputStream out = new FileOutputStream(output.getPath())) {
            return cropped.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
