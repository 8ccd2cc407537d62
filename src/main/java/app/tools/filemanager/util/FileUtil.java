/*
 * Decides how to write a file and how to open one. Removable storage is recognised from the app's
 * external files folders. When a direct write fails there, getDocumentFile walks the user-granted
 * tree from appPref.safUri, creating folders as it goes, and getOutputStream writes through the
 * content resolver. isArchive sends zips and rars to ZipViewerActivity; other files go out through
 * a FileProvider uri.
 */
package app.tools.filemanager.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.provider.DocumentFile;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.ToolsApplication;
import app.lib.R;
import app.tools.filemanager.file.BaseFile;
import app.tools.toolbox.zip.ZipViewerActivity;
import app.util.CommonToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class FileUtil {

    /**
     * The root of the removable storage that holds the path, or null when it is on none. The
     * app's files folder on each storage lies under that storage's "Android/data"; the first is
     * the primary one.
     */
    private static String getExtSdCardFolder(String path, Context context) {
        File[] dirs = ContextCompat.getExternalFilesDirs(context, null);
        // Index 0 is the primary storage, so the loop starts at 1; an unmounted volume gives null.
        for (int i = 1; i < dirs.length; i++) {
            if (dirs[i] == null || !dirs[i].getPath().contains("/Android/data/"))
                continue;
            // Cuts at the marker: "/storage/card/Android/data/pkg/files" gives root
            // "/storage/card".
            String root = dirs[i].getPath().substring(0, dirs[i].getPath().indexOf("/Android/data/"));
            // The slash check keeps "/storage/card2" from matching root "/storage/card".
            if (path.equals(root) || path.startsWith(root + "/"))
                return root;
        }
        return null;
    }

    public static boolean isOnExtSdCard(File file, Context context) {
        try {
            // The canonical form resolves links and "..", so the prefix test compares real
            // locations.
            return getExtSdCardFolder(file.getCanonicalPath(), context) != null;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Tries to open the file for appending. A file that this try makes is deleted again.
     */
    public static boolean isWritable(File file) {
        boolean existed = file.exists();
        try {
            // Append mode leaves existing content intact and creates a missing file, which is why
            // a file made here is removed afterwards.
            new FileOutputStream(file, true).close();
        } catch (IOException e) {
            return false;
        }
        boolean writable = file.canWrite();
        if (!existed)
            file.delete();
        return writable;
    }

    /**
     * Whether files can be made in the folder, directly or through the storage tree the user
     * granted (appPref.safUri).
     */
    public static boolean isWritableNormalOrSaf(File folder, Context context) {
        // Probes with a child named DummyFile, which isWritable removes again if it had to create
        // it.
        if (isWritable(new File(folder, "DummyFile")))
            return true;
        DocumentFile document = getDocumentFile(folder, true, context);
        return document != null && document.canWrite();
    }

    /**
     * The file's document in the granted tree of its removable storage, made with its folders
     * when missing. Null when the file is on no removable storage or no tree is granted.
     */
    private static DocumentFile getDocumentFile(File file, boolean isDirectory, Context context) {
        String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
        String root = getExtSdCardFolder(path, context);
        if (root == null || TextUtils.isEmpty(ToolsApplication.appPref.safUri))
            return null;
        DocumentFile document = DocumentFile.fromTreeUri(context, Uri.parse(ToolsApplication.appPref.safUri));
        // With root "/storage/card" and path "/storage/card/a/b.txt" the parts are "", "a" and
        // "b.txt"; the empty leading part is skipped.
        String[] parts = path.substring(root.length()).split("/");
        for (int i = 0; i < parts.length && document != null; i++) {
            if (parts[i].isEmpty())
                continue;
            DocumentFile next = document.findFile(parts[i]);
            if (next == null) {
                // Missing parts before the last are always made as folders; the last becomes a
                // folder or a binary file, as isDirectory says. A failed create gives null and
                // ends the walk with null.
                next = i < parts.length - 1 || isDirectory ? document.createDirectory(parts[i])
                        : document.createFile("application/octet-stream", parts[i]);
            }
            document = next;
        }
        return document;
    }

    /**
     * All bytes of the files, counting what the folders hold.
     */
    public static long getTotalBytes(ArrayList<BaseFile> files, Context context) {
        long total = 0;
        for (File file : BaseFile.toFileArray(files))
            total += getBytes(file);
        return total;
    }

    private static long getBytes(File file) {
        // Plain files, and folders that cannot be listed, count by their length; an empty folder
        // counts 0.
        File[] children = file.listFiles();
        if (children == null)
            return file.length();
        long total = 0;
        for (File child : children)
            total += getBytes(child);
        return total;
    }

    /**
     * A stream that writes the file: directly, or, on a removable storage the app cannot write,
     * through the granted tree.
     */
    public static OutputStream getOutputStream(File target, Context context, long size) throws IOException {
        // A direct stream is used whenever the file is writable or lies off removable storage;
        // only the remaining case goes through the tree.
        if (isWritable(target) || !isOnExtSdCard(target, context))
            return new FileOutputStream(target);
        DocumentFile document = getDocumentFile(target, false, context);
        if (document == null)
            throw new FileNotFoundException(target.getPath());
        return context.getContentResolver().openOutputStream(document.getUri());
    }

    /**
     * Whether the zip viewer reads the file: a zip or a rar archive.
     */
    public static boolean isArchive(String path) {
        String name = path.toLowerCase();
        return name.endsWith(".zip") || name.endsWith(".rar");
    }

    /**
     * An archive opens in ZipViewerActivity, any other file in the app the system picks for its
     * type.
     */
    public static void openFile(File file, Context context) {
        if (isArchive(file.getPath())) {
            ZipViewerActivity.start(context, Uri.fromFile(file).toString());
            return;
        }
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The uri comes from the FileProvider whose authority is the package name plus
        // ".fileprovider", and the read grant lets the chosen app open it.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file),
                type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            CommonToast.error(R.string.no_app_found);
        }
    }
}
