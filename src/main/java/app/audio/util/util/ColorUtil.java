/*
 * Picks one colour from a Palette by trying its swatches in a fixed order of preference.
 */
package app.audio.util.util;

import android.support.v7.graphics.Palette;

public class ColorUtil {

    /**
     * The palette's vibrant color, else its muted one, else its dominant one, else the fallback.
     */
    public static int getColor(Palette palette, int fallback) {
        // A swatch is null when the palette found no such colour, so a palette with none of the
        // three yields the fallback.
        if (palette.getVibrantSwatch() != null)
            return palette.getVibrantSwatch().getRgb();
        if (palette.getMutedSwatch() != null)
            return palette.getMutedSwatch().getRgb();
        if (palette.getDominantSwatch() != null)
            return palette.getDominantSwatch().getRgb();
        return fallback;
    }
}
