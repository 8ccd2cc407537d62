/*
 * Shows the cached videos grouped by parent folder, and opens a folder's list when it is tapped.
 * Pull-to-refresh, the refresh menu item and a PermissionGrantedEvent all call loadFolders.
 * loadFolders starts a thread that claims VideoDbUtils.refreshing and runs listVideos. The
 * VideoLoadedEvent that listVideos posts makes setData regroup videoPref and update the spinner.
 * setData also runs once when the view is built, so it first shows what the previous scan cached.
 * The fragment is registered with EventBus from onCreate until onDestroy.
 */
package app.tools.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import app.event.PermissionGrantedEvent;
import app.lib.R;
import app.setting.SettingsActivity;
import app.tools.AppPref;
import app.tools.DensityUtil;
import app.tools.video.ui.BaseFragment;
import app.tools.video.ui.FolderAdapter;
import app.tools.video.ui.FolderBean;
import app.tools.video.ui.RecyclerViewItemDecoration;
import app.tools.video.ui.VideoBean;
import app.util.CommonToast;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoFolderFragment extends BaseFragment{
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private FolderAdapter folderAdapter;

    /**
     * Derives each folder path by cutting the name and one separator off the end of videoPath,
     * then groups beans by that exact string. For example, "/sd/Movies/a.mp4" with name "a.mp4"
     * gives "/sd/Movies". The storage root gets the external-storage label, and any other folder
     * is named by its last path segment. Folder order follows the HashMap, not the scan, and null
     * input gives null.
     */
    private ArrayList<FolderBean> groupByFolder(List<VideoBean> list) {
        if (list == null) return null;

        File storage = Environment.getExternalStorageDirectory();

        Map<String, FolderBean> foldersByPath = new HashMap<>();

        for (VideoBean entry : list) {
            // Relies on videoName being the last segment of videoPath, which is how both scans set
            // it.
            String path = entry.videoPath.substring(0, entry.videoPath.length() - entry.videoName.length() - 1);

            FolderBean folderBean = foldersByPath.get(path);
            if (folderBean == null) {
                folderBean = new FolderBean();
                foldersByPath.put(path, folderBean);
                folderBean.path = path;
                if (storage.getPath().equals(path)) {
                    folderBean.name = getString(R.string.external_storage);
                } else {

                    String[] split = folderBean.path.split("/");
                    folderBean.name = split[split.length - 1];

                }

            }

            folderBean.videos.add(entry);

        }

        return  new ArrayList<>(foldersByPath.values());
    }


    /**
     * The most recently started load thread, kept so that onDestroy can interrupt it.
     */
    private Thread mGetDataThread;

    /**
     * Each call starts a new thread. The refreshing check under the class lock makes a thread exit
     * without scanning while an earlier refresh is still running.
     */
    private void loadFolders() {
        mGetDataThread = new Thread() {
            public void run() {
                synchronized (VideoDbUtils.class) {
                    if (VideoDbUtils.refreshing) {
                        return;
                    }
                    VideoDbUtils.refreshing = true;
                }
                // The spinner is switched on from the UI thread. It goes off again when the loaded
                // event reaches setData, which by then reads refreshing as false.
                mActivity.runOnUiThread(() -> swipeRefreshLayout.setRefreshing(true));
                VideoDbUtils.listVideos(getActivity());
            }
        };

        mGetDataThread.start();
    }

    /**
     * Rebuilds the folder list from the cache and attaches the adapter to the RecyclerView only on
     * the first call. The spinner stays on while no folders are listed and a scan is loading.
     * Otherwise it follows VideoDbUtils.refreshing.
     */
    private void setData(){

        ArrayList<FolderBean> data = groupByFolder(VideoDbUtils.videoPref.videoBeans);
        if(data!=null)
            folderAdapter.setNewData(data);

        if (recyclerView.getAdapter() == null) {

            recyclerView.setAdapter(folderAdapter);
            folderAdapter.bindToRecyclerView(recyclerView);
            folderAdapter.setEmptyView(app.zip.viewer.R.layout.video_folder_empty_view);

        }

        if((data==null||data.isEmpty())&&VideoDbUtils.loading){
            swipeRefreshLayout.setRefreshing(true);

        }
        else{
            swipeRefreshLayout.setRefreshing(VideoDbUtils.refreshing);
        }



    }


    @Override
    protected void initContentView(View view, Bundle savedInstanceState, LayoutInflater inflater) {

        swipeRefreshLayout = view.findViewById(app.zip.viewer.R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this::loadFolders);

        recyclerView = view.findViewById(R.id.list);
        recyclerView.addItemDecoration(new RecyclerViewItemDecoration.Builder(mActivity)
                .thickness(DensityUtil.dip2px(mActivity, 8))
                .firstLineVisible(true)
                .create());

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext());
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        folderAdapter = new FolderAdapter();
        // Hands the whole FolderBean, including its videos, to VideoListActivity as a parcelable
        // extra.
        folderAdapter.setOnItemClickListener((adapter, row, position) -> {
            FolderBean folderBean = (FolderBean) adapter.getItem(position);
            if(folderBean==null) return;
            Log.d("video", "click:"+folderBean.path);
            Intent intent = new Intent(getActivity(), VideoListActivity.class);
            intent.putExtra(VideoListActivity.Intent_FolderBean, folderBean);
            startActivity(intent);
        });

        setData();
    }


    @Override
    protected int getLayoutId() {
        return app.zip.viewer.R.layout.fragment_video_folder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Objects.requireNonNull(getActivity()).getMenuInflater().inflate(app.zip.viewer.R.menu.video_folder_menu, menu);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if(mGetDataThread!=null){
            mGetDataThread.interrupt();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case app.zip.viewer.R.id.search:
                startActivity(new Intent(getContext(), VideoSearchActivity.class));
                return true;

            case app.zip.viewer.R.id.refresh:
                loadFolders();
                return true;

            case app.zip.viewer.R.id.setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                return true;
            // Accepts the trimmed input only when Patterns.WEB_URL matches all of it. That string
            // goes to VideoPlayerActivity under Intent_Url.
            case app.zip.viewer.R.id.play:
                new MaterialDialog.Builder(getBaseActivity())
                        .title("Play OnLine Movie")
                        .inputType(InputType.TYPE_CLASS_TEXT)
                        .input("Input movie url",
                                "", (dialog, inputText) -> {
                                    if(TextUtils.isEmpty(inputText)) return;
                                    final Matcher urlMatcher = Patterns.WEB_URL.matcher(inputText.toString().trim());
                                    if(!urlMatcher.matches()){
                                        CommonToast.info("Url is inValid!");
                                        return;
                                    }
                                    Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                                    intent.putExtra(VideoPlayerActivity.Intent_Url, inputText.toString().trim());
                                    startActivity(intent);
                                })
                        .show();

                return true;

        }


        return false;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if (AppPref.isVideoPlayerApp(getContext())) {
            menu.findItem(app.zip.viewer.R.id.setting).setVisible(true);
        } else {
            menu.findItem(app.zip.viewer.R.id.setting).setVisible(false);
        }
    }


    /**
     * The grant starts a load, which switches the spinner on itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionGrantedEvent(PermissionGrantedEvent event) {
        loadFolders();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoLoadedEvent(VideoLoadedEvent event) {
        // Rebuilds from videoPref rather than from the event's list. The scan saves the same list
        // there before posting.
        setData();
    }

}
