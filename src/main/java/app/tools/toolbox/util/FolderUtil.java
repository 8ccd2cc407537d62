/*
 * Decides whether the app may write into a folder before a write operation, and on an external SD
 * card without access asks the user for a Storage Access Framework grant. checkFolder sorts a
 * folder into one of three codes by API level and storage location. fileWritable and the two
 * folderWritable overloads turn those codes into a boolean and show a not_allowed toast on
 * NOT_EXIST. On CAN_CREATE_FILES a dialog is already open whose OK button launches the tree
 * picker, so the caller gets false now and any grant arrives later in the activity's result
 * callback.
 */
package app.tools.toolbox.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import app.lib.R;
import app.tools.filemanager.util.FileUtil;
import app.util.CommonToast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;

public class FolderUtil {

    /**
     * Returned both for a card folder that is missing or not a directory and for a normal folder
     * whose DummyFile probe fails; callers show not_allowed in both cases.
     */
    public final static int NOT_EXIST = 0;

    /**
     * Returned for any folder judged writable; on KitKat every card folder gets it without a
     * probe.
     */
    public final static int WRITABLE_OR_ON_SDCARD = 1;

    /**
     * Means a permission dialog has just been shown. All three callers answer false without a
     * toast, so the user must retry after granting.
     */
    public final static int CAN_CREATE_FILES = 2;
    /**
     * The child name passed to FileUtil.isWritable as the writability test for the folder itself.
     */
    private final static String DUMMY_FILE = "DummyFile";


    // On Lollipop and later, an external SD card folder without write access triggers a SAF permission request.
    public static int checkFolder(File file, final Activity context) {
        // The tree picker exists from Lollipop (API 21) on, so only there can a card folder
        // without access lead to a grant request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (FileUtil.isOnExtSdCard(file, context)) {
                // Checked before writability, so a missing folder yields NOT_EXIST and never opens
                // a dialog.
                if (!file.exists() || !file.isDirectory()) {
                    return NOT_EXIST;
                }
                if (FileUtil.isWritableNormalOrSaf(file, context)) {
                    return WRITABLE_OR_ON_SDCARD;
                }
                // Shows the dialog and returns at once, without waiting for the user's choice.
                requestSdCardPermission(context, file.getPath());
                return CAN_CREATE_FILES;
            }
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            // KitKat (API 19) reports card folders as writable without testing them.
            if (FileUtil.isOnExtSdCard(file, context)) {
                return WRITABLE_OR_ON_SDCARD;
            }
        }

        // Reached by every folder not on the external card, and by card folders below API 19.
        if (FileUtil.isWritable(new File(file, DUMMY_FILE))) {
            return WRITABLE_OR_ON_SDCARD;
        } else {
            return NOT_EXIST;
        }
    }

    /**
     * Judges the file by its parent folder, so for "/a/b.txt" checkFolder sees "/a".
     */
    public  static  boolean  fileWritable (String filePath,Activity context){
        File file = new File(filePath);
        int checkResult = checkFolder(file.getParentFile(),context);
        if (checkResult == NOT_EXIST){
            CommonToast.error(R.string.not_allowed);
            return false;
        }else if (checkResult==WRITABLE_OR_ON_SDCARD){
            return true;
        }
        // Only CAN_CREATE_FILES reaches this line.
        return false;
    }
    public static boolean folderWritable(String folderPath,Activity context) {
        // Virtual listings for recent, pdf, video, document and apk count as writable without
        // touching storage.
        if (folderPath.equals(Const.Path_Apk) || folderPath.equals(Const.Path_Pdf) || folderPath.equals(Const.Path_Video) || folderPath.equals(Const.Path_Document) || folderPath.equals(Const.Path_Recent)){
            return true;
        }
        File file = new File(folderPath);
        int checkResult = checkFolder(file,context);
        if (checkResult == NOT_EXIST){
            CommonToast.error(R.string.not_allowed);
            return false;
        }else if (checkResult==WRITABLE_OR_ON_SDCARD){
            return true;
        }
        return false;
    }

    public static void requestSdCardPermission(final Activity context,String rootPath) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(R.string.write_permission);
        // The folder path sits between the two tip strings, with a space before the second one.
        builder.content(context.getResources().getString(R.string.write_permission_tip) + rootPath + " " +
                context.getResources().getString(R.string.write_permission_tip1));
        builder.positiveText(R.string.ok);
        // Only the positive button has a handler, so dismissing the dialog leaves no grant.
        builder.onPositive((dialog, which) -> triggerStorageAccessFramework(context));
        builder.build().show();
    }


    private static void triggerStorageAccessFramework(final Activity context) {
        // This matches ACTION_OPEN_DOCUMENT_TREE, added in API 21; below that level the OK click
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
            context.startActivityForResult(intent, Const.Request_SAF_Code);
        }
    }

    /**
     * For a virtual root, path is an item inside it; for a real root, path is ignored and rootPath
     * itself is checked.
     */
    public static boolean folderWritable(String rootPath, String path, Activity context) {
        if (rootPath.equals(Const.Path_Apk) || rootPath.equals(Const.Path_Pdf) || rootPath.equals(Const.Path_Video) || rootPath.equals(Const.Path_Document) || rootPath.equals(Const.Path_Recent)){
            // A virtual listing mixes files from many folders, so the item's own parent folder
            // decides, through fileWritable.
            return fileWritable(path,context);
        }
        File file = new File(rootPath);
        int checkResult = checkFolder(file,context);
        if (checkResult == NOT_EXIST){
            CommonToast.error(R.string.not_allowed);
            return false;
        }else if (checkResult==WRITABLE_OR_ON_SDCARD){
            return true;
        }
        return false;
    }
}
