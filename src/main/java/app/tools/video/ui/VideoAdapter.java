/*
 * Fills item_video rows from a VideoBean: the name, a line with size and length, and a thumbnail
 * loaded by Glide.
 */
package app.tools.video.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.FormatUtils;
import app.zip.viewer.R;

import com.bumptech.glide.Glide;

/**
 * Rows of a video list: thumbnail, name, size and length.
 */
public class VideoAdapter extends BaseListAdapter<VideoBean> {
    private final Context context;

    public VideoAdapter(Context context) {
        super(R.layout.item_video);
        this.context = context;
    }

    @Override
    protected void convert(View row, VideoBean item) {
        ((TextView) row.findViewById(R.id.video_name)).setText(item.videoName);
        ((TextView) row.findViewById(R.id.video_info)).setText(FormatUtils.formatStorage(item.size)
                + "   " + FormatUtils.formatTime((int) (item.duration / 1000)));
        // Glide.with(context) ties the load to that context's lifecycle when the context is an
        // activity.
        Glide.with(context).load(item.imagePath).into((ImageView) row.findViewById(R.id.video_thumb));
    }
}
