/*
 * Browses files starting from a folder given in the launch intent. load fills the shared files
 * list from one folder and notifies the adapter. The adapter's rows call back into load for
 * folders and into showActions on a long press. Back, the up button, pull-to-refresh, the
 * broadcast and the event all re-enter load with folder or its parent. Compressing runs ZipTask
 * into the shown folder, while extracting hands the archive to ZipViewerActivity.
 */
package app.tools.filemanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.event.ZipFileUpdateEvent;
import app.tools.BaseAppActivity;
import app.tools.filemanager.file.BaseFile;
import app.tools.filemanager.util.FileUtil;
import app.tools.filemanager.util.IconUtil;
import app.tools.toolbox.util.Const;
import app.tools.toolbox.util.ToolboxUtils;
import app.tools.toolbox.zip.ZipTask;
import app.tools.toolbox.zip.ZipViewerActivity;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static app.ToolsApplication.appPref;

/**
 * A small file browser. It lists one folder, folders first; a folder opens in place and a file
 * with FileUtil.openFile. Back goes up to the folder it started in, then closes. A long press
 * offers compress and, for an archive, extract. The list reloads on the "loadlist" broadcast and
 * on ZipFileUpdateEvent.
 */
public class FileManagerActivity extends BaseAppActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView.Adapter adapter;
    /**
     * Lower bound for back navigation: back climbs no higher than this folder and then leaves the
     * screen.
     */
    private File startFolder;
    /**
     * The folder on screen; refresh, the broadcast, the event, back and compress all read it, and
     * only load writes it.
     */
    private File folder;
    /**
     * Rows of the adapter, in display order; load clears and refills it on the main thread before
     * notifying.
     */
    private final ArrayList<File> files = new ArrayList<>();
    /**
     * Last two digits of the current year, fixed when the screen is made, so getDate drops the
     * year from this year's dates.
     */
    private final String year = (Calendar.getInstance().get(Calendar.YEAR) + "").substring(2, 4);

    private final BroadcastReceiver loadListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            load(folder);
        }
    };

    /**
     * onCreate needs this extra, since new File throws on a null path.
     */
    public static void start(Context context, String path) {
        Intent starter = new Intent(context, FileManagerActivity.class);
        starter.putExtra(Const.Intent_Path, path);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_container);
        setSupportActionBar(findViewById(R.id.toolbar));
        ActionBar bar = getSupportActionBar();
        if (bar != null)
            bar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        ToolboxUtils.colorBar(this, findViewById(R.id.root));

        // The list is the zip viewer's, put in this screen's container.
        getLayoutInflater().inflate(R.layout.zip_viewer, findViewById(R.id.fragment_container));
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(() -> load(folder));
        RecyclerView listView = findViewById(R.id.listView);
        listView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileAdapter();
        listView.setAdapter(adapter);

        // Comes after the list and the refresh view exist, because load notifies the adapter and
        // clears the refresh indicator.
        startFolder = new File(getIntent().getStringExtra(Const.Intent_Path));
        load(startFolder);
        registerReceiver(loadListReceiver, new IntentFilter(Const.ACTION_Load_List));
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // Must pair with the registrations in onCreate; unregistering a receiver that was never
        // registered throws.
        unregisterReceiver(loadListReceiver);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZipFileUpdate(ZipFileUpdateEvent event) {
        load(folder);
    }

    /**
     * Shows the folder's files, folders first, each group by name in any case. Hidden files show
     * only when appPref.showHiddenFile is set.
     */
    private void load(File newFolder) {
        folder = newFolder;
        setTitle(folder.getPath());
        files.clear();
        // listFiles returns null for an unreadable path or one that is not a folder, which leaves
        // the list empty.
        File[] list = folder.listFiles();
        if (list != null) {
            for (File file : list) {
                if (appPref.showHiddenFile || !file.isHidden())
                    files.add(file);
            }
        }
        // Folders sort before files, then names compare ignoring case: folder "b", folder "C" and
        // file "a.txt" come out as b, C, a.txt.
        Collections.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1)
                : a.getName().compareToIgnoreCase(b.getName()));
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onBackPressed() {
        // Leaves the screen at startFolder or at the filesystem root; anywhere below the start it
        // reloads the parent instead.
        if (folder.equals(startFolder) || folder.getParentFile() == null)
            super.onBackPressed();
        else
            load(folder.getParentFile());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like back, climbing one folder before it closes the
        // screen.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showActions(File file) {
        // Only archives get the second item, so index 1 can only mean extract.
        boolean archive = FileUtil.isArchive(file.getPath());
        new MaterialDialog.Builder(this)
                .title(file.getName())
                .items(archive ? new CharSequence[]{getString(R.string.compress), getString(R.string.extract)}
                        : new CharSequence[]{getString(R.string.compress)})
                .itemsCallback((dialog, view, which, text) -> {
                    if (which == 0)
                        compress(file);
                    else
                        ZipViewerActivity.start(this, Uri.fromFile(file).toString(), true);
                })
                .show();
    }

    /**
     * Asks the zip's name and zips the file or folder into it, in the folder shown.
     */
    private void compress(File file) {
        // Prefills the item's name without its extension plus ".zip"; the false argument forbids
        // an empty name. The name is used exactly as typed.
        new MaterialDialog.Builder(this)
                .title(R.string.enter_zip_name)
                .input(null, ToolboxUtils.fileName(file) + ".zip", false, (dialog, input) -> {
                    ArrayList<BaseFile> baseFiles = new ArrayList<>();
                    baseFiles.add(new BaseFile(file.getPath()));
                    // The zip lands in the folder shown when OK is pressed; this screen does not
                    // reload here itself.
                    new ZipTask(this, new File(folder, input.toString()).getPath(), baseFiles, null).execute();
                })
                .negativeText(R.string.cancel)
                .show();
    }

    private class FileAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass wraps the inflated row.
            return new RecyclerView.ViewHolder(getLayoutInflater().inflate(R.layout.file_list_item, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            File file = files.get(position);
            View row = holder.itemView;
            ((TextView) row.findViewById(R.id.firstline)).setText(file.getName());
            ((TextView) row.findViewById(R.id.secondLine)).setText(file.isDirectory() || !appPref.showFileSize ? ""
                    : Formatter.formatFileSize(FileManagerActivity.this, file.length()));
            ((TextView) row.findViewById(R.id.date)).setText(appPref.showModifiedTime ? ToolboxUtils.getDate(file.lastModified(), year) : "");
            // The circle behind the icon takes appPref.iconColor, which needs the view's
            // background to be a GradientDrawable.
            ImageView icon = row.findViewById(R.id.mime_icon);
            icon.setImageDrawable(file.isDirectory() ? getResources().getDrawable(R.drawable.ic_grid_folder_new)
                    : IconUtil.loadMimeIcon(file.getPath(), false, getResources()));
            ((GradientDrawable) icon.getBackground()).setColor(appPref.iconColor);
            // Listeners are set on every bind, so a recycled row acts on the file it now shows.
            row.setOnClickListener(v -> {
                if (file.isDirectory())
                    load(file);
                else
                    FileUtil.openFile(file, FileManagerActivity.this);
            });
            row.setOnLongClickListener(v -> {
                // Returning true consumes the long press, so no click follows it.
                showActions(file);
                return true;
            });
        }

        @Override
        public int getItemCount() {
            return files.size();
        }
    }
}
