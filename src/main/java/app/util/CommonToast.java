/*
 * Static toast helpers that use the application instance from ToolsApplication as their context.
 * Like any Toast, they must be called on a thread with a Looper, normally the main one.
 */
package app.util;

import android.widget.Toast;

import app.ToolsApplication;

/**
 * Toasts shown through the application context, so no activity is needed.
 */
public class CommonToast {

    public static void info(int resId) {
        Toast.makeText(ToolsApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void info(String text) {
        Toast.makeText(ToolsApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void error(int resId) {
        // Errors stay up for LENGTH_LONG, info for LENGTH_SHORT.
        Toast.makeText(ToolsApplication.getInstance(), resId, Toast.LENGTH_LONG).show();
    }
}
