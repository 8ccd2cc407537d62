/*
 * Deletes each listed path, recursively, on the AsyncTask background thread, and reports nothing
 * back when it ends.
 */
package app.tools.filemanager;

import android.content.Context;
import android.os.AsyncTask;

import app.tools.filemanager.file.BaseFile;

import java.io.File;
import java.util.ArrayList;

/**
 * Deletes the given files off the main thread, folders with everything in them.
 */
public class DeleteTask extends AsyncTask<Void, Void, Void> {

    private final ArrayList<BaseFile> files;

    public DeleteTask(Context context, ArrayList<BaseFile> files) {
        this.files = files;
    }

    /**
     * Children go first because File.delete only removes an empty folder; listFiles gives null for
     * a plain file, which ends the recursion there.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        file.delete();
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (File file : BaseFile.toFileArray(files))
            delete(file);
        return null;
    }
}
