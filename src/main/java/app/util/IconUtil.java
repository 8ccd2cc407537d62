/*
 * Builds icon drawables with the Iconics library and renders drawables into bitmaps.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public class IconUtil {

    /**
     * A 24 dp font icon in the given color.
     */
    public static IconicsDrawable icon(Context context, IIcon icon, int color) {
        // The icon is 24 dp square, in the given color.
        return new IconicsDrawable(context, icon).color(color).sizeDp(24);
    }

    /**
     * Draws the drawable at its intrinsic size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The drawable must report a positive intrinsic width and height. createBitmap rejects
        // zero or negative sizes, such as the -1 of a plain color drawable.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds matching the canvas make the drawable fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
}
