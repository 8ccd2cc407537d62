/*
 * Lists a zip or rar archive one directory level at a time inside ZipViewerActivity. refresh
 * starts RarHelperTask or ZipHelperTask for currentDir, and these call back into setData or
 * setRarData to fill the adapter, record the new directory and retitle the toolbar. openFile
 * extracts entries into the cache path and opens the last recorded cache file once extraction
 * succeeds. A contextual action mode supports selecting all rows or extracting the checked ones.
 * Cached files are collected in cacheFiles and handed to DeleteTask when the view is destroyed.
 */
package app.tools.toolbox.zip;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ToolsApplication;
import app.lib.R;
import app.setting.AppTheme;
import app.tools.filemanager.DeleteTask;
import app.tools.filemanager.file.BaseFile;
import app.tools.filemanager.util.FileUtil;
import app.tools.toolbox.util.Const;
import app.tools.toolbox.util.ToolboxUtils;
import app.util.CommonToast;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

import java.io.File;
import java.util.ArrayList;

public class ZipViewerFragment extends Fragment {

    /**
     * The value under this key is parsed as a Uri in onActivityCreated.
     */
    public static final String KEY_PATH = "path";

    /**
     * Non-null only while the selection mode is open; the activity's back handling checks it, and
     * onDestroyActionMode resets it.
     */
    public ActionMode mActionMode;

    /**
     * Set only from a ".rar" suffix, matched case-sensitively, so "A.RAR" is read as a zip.
     */
    private boolean isRar;
    private String zipUri;
    public File zipFile;

    /**
     * Null or empty means the archive root. Rar paths use backslashes, while zip paths are split
     * with File.
     */
    private String currentDir;
    private RecyclerView listView;
    private RarAdapter rarAdapter;
    private View rootView;

    /**
     * Reset to true by every setData, so the first touch after each load stops the list animation
     * once.
     */
    private boolean stopAnims = true;
    public SwipeRefreshLayout swipeRefreshLayout;

    public Archive rarArchive;
    public ArrayList<FileHeader> cacheRarFileHeaders = new ArrayList<>();
    public ArrayList<FileHeader> elementsRar = new ArrayList<>();
    public ArrayList<ZipItem> zipObjs = new ArrayList<>();
    public ArrayList<ZipItem> elements = new ArrayList<>();

    /**
     * Index 0 is the archive's own cache entry, added in onActivityCreated. openFile pushes
     * further entries and onExtractSuccess pops them, and onDestroyView checks only index 0 before
     * deleting the whole list.
     */
    private ArrayList<BaseFile> cacheFiles = new ArrayList<>();

    public ZipViewerActivity zipViewerActivity;

    public Boolean selecting = false;
    public boolean openingFile = false;

    /**
     * A whitespace-only path also counts as the root.
     */
    public boolean canGoBack() {
        if (currentDir == null || currentDir.trim().length() == 0)
            return false;
        else {
            return true;
        }
    }

    public String getZipUri() {
        return this.zipUri;
    }

