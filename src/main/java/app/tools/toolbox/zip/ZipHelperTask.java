/*
 * Reads a zip level in the background and hands it to the fragment on the main thread. params[0]
 * is a URI string; only its path is used to open the ZipFile, which the try block closes. Each
 * entry under the level's prefix is either kept or cut back to its first folder below the prefix.
 * A name list drops repeats, so rows keep the order in which their names first appear.
 */
package app.tools.toolbox.zip;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Lists one level of a zip off the main thread and hands it to the fragment. The level holds the
 * entries right under dir (null or "" for the root) and the folders of deeper entries, made up as
 * folder entries when the archive has none of its own; below the root the ".." row comes first.
 */
public class ZipHelperTask extends AsyncTask<String, Void, ArrayList<ZipItem>> {

    private final ZipViewerFragment fragment;
    private final String dir;

    public ZipHelperTask(ZipViewerFragment fragment, String dir) {
        this.fragment = fragment;
        this.dir = dir;
    }

    @Override
    protected ArrayList<ZipItem> doInBackground(String... params) {
        ArrayList<ZipItem> items = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();
        // For dir "a" the prefix is "a/"; the root's empty prefix matches every name.
        String prefix = dir == null || dir.isEmpty() ? "" : dir + "/";
        if (!prefix.isEmpty())
            items.add(new ZipItem(null));
        try (ZipFile zip = new ZipFile(Uri.parse(params[0]).getPath())) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                String name = entry.getName();
                // Drops entries outside the level and the level's own folder entry, such as "a/"
                // itself for dir "a".
                if (!name.startsWith(prefix) || name.equals(prefix))
                    continue;
                // The search starts after the prefix, so only a slash inside the level's own part
                // of the name counts.
                int slash = name.indexOf('/', prefix.length());
                // Worked: with prefix "a/", "a/b/c.txt" has its slash at 3, before the end, so it
                // becomes a new entry "a/b/" carrying the file's time. "a/b/" ends in its only
                // slash and is kept as is, and "a/x.txt" has none. A made-up entry has no size
                // set, so getSize gives -1.
                if (slash >= 0 && slash < name.length() - 1) {
                    long time = entry.getTime();
                    name = name.substring(0, slash + 1);
                    entry = new ZipEntry(name);
                    entry.setTime(time);
                }
                // contains is a linear search, so the cost grows with the square of the number of
                // rows.
                if (!names.contains(name)) {
                    names.add(name);
                    items.add(new ZipItem(entry));
                }
            }
        } catch (IOException e) {
            // On error the rows read so far are returned, with ".." still first below the root.
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The level's rows are also the fragment's elements, which its extract action reads by row.
     */
    @Override
    protected void onPostExecute(ArrayList<ZipItem> items) {
        fragment.elements = items;
        fragment.setData(items, dir);
    }
}
