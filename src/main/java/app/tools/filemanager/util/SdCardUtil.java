/*
 * Collects storage roots by stripping the app-specific tail from each external files folder.
 */
package app.tools.filemanager.util;

import android.content.Context;
import android.os.Environment;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's storage roots.
 */
public class SdCardUtil {

    /**
     * The primary external storage first, then the root of each other volume that holds this
     * app's files folder (such as a removable SD card), as paths without a trailing slash.
     */
    public static ArrayList<String> getStorageDirectories(Context context) {
        ArrayList<String> directories = new ArrayList<>();
        directories.add(Environment.getExternalStorageDirectory().getPath());
        for (File dir : ContextCompat.getExternalFilesDirs(context, null)) {
            if (dir == null)
                continue;
            int end = dir.getPath().indexOf("/Android/data/");
            // end > 0 needs the marker found past the start; a root already in the list is
            // skipped, which normally drops the primary storage's repeat.
            if (end > 0 && !directories.contains(dir.getPath().substring(0, end)))
                directories.add(dir.getPath().substring(0, end));
        }
        return directories;
    }
}
