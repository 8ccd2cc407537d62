/*
 * Runs an extraction in three phases. onPreExecute shows the cancellable dialog. doInBackground
 * picks the rar or zip reader and walks its entries through output, which filters them and reports
 * each accepted name. onPostExecute or onCancelled then dismisses the dialog and tells the
 * listener. The target folder is fixed in the constructor from the Bundle.
 */
package app.tools.toolbox.zip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import app.ToolsApplication;
import app.lib.R;
import app.tools.toolbox.util.Const;
import app.tools.toolbox.util.ToolboxUtils;
import app.util.CommonToast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Extracts the named entries of a zip or rar (all of them when none are named; a named folder
 * brings what it holds) into a folder named after the archive under "extractpath", by default
 * appPref.extractPath. A progress dialog shows each entry, and its cancel stops the task. An entry
 * whose path leads out of that folder is skipped.
 */
public class ExtractTask extends AsyncTask<Void, String, Boolean> {

    @SuppressLint("StaticFieldLeak")
    private Context context;
    private String zipPath;
    /**
     * Null or empty means every entry; the constructor takes the list as given.
     */
    private ArrayList<String> entries;
    /**
     * The archive's name without extension, under the extract path: "photos.zip" under
     * "/sdcard/Extract" goes to "/sdcard/Extract/photos".
     */
    private File target;
    private IExtractListener listener;
    private MaterialDialog dialog;

    public ExtractTask(Context context, Bundle arg, IExtractListener listener) {
        this.context = context;
        this.listener = listener;
        zipPath = arg.getString(Const.KEY_PATH_ZIP);
        entries = arg.getStringArrayList(Const.KEY_ENTRIES_ZIP);
        String extractPath = arg.getString(Const.KEY_PATH_EXTRACT, ToolsApplication.appPref.extractPath);
        target = new File(extractPath, ToolboxUtils.fileName(new File(zipPath)));
    }

    /**
     * Names compare with slashes for backslashes, so rar and zip names match alike.
     */
    private boolean isWanted(String name) {
        if (entries == null || entries.isEmpty())
            return true;
        name = name.replace('\\', '/');
        for (String entry : entries) {
            String wanted = entry.replace('\\', '/');
            // The slash-ended prefix makes "docs" match "docs" and "docs/a.txt" but not
            // "docs2/a.txt".
            if (name.equals(wanted) || name.startsWith(wanted.endsWith("/") ? wanted : wanted + "/"))
                return true;
        }
        return false;
    }

    /**
     * Where the entry goes, or null when its path leads out of the target folder or is not wanted.
     */
    private File output(String name) throws IOException {
        File file = new File(target, name.replace('\\', '/'));
        // Canonical paths resolve "..", so "../x" falls outside; requiring the separator also
        // rejects a name that resolves to the target itself.
        if (!file.getCanonicalPath().startsWith(target.getCanonicalPath() + File.separator) || !isWanted(name))
            return null;
        // Called only for accepted entries, so the dialog shows what is actually written.
        publishProgress(name);
        return file;
    }

    private static OutputStream open(File file) throws IOException {
        // Parent folders are made first because an entry may come before its folder entry, or
        // without one.
        file.getParentFile().mkdirs();
        return new FileOutputStream(file);
    }

    private void extractZip() throws IOException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                // Cancellation is checked only between entries.
                if (isCancelled())
                    return;
                File file = output(entry.getName());
                if (file == null)
                    continue;
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                try (InputStream in = zip.getInputStream(entry); OutputStream out = open(file)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    // read returns -1 at the end; with a non-empty buffer it never returns 0.
                    while ((len = in.read(buffer)) > 0)
                        out.write(buffer, 0, len);
                }
            }
        }
    }

    private void extractRar() throws Exception {
        try (Archive archive = new Archive(new File(zipPath), null)) {
            for (FileHeader header : archive.getFileHeaders()) {
                if (isCancelled())
                    return;
                File file = output(header.getFileNameString());
                if (file == null)
                    continue;
                if (header.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                try (OutputStream out = open(file)) {
                    // The rar library writes the decoded entry into out; the try block closes it.
                    archive.extractFile(header, out);
                }
            }
        }
    }

    @Override
    protected void onPreExecute() {
        // The dialog is indeterminate and ignores outside touches; its cancel button calls
        // cancel(true), which also interrupts the background thread.
        dialog = new MaterialDialog.Builder(context)
                .title(R.string.extracting)
                .content(R.string.please_wait)
                .canceledOnTouchOutside(false)
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> cancel(true)).progress(true, 0)
                .build();
        dialog.show();
    }

    /**
     * The rar reader is used for names ending in ".rar", as the fragment decides.
     */
    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            if (zipPath.endsWith(".rar"))
                extractRar();
            else
                extractZip();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(String... name) {
        // Runs on the main thread, replacing the dialog text with the latest entry name.
        dialog.setContent(name[0]);
    }

    @Override
    protected void onPostExecute(Boolean done) {
        dialog.dismiss();
        // False means an exception, shown as a read error; the listener then gets onCancel, as
        // after a user cancel.
        if (!done)
            CommonToast.error(R.string.cant_read_file);
        if (listener != null) {
            if (done)
                listener.onSuccess();
            else
                listener.onCancel();
        }
    }

    @Override
    protected void onCancelled() {
        dialog.dismiss();
        if (listener != null)
            listener.onCancel();
    }

    public interface IExtractListener {

        void onSuccess();

        void onCancel();
    }
}
