/*
 * Binds FolderBean rows into item_video_folder: the folder's name and a count followed by a
 * singular or plural word.
 */
package app.tools.video.ui;

import android.view.View;
import android.widget.TextView;

import app.zip.viewer.R;

/**
 * Rows of the folder screen: the folder's name and how many videos it holds.
 */
public class FolderAdapter extends BaseListAdapter<FolderBean> {

    public FolderAdapter() {
        super(R.layout.item_video_folder);
    }

    @Override
    protected void convert(View row, FolderBean item) {
        ((TextView) row.findViewById(R.id.folder_name)).setText(item.name);
        // Only counts above 1 take R.string.videos; 0 and 1 take R.string.video.
        int count = item.videos.size();
        ((TextView) row.findViewById(R.id.folder_info)).setText(count + " "
                + row.getContext().getString(count > 1 ? R.string.videos : R.string.video));
    }
}
