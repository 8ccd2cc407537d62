/*
 * Shows a toolbar with an up arrow, a list with 8 dp gaps and a search field. Each edit of the
 * field refilters the list through VideoDbUtils.search over the cached scan. A tapped row's
 * VideoBean is sent to VideoPlayerActivity as a Serializable extra under Const.PARAM_INTENT. The
 * list starts empty and is filled only by the first edit.
 */
package app.tools.video;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import app.audio.base.BaseActivity;
import app.tools.Const;
import app.tools.DensityUtil;
import app.tools.toolbox.util.ToolboxUtils;
import app.tools.video.ui.RecyclerViewItemDecoration;
import app.tools.video.ui.VideoAdapter;
import app.tools.video.ui.VideoBean;
import app.zip.viewer.R;

/**
 * Lists the cached videos whose names hold the typed text; tapping one plays it.
 */
public class VideoSearchActivity extends BaseActivity {
    private VideoAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_search);

        setSupportActionBar(findViewById(R.id.toolbar));
        if (getSupportActionBar() != null) {
            // setDisplayOptions with a single flag clears all the others, so the title is hidden
            // and only the up arrow shows.
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }
        ToolboxUtils.colorBar(this, findViewById(R.id.root));

        RecyclerView recyclerView = findViewById(R.id.list);
        // lastLineVisible adds the gap below the last row too; firstLineVisible stays false, so
        // there is no gap above the first row.
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(this)
                .thickness(DensityUtil.dip2px(this, 8))
                .lastLineVisible(true)
                .create());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        mAdapter = new VideoAdapter(this);
        recyclerView.setAdapter(mAdapter);
        // No empty view is set on this adapter, so only data rows are bound with a click handler.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra(Const.PARAM_INTENT, (VideoBean) adapter.getItem(position));
            startActivity(intent);
        });

        EditText searchText = findViewById(R.id.search_text);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Runs after every edit, clearing included, and the whole text, not just the change,
            // is used as the query.
            @Override
            public void afterTextChanged(Editable s) {
                // The cache stays null until the first scan has finished.
                if (VideoDbUtils.videoPref.videoBeans != null)
                    mAdapter.setNewData(VideoDbUtils.search(s.toString()));
            }
        });
    }
}
