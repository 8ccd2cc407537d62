/*
 * Builds the list of storage roots found by SdCardUtil. Each row shows a root's path, used space
 * and free space, and a tap opens that root in FileManagerActivity.
 */
package app.tools.clean;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.tools.filemanager.FileManagerActivity;
import app.tools.filemanager.util.SdCardUtil;
import app.util.FormatUtils;
import app.zip.viewer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The home tab: the storage roots with their used and free space. Tapping one browses it.
 */
public class StorageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The rows are built in the same order as roots, so a list position indexes straight back
        // into this list.
        final ArrayList<String> roots = SdCardUtil.getStorageDirectories(getActivity());
        ArrayList<String> rows = new ArrayList<>();
        for (String root : roots) {
            File file = new File(root);
            // Used space is derived as total minus free, from a single free reading. For a path
            // that doesn't exist, java.io.File reports 0 for both, so both figures show as zero.
            long free = file.getFreeSpace();
            rows.add(root + "\n" + getString(R.string.used_space) + ": "
                    + FormatUtils.formatStorage(file.getTotalSpace() - free) + "   "
                    + getString(R.string.free_space) + ": " + FormatUtils.formatStorage(free));
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) ->
                FileManagerActivity.start(getActivity(), roots.get(position)));
        return list;
    }
}
