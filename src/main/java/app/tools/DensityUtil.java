/*
 * Converts density-independent pixels to whole pixels for the current display.
 */
package app.tools;

import android.content.Context;

public class DensityUtil {

    /**
     * Density-independent pixels to pixels, rounded, e.g. 8 dp gives 24 px at density 3.
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 1.5 dp at density 1.5 gives 2.25, then 2.75, then 2.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
