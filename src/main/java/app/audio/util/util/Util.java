package app.audio.util.util;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Static helpers that change how a window treats the status bar; the TargetApi annotations only
 * quiet lint and add no check of the running version.
 */
public class Util {

    /**
     * Lets the content lay out under the status bar (API 21 and above).
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setAllowDrawUnderStatusBar(Window window) {
        // The two flags together let the content lay out as if the status bar were hidden while
        // the bar itself stays shown.
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Makes the status bar translucent (API 19 and above).
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void setStatusBarTranslucent(Window window) {
        // The flag is also the mask, so only the translucent-status bit changes and the window's
        // other flags stay as they were.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
