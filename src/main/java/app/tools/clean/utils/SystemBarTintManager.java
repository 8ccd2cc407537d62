/*
 * Gives the library's status and navigation bar tint manager an app-local name; the constructor
 * passes the activity straight through.
 */
package app.tools.clean.utils;

import android.app.Activity;

/**
 * Colors views placed under the translucent status and navigation bars (API 19 and above).
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

    public SystemBarTintManager(Activity activity) {
        super(activity);
    }
}
