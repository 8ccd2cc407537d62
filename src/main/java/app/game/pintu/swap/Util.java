/*
 * Decodes a picture twice: once for its bounds only, then in full at a power-of-two sample size
 * chosen from those bounds, so large pictures never load at full size. One form takes a resource
 * id and the other a content Uri.
 */
package app.game.pintu.swap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Loads puzzle pictures, sampled down to about the size they are shown at.
 */
public class Util {

    public static Bitmap loadImage(Context context, int resId, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), resId, options);
        options.inSampleSize = sampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }

    /**
     * Null when the picture cannot be read.
     */
    public static Bitmap loadImage(Context context, Uri uri, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try {
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = sampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            // The first decode reads the stream to its end, so the Uri is opened again for the
            // second decode.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The largest power of two that keeps the picture at least width x height.
     */
    private static int sampleSize(BitmapFactory.Options options, int width, int height) {
        int size = 1;
        // A 4000 x 3000 picture for 800 x 600 gets 2, then 4 (1000 x 750 still fits), and stops
        // before 8 (500 is under 800).
        while (options.outWidth / (size * 2) >= width && options.outHeight / (size * 2) >= height) {
            size *= 2;
        }
        return size;
    }
}
