/*
 * Lists a rar level in two steps: doInBackground filters the archive's headers on a worker thread,
 * then onPostExecute, on the main thread, stores the result in the fragment and shows it. The
 * opened Archive lives in the fragment and is shared by every task made for it. Only the first
 * task reads params[0], and later levels reuse the open archive.
 */
package app.tools.toolbox.zip;

import android.os.AsyncTask;

import com.github.junrar.Archive;
import com.github.junrar.exception.RarException;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Lists one level of a rar off the main thread and hands it to the fragment: the headers whose
 * folder, the name before the last backslash, is dir (null or "" for the root). The archive is
 * opened once and kept in the fragment's rarArchive.
 */
public class RarHelperTask extends AsyncTask<File, Void, ArrayList<FileHeader>> {

    private final ZipViewerFragment fragment;
    private final String dir;

    public RarHelperTask(ZipViewerFragment fragment, String dir) {
        this.fragment = fragment;
        this.dir = dir;
    }

    @Override
    protected ArrayList<FileHeader> doInBackground(File... params) {
        ArrayList<FileHeader> headers = new ArrayList<>();
        // A null dir becomes "", which is the folder of every name that has no backslash.
        String parent = dir == null ? "" : dir;
        try {
            if (fragment.rarArchive == null)
                fragment.rarArchive = new Archive(params[0], null);
            for (FileHeader header : fragment.rarArchive.getFileHeaders()) {
                String name = header.getFileNameString();
                int slash = name.lastIndexOf('\\');
                // Worked: for dir "d", the name d\a.txt has folder "d" and is kept, while
                // d\e\f.txt has folder "d\e" and is left out. No folder rows are made up here,
                // unlike ZipHelperTask, so a folder appears only when the archive has a header for
                // it.
                if ((slash < 0 ? "" : name.substring(0, slash)).equals(parent))
                    headers.add(header);
            }
        } catch (IOException | RarException e) {
            // Errors are printed, and the headers matched so far, possibly none, are still
            // returned and shown.
            e.printStackTrace();
        }
        return headers;
    }

    /**
     * The level's rows are also the fragment's elementsRar, which its extract action reads by row.
     */
    @Override
    protected void onPostExecute(ArrayList<FileHeader> headers) {
        fragment.elementsRar = headers;
        fragment.setRarData(headers, dir);
    }
}
