/*
 * Pairs a decoded cover with the palette made from it; SongGlideRequest's transcoder builds it and
 * BitmapPaletteTarget reads the bitmap.
 */
package app.audio.glide.palette;

import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;

/**
 * A loaded cover with the palette made from it.
 */
public class BitmapPaletteWrapper {
    private final Bitmap mBitmap;
    private final Palette mPalette;

    public BitmapPaletteWrapper(Bitmap bitmap, Palette palette) {
        mBitmap = bitmap;
        mPalette = palette;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public Palette getPalette() {
        return mPalette;
    }
}
