/*
 * Builds and shows a MaterialDialog that leads to this app's page in the system settings.
 */
package app.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import app.lib.R;

import com.afollestad.materialdialogs.MaterialDialog;

public class PermissionUtils {

    /**
     * Shown once the system no longer asks for the storage permission: it explains the need and
     * opens this app's settings page, where the permission can be granted.
     */
    public static void showStoragePermissionDialog(final Activity activity) {
        // The message joins write_permission_tip, the app name, a space and write_permission_tip1.
        // The positive button opens the settings with a "package" URI holding this app's package
        // name, which tells the details screen which app to show. The negative button only closes
        // the dialog.
        new MaterialDialog.Builder(activity)
                .title(R.string.write_permission)
                .content(activity.getString(R.string.write_permission_tip) + activity.getString(R.string.app_name)
                        + " " + activity.getString(R.string.write_permission_tip1))
                .positiveText(R.string.setting)
                .onPositive((dialog, which) -> activity.startActivity(new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .negativeText(R.string.cancel)
                .show();
    }
}
