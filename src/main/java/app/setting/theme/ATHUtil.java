/*
 * Reads a colour attribute from a context's current theme.
 */
package app.setting.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.AttrRes;

public class ATHUtil {

    /**
     * The color the context's theme gives the attribute, or 0 when it gives none.
     */
    public static int resolveColor(Context context, @AttrRes int attr) {
        // The one-entry array makes index 0 of the result the requested attribute.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, 0);
        } finally {
            // The TypedArray is recycled in finally, so it is released even if getColor throws.
            a.recycle();
        }
    }
}
