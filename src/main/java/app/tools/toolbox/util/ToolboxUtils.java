/*
 * Holds static helpers for bar colours, fragment swaps, storage paths and name and date
 * formatting. None of them keeps state, and colorBar needs the action bar already set.
 */
package app.tools.toolbox.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import app.ToolsApplication;
import app.tools.BaseAppActivity;
import app.zip.viewer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ToolboxUtils {

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }

    /**
     * Gives the screen's bars the primary color. root fits the system windows, so the toolbar in
     * it starts below the translucent status bar. Call after setSupportActionBar.
     */
    public static void colorBar(BaseAppActivity activity, View root) {
        // Fitting system windows pads root by the status bar height, so content is not drawn under
        // the translucent bar.
        root.setFitsSystemWindows(true);
        updateBarColor(activity, new ColorDrawable(ToolsApplication.appPref.primaryColor));
    }

    /**
     * Colors the action bar with the drawable and the status bar with its color.
     */
    public static void updateBarColor(BaseAppActivity activity, ColorDrawable drawable) {
        // Throws when the activity has no action bar yet.
        activity.getSupportActionBar().setBackgroundDrawable(drawable);
        activity.setStatusBarColor(drawable.getColor());
    }

    public static void addFragment(FragmentManager manager, Fragment fragment, Bundle arg) {
        // Arguments go in before the transaction, so the fragment sees them when it is created.
        fragment.setArguments(arg);
        addFragment(manager, fragment);
    }

    /**
     * Puts the fragment into the layout's fragment_container, replacing what was there.
     */
    public static void addFragment(FragmentManager manager, Fragment fragment) {
        // commit runs later, and throws if the activity has already saved its state.
        manager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Folder for files taken out of archives to be opened, ending in a slash.
     */
    public static String cachePath() {
        return ToolsApplication.getInstance().getExternalCacheDir().getPath() + "/";
    }

    /**
     * The public Download folder, without a trailing slash.
     */
    public static String downloadPath() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
    }

    /**
     * The file's name without its extension, e.g. "photos.zip" gives "photos".
     */
    public static String fileName(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a leading-dot name whole, so ".nomedia" stays ".nomedia"; a name with no
        // dot also stays whole.
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * The time as "MMM dd, yy", or "MMM dd" when it falls in the year whose last two digits are
     * given, e.g. the current one.
     */
    public static String getDate(long time, String year) {
        String date = new SimpleDateFormat("MMM dd, yy", Locale.getDefault()).format(time);
        // For a date in the given year, the comma, the space and the two digits are cut, 4
        // characters in all; other years keep them.
        return date.endsWith(", " + year) ? date.substring(0, date.length() - year.length() - 2) : date;
    }

    /**
     * Stops the animations running on the list's rows.
     */
    public static void stopAnim(RecyclerView list) {
        // Only the rows attached now are touched; recycled views off screen are not.
        for (int i = 0; i < list.getChildCount(); i++)
            list.getChildAt(i).clearAnimation();
    }
}
