/*
 * Color helpers working on packed ARGB ints through android.graphics.Color.
 */
package app.util;

import android.graphics.Color;

public class ColorUtil {

    /**
     * The same hue with its brightness lowered by a tenth, as used for status bars.
     */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Worked: a brightness (V) of 1.0 becomes 0.9, while hue, saturation and alpha are kept.
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /**
     * True when dark text reads better on the color, by its perceived brightness.
     */
    public static boolean isColorLight(int color) {
        // Worked: white gives darkness 0 and counts as light; pure red gives 1 - 0.299 = 0.701 and
        // does not.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color)
                + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }

    /**
     * The same color fully opaque, e.g. 0x80FF0000 gives 0xFFFF0000.
     */
    public static int stripAlpha(int color) {
        // ORing sets the alpha byte to 0xFF and leaves red, green and blue as they are.
        return color | 0xFF000000;
    }
}