    public void goBack() {
        if (isRar) {
            try {
                // For example, "a\\b\\c" becomes "a\\b". For "a", lastIndexOf returns -1,
                // substring throws, and the catch resets to the root.
                currentDir = currentDir.substring(0, currentDir.lastIndexOf("\\"));
            } catch (Exception e) {
                currentDir = "";
            }
        } else {
            // For example, "a/b" becomes "a", and "a" gives a null parent, which canGoBack treats
            // as the root.
            currentDir = new File(currentDir).getParent();
        }
        // The listing reloads asynchronously; currentDir is overwritten again when the task calls
        // setData.
        refresh();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onCreateView has already run, so listView and rootView are set here.
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Night theme colors the whole root view; other themes color only the list.
        if (ToolsApplication.appPref.appTheme.equals(AppTheme.Night)) {
            rootView.setBackgroundColor(ToolboxUtils.getColor(getContext(), R.color.holo_dark_background));
        } else {
            listView.setBackgroundColor(ToolboxUtils.getColor(getContext(), android.R.color.background_light));
        }

        zipUri = getArguments().getString(KEY_PATH);
        Uri uri = Uri.parse(zipUri);
        zipFile = new File(uri.getPath());

        isRar = zipFile.getPath().endsWith(".rar");

        // The archive's cache name is recorded first so that it sits at index 0.
        cacheFiles.add(new BaseFile(ToolboxUtils.cachePath() + ToolboxUtils.fileName(zipFile)));

        // This bare name stays until the first setData appends "/" and the directory.
        zipViewerActivity.getAppbar().setTitle(zipFile.getName());
        zipViewerActivity.supportInvalidateOptionsMenu();

        refresh();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(app.zip.viewer.R.layout.zip_viewer, container, false);
        zipViewerActivity = ((ZipViewerActivity) getActivity());
        listView = rootView.findViewById(app.zip.viewer.R.id.listView);
        // The listener returns false so the touch still reaches the list for scrolling and clicks.
        listView.setOnTouchListener((v, event) -> {
            // Before the first load delivers there is no adapter yet, and nothing to stop.
            if (rarAdapter == null)
                return false;
            if (stopAnims && !rarAdapter.stoppedAnimation) {
                ToolboxUtils.stopAnim(listView);
            }
            rarAdapter.stoppedAnimation = true;
            stopAnims = false;

            return false;
        });

        swipeRefreshLayout = rootView.findViewById(app.zip.viewer.R.id.swipe_refresh_layout);
        // A swipe reloads the current directory; setData stops the spinner when data arrives.
        swipeRefreshLayout.setOnRefreshListener(() -> refresh());

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        zipViewerActivity.supportInvalidateOptionsMenu();

        // Deletion depends on whether the first entry exists, but the whole list, including opened
        // files still pending, is deleted.
        if (cacheFiles.get(0).exists())
            new DeleteTask(getActivity(), cacheFiles).execute();
    }

    /**
     * Runs from openFile's success callback; openingFile guards it so the cache list is popped
     * only once per open.
     */
    public void onExtractSuccess() {
        if (openingFile) {
            // The last entry is the one openFile pushed just before starting extraction.
            File newFile = new File(cacheFiles.get(cacheFiles.size() - 1).getPath());
            if (newFile.exists()) {
                FileUtil.openFile(newFile, getContext());
            }
            openingFile = false;
            cacheFiles.remove(cacheFiles.size() - 1);
        }
    }

    /**
     * cacheFile is recorded before the task starts so that onExtractSuccess can open it and then
     * pop it.
     */
    public void openFile(BaseFile cacheFile, ArrayList<String> files) {
        cacheFiles.add(cacheFile);
        openingFile = true;
        Bundle arg = new Bundle();
        arg.putString(Const.KEY_PATH_ZIP, zipFile.getPath());
        arg.putStringArrayList(Const.KEY_ENTRIES_ZIP, files);
        arg.putString(Const.KEY_PATH_EXTRACT, ToolboxUtils.cachePath());
        new ExtractTask(getContext(), arg, new ExtractTask.IExtractListener() {
            @Override
            public void onSuccess() {
                onExtractSuccess();
            }

            @Override
            public void onCancel() {

            }
        }).execute();
    }

    /**
     * Rar listing takes the File, while zip listing takes the original path string.
     */
    void refresh() {
        if (isRar) {
            new RarHelperTask(ZipViewerFragment.this, currentDir).execute(zipFile);
        } else {
            new ZipHelperTask(ZipViewerFragment.this, currentDir).execute(zipUri);
        }
    }

    /**
     * The first load creates and attaches the adapter; later loads only swap its data.
     */
    public void setData(ArrayList<ZipItem> zipItems, String path) {
        if (rarAdapter == null) {
            rarAdapter = new RarAdapter(getActivity(), zipItems, ZipViewerFragment.this, false);
            listView.setAdapter(rarAdapter);
        } else {
            rarAdapter.setZipData(zipItems);
        }
        setData(path);
    }

