/*
 * Scales a bitmap into a fresh ARGB_8888 bitmap drawn through a Canvas, with filtering for smooth
 * scaling. With a null source rectangle, the whole source fills the new size.
 */
package app.game.pintu.jigsaw.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtils {

    /**
     * A new width x height copy of the bitmap, even at the same size, so that recycling the copy
     * leaves the source alone.
     */
    public static Bitmap createNoRecycleScaleBitmap(Bitmap src, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(src, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
        return bitmap;
    }
}
