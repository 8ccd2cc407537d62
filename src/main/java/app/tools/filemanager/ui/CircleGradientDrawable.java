/*
 * Builds the check-mark backdrop once, in the constructor, from a colour, the theme and the
 * display metrics.
 */
package app.tools.filemanager.ui;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import app.setting.AppTheme;

/**
 * A circle filled with the colour, ringed 2 dp wide in the theme's background colour, behind a
 * row's check mark.
 */
public class CircleGradientDrawable extends GradientDrawable {

    public CircleGradientDrawable(int color, AppTheme theme, DisplayMetrics metrics) {
        setShape(OVAL);
        setColor(color);
        // Two dp become pixels by the screen density, e.g. 6 px at density 3; the Day theme rings
        // white, other themes dark grey.
        setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, metrics),
                theme.getSimpleTheme() == AppTheme.Day ? Color.WHITE : 0xff303030);
    }
}
