/*
 * Runs from an activity's result handler; only the tree picker's request code with an OK result
 * and a uri changes anything.
 */
package app.tools.filemanager.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.ToolsApplication;
import app.tools.toolbox.util.Const;
import app.util.PrefUtil;

/**
 * Keeps the storage tree that the user grants in the picker FolderUtil opens.
 */
public class SAFUtils {

    /**
     * On a granted result of that picker, keeps read and write access to the tree and saves its
     * uri in appPref.safUri.
     */
    public static void saveSafUri(Intent data, int requestCode, int resultCode) {
        if (requestCode != Const.Request_SAF_Code || resultCode != Activity.RESULT_OK || data == null || data.getData() == null)
            return;
        Uri uri = data.getData();
        // A persisted grant survives restarts, so FileUtil can reopen the tree from the saved uri
        // later.
        ToolsApplication.getInstance().getContentResolver().takePersistableUriPermission(uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ToolsApplication.appPref.safUri = uri.toString();
        // Saved at once, so the uri is there on the next start.
        PrefUtil.savePref(ToolsApplication.appPref);
    }
}
