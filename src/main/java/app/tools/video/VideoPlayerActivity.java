/*
 * Plays one video in a VideoView, with the platform MediaController for playback controls, and
 * starts it as soon as the activity is created. The source is the videoPath of a VideoBean extra
 * under Const.PARAM_INTENT when that extra is present. Otherwise it is the URL string passed under
 * Intent_Url.
 */
package app.tools.video;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import app.tools.Const;
import app.tools.video.ui.VideoBean;
import app.zip.viewer.R;

public class VideoPlayerActivity extends AppCompatActivity {
    public static final String Intent_Url = "url";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The list and search screens pass a VideoBean; the play dialog passes a URL.
        VideoBean videoBean = (VideoBean) getIntent().getSerializableExtra(Const.PARAM_INTENT);
        if (videoBean != null)
            videoView.setVideoPath(videoBean.videoPath);
        else
            videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(Intent_Url)));
        videoView.start();
    }
}
