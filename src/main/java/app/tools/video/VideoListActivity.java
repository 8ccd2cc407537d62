/*
 * Lists the videos of a single folder received in the intent as a FolderBean, and plays any video
 * that is tapped. onCreate gives the folder's videos to VideoAdapter and uses the folder name as
 * the toolbar title. It then calls initInfo, which reads the adapter's data, so the data has to be
 * set before that call. A tapped bean goes to VideoPlayerActivity under Const.PARAM_INTENT.
 */
package app.tools.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import app.audio.base.BaseActivity;
import app.tools.Const;
import app.tools.DensityUtil;
import app.tools.toolbox.util.ToolboxUtils;
import app.tools.video.ui.FolderBean;
import app.tools.video.ui.RecyclerViewItemDecoration;
import app.tools.video.ui.VideoAdapter;
import app.tools.video.ui.VideoBean;
import app.util.FormatUtils;
import app.zip.viewer.R;

public class VideoListActivity extends BaseActivity {
    public static final String Intent_FolderBean = "videoFolder";
    private VideoAdapter mAdapter;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list);
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        }
        ToolboxUtils.colorBar(this, findViewById(R.id.root));

        RecyclerView recyclerView =  findViewById(app.lib.R.id.list);
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(this)
                .thickness(DensityUtil.dip2px(this, 8))
                .lastLineVisible(true)
                .create());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new VideoAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // The videos arrive with the intent, so this screen neither rescans nor reads the cache.
        FolderBean folderBean = getIntent().getParcelableExtra(Intent_FolderBean);
        mAdapter.setNewData(folderBean.videos);
        if(getSupportActionBar()!=null){
            getSupportActionBar().setTitle(folderBean.name);
        }

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            VideoBean videoBean =(VideoBean) adapter.getItem(position);
            Log.d("video", "click video:"+videoBean.videoPath);
            Intent intent = new Intent(VideoListActivity.this, VideoPlayerActivity.class);
            intent.putExtra(Const.PARAM_INTENT, videoBean);
            startActivity(intent);
        });
 initInfo();
    }



    @SuppressLint("SetTextI18n")
    public void initInfo() {
        TextView videosInfo = findViewById(R.id.videos_info);

        long videosSize = 0;
        for (VideoBean videoBean : mAdapter.getData()) {
            videosSize += videoBean.size;

        }
        String countLabel = getString(mAdapter.getItemCount() > 1 ? app.lib.R.string.videos : app.lib.R.string.video);
        videosInfo.setText(mAdapter.getItemCount() + " " + countLabel + "   " + FormatUtils.formatStorage(videosSize));


    }

}