    public void setRarData(ArrayList<FileHeader> headers, String path) {
        if (rarAdapter == null) {
            rarAdapter = new RarAdapter(getActivity(), headers, ZipViewerFragment.this);
            listView.setAdapter(rarAdapter);
        } else {
            rarAdapter.setRarData(headers);
        }
        setData(path);
    }

    /**
     * Example: for archive "a.zip" and path "x\\y" the title becomes "a.zip/x/y"; at the root it
     * becomes "a.zip/".
     */
    void setData(String path) {
        stopAnims = true;
        // Stopping the scroll keeps leftover fling momentum from carrying into the new listing.
        listView.stopScroll();
        currentDir = path;

        if (currentDir == null || currentDir.length() == 0) {
            zipViewerActivity.getAppbar().setTitle(zipFile.getName() + "/");
        } else {
            zipViewerActivity.getAppbar().setTitle(zipFile.getName() + "/" + currentDir.replace("\\", "/"));
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    public ActionMode startActionMode() {
        // The mode is started on the toolbar view, not through the activity.
        return (zipViewerActivity).getAppbar().startActionMode(mActionModeCallback);
    }

    public void stopListViewAnim() {
        ToolboxUtils.stopAnim(listView);
    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        private View customView;

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            // The custom view holds the checked-item counter that onPrepareActionMode updates.
            customView = getActivity().getLayoutInflater().inflate(app.zip.viewer.R.layout.actionmode, null);
            mode.setCustomView((customView));
            inflater.inflate(app.zip.viewer.R.menu.zip_actions, menu);
            mode.setTitle(getResources().getString(R.string.select));
            // The bar switches to the action-mode color while selecting; onDestroyActionMode
            // restores primaryColor.
            ToolboxUtils.updateBarColor(zipViewerActivity, new ColorDrawable(ToolboxUtils.getColor(getContext(), R.color.holo_dark_action_mode)));
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Runs again on every invalidate, so the counter tracks the current number of checked
            // rows.
            ArrayList<Integer> positions = rarAdapter.getCheckedItemPositions();
            ((TextView) customView.findViewById(app.zip.viewer.R.id.item_count)).setText("" + positions.size());

            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            if (id == R.id.all) {
                // invalidate makes onPrepareActionMode refresh the counter after all rows are
                // checked.
                rarAdapter.toggleChecked(true, "");
                mode.invalidate();
                return true;
            } else if (id == app.zip.viewer.R.id.extract) {
                final Bundle arg = new Bundle();
                ArrayList<String> files = new ArrayList<>();
                // Positions index elementsRar for rar archives and elements for zip archives, and
                // each entry's name is collected.
                for (int i : rarAdapter.getCheckedItemPositions()) {
                    files.add((isRar ? elementsRar.get(i).getFileNameString() : elements.get(i).getName()));
                }
                // No extract path is passed here, unlike openFile, which extracts into the cache
                // path.
                arg.putString(Const.KEY_PATH_ZIP, zipFile.getPath());
                arg.putStringArrayList(Const.KEY_ENTRIES_ZIP, files);
                new ExtractTask(getContext(), arg, new ExtractTask.IExtractListener() {
                    @Override
                    public void onSuccess() {
                        CommonToast.info(R.string.success);
                    }

                    @Override
                    public void onCancel() {

                    }
                }).execute();
                // The mode closes at once while extraction continues in the task;
                // onDestroyActionMode then unchecks the rows.
                mode.finish();
                return true;
            } else {
                return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // All rows are unchecked and mActionMode is set to null, so the back key navigates
            // directories again.
            if (rarAdapter != null) rarAdapter.toggleChecked(false, "");
            selecting = false;
            ToolboxUtils.updateBarColor(zipViewerActivity, new ColorDrawable(ToolsApplication.appPref.primaryColor));
            mActionMode = null;
        }
    };
}
