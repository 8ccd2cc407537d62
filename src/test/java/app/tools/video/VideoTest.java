/*
 * Robolectric tests that drive the video screens (folder list, a folder's video list, the player,
 * the play-URL dialog and search) against empty files written to the emulated external storage.
 * Before each test a fresh default EventBus is installed and this object subscribes to it, so the
 * first VideoLoadedEvent records the thread that posted it. refresh and awaitScan wait for that
 * thread to end and then run pending main-thread work, so the lists show the scan's result. Every
 * intent is sent through a Parcel before the next screen is built from it, and row texts are
 * sorted so the checks never depend on row order.
 */
package app.tools.video;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Parcel;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import app.ToolsApplication;
import app.tools.video.ui.VideoBean;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /**
     * Written by the subscriber on the posting thread and read by the test thread, hence volatile;
     * null means no event has arrived since it was last cleared.
     */
    private volatile Thread scanThread;

    @Before
    public void register() {
        shadowOf(ToolsApplication.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Screens of earlier tests stay on the default bus and would scan too: each test gets a new bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // Registering after the reset puts this subscriber on the new instance that getDefault
        // creates.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onVideoLoadedEvent(VideoLoadedEvent event) {
        // EventBus's default thread mode runs the handler on the posting thread, so this keeps
        // whichever thread posted the event for awaitScan to join.
        scanThread = Thread.currentThread();
    }

    private static void video(String path, int bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // Creates parent folders such as Movies/Old; the file holds only zero bytes, so its length
        // is exactly the given count.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /** Taps Refresh and waits for the scan thread to end. */
    private void refresh(Activity activity) throws Exception {
        // Cleared first so an event from an earlier scan cannot end the wait.
        scanThread = null;
        shadowOf(activity).clickMenuItem(R.id.refresh);
        awaitScan();
    }

    private void awaitScan() throws Exception {
        // Polls up to 1000 times 10 ms, about 10 s; if no event comes, scanThread stays null and
        // the join below throws NullPointerException, failing the test.
        for (int i = 0; scanThread == null && i < 1000; i++)
            Thread.sleep(10);
        scanThread.join(10000);
        // After the scan thread ends, runs the work it posted to the main thread, such as list
        // updates.
        ShadowLooper.idleMainLooper();
    }

    private static RecyclerView list(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.list);
        // RecyclerView makes rows only after measure and layout; a 1000 by 3000 area holds every
        // row these tests create, so the child count equals the item count.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    /** The texts of the given view in each row. */
    private static List<String> texts(Activity activity, int id) {
        RecyclerView list = list(activity);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        // Natural String order: "Holiday.MP4" sorts before "birthday.mkv" because capitals come
        // first.
        texts.sort(null);
        return texts;
    }

    private static Activity folders() {
        Activity activity = Robolectric.buildActivity(VideoFolderActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /** Sends the intent through a parcel, as it goes between processes. */
    private static Intent parcel(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds so createFromParcel reads from the start of what was just written.
        parcel.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(parcel);
    }

    private static VideoView player(Intent intent) {
        // Fails unless the intent targets VideoPlayerActivity, then builds that screen from the
        // parcelled intent and returns its VideoView.
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayerActivity.class, parcel(intent)).setup().get()
                .findViewById(R.id.video_view);
    }

    @Test
    public void refreshListsVideoFoldersAndCacheComesBack() throws Exception {
        Activity activity = folders();
        refresh(activity);
        // With empty storage the list shows one "No videos" row, the cache holds an empty list
        // rather than null, and the spinner has stopped.
        assertEquals(1, list(activity).getChildCount());
        assertEquals("No videos", ((TextView) list(activity).getChildAt(0)).getText().toString());
        assertEquals(new ArrayList<>(), VideoDbUtils.videoPref.videoBeans);
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());

        video("Movies/a.mp4", 10);
        video("Movies/b.MKV", 20);
        // notes.txt is skipped while b.MKV counts, so the extension check ignores case and Movies
        // gets 2 videos.
        video("Movies/notes.txt", 5);
        video("Movies/Old/c.avi", 30);
        video("DCIM/Camera/d.3gp", 40);
        refresh(activity);
        // Without a cache only DCIM folders are walked below the top level.
        assertEquals(Arrays.asList("Camera", "Movies"), texts(activity, R.id.folder_name));
        // Singular for one video (Camera's d.3gp), plural for two; Movies/Old/c.avi is not yet
        // found.
        assertEquals(Arrays.asList("1 Video", "2 Videos"), texts(activity, R.id.folder_info));
        // With no store row the date is the file's, in the store's seconds.
        VideoBean a = VideoDbUtils.queryVideoBean(new File(Environment.getExternalStorageDirectory(), "Movies/a.mp4").getPath());
        assertEquals(new File(a.videoPath).lastModified() / 1000, a.updateTimes);
        // This second refresh runs with the cache the first one filled, so Movies/Old is walked
        // and Old appears.
        refresh(activity);
        assertEquals(Arrays.asList("Camera", "Movies", "Old"), texts(activity, R.id.folder_name));

        // Re-initialising VideoDbUtils and building a new folder screen with no refresh must still
        // show the three folders.
        VideoDbUtils.init(ToolsApplication.getInstance());
        assertEquals(Arrays.asList("Camera", "Movies", "Old"), texts(folders(), R.id.folder_name));
    }

    @Test
    public void storageGrantListsTheVideoFolders() throws Exception {
        video("Movies/a.mp4", 10);
        Activity activity = folders();
        // onRequestPermissionsResult starts the scan itself, so the wait is set up here rather
        // than through refresh.
        scanThread = null;
        activity.onRequestPermissionsResult(1688, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        awaitScan();
        assertEquals(Arrays.asList("Movies"), texts(activity, R.id.folder_name));
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.swipe_refresh_layout)).isRefreshing());
    }

    @Test
    public void folderListsItsVideosAndTapPlaysOne() throws Exception {
        video("Movies/a.mp4", 1000);
        video("Movies/b.mkv", 2072);
        video("Clips/c.mp4", 7);
        Activity activity = folders();
        refresh(activity);
        RecyclerView folders = list(activity);
        // Row order on screen is not fixed, so the Movies row is looked up; 1 - movies is then the
        // Clips row.
        int movies = ((TextView) folders.getChildAt(0).findViewById(R.id.folder_name)).getText().equals("Movies") ? 0 : 1;
        folders.getChildAt(movies).performClick();

        Activity videos = Robolectric.buildActivity(VideoListActivity.class,
                parcel(shadowOf(activity).getNextStartedActivity())).setup().get();
        assertEquals("Movies", ((Toolbar) videos.findViewById(R.id.toolbar)).getTitle().toString());
        // 1000 + 2072 = 3072 bytes, shown as 3.0 KB; Clips' 7 bytes show as "7 B".
        assertEquals("2 Videos   3.0 KB", ((TextView) videos.findViewById(R.id.videos_info)).getText().toString());
        assertEquals(Arrays.asList("a.mp4", "b.mkv"), texts(videos, R.id.video_name));

        RecyclerView rows = list(videos);
        int a = ((TextView) rows.getChildAt(0).findViewById(R.id.video_name)).getText().equals("a.mp4") ? 0 : 1;
        rows.getChildAt(a).performClick();
        VideoView view = player(shadowOf(videos).getNextStartedActivity());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Movies/a.mp4").getPath(),
                shadowOf(view).getVideoPath());

        folders.getChildAt(1 - movies).performClick();
        videos = Robolectric.buildActivity(VideoListActivity.class,
                parcel(shadowOf(activity).getNextStartedActivity())).setup().get();
        assertEquals("1 Video   7 B", ((TextView) videos.findViewById(R.id.videos_info)).getText().toString());
    }

    @Test
    public void playDialogOpensOnlyValidUrls() {
        Activity activity = folders();
        shadowOf(activity).clickMenuItem(R.id.play);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Text with spaces and no scheme gives a toast and starts no screen.
        dialog.getInputEditText().setText(" not a url ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Url is inValid!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(activity).clickMenuItem(R.id.play);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("http://example.com/movie.mp4 ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        VideoView view = player(shadowOf(activity).getNextStartedActivity());
        // The trailing space typed in the dialog is gone from the URI handed to the player.
        assertEquals("http://example.com/movie.mp4", shadowOf(view).getVideoURIString());
    }

    @Test
    public void searchFindsPartOfNameInAnyCase() {
        Activity activity = Robolectric.buildActivity(VideoSearchActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.search_text);
        // Nothing is cached before the first scan.
        search.setText("a");
        assertEquals(0, list(activity).getChildCount());

        // The cache list is filled by hand, so search works without any scan; each path just has
        // to point at its name.
        VideoDbUtils.videoPref.videoBeans = new ArrayList<>();
        for (String name : new String[]{"Holiday.MP4", "birthday.mkv", "cat.avi"}) {
            VideoBean bean = new VideoBean();
            bean.videoName = name;
            bean.videoPath = "/videos/" + name;
            VideoDbUtils.videoPref.videoBeans.add(bean);
        }
        // "DAY" matches inside "Holiday" and "birthday" whatever the case, and not "cat".
        search.setText("DAY");
        assertEquals(Arrays.asList("Holiday.MP4", "birthday.mkv"), texts(activity, R.id.video_name));
        search.setText("");
        // An empty query lists every cached video, and a query matching nothing lists none.
        assertEquals(3, list(activity).getChildCount());
        search.setText("dog");
        assertEquals(0, list(activity).getChildCount());

        search.setText("cat");
        // The single match is the only row, and tapping it plays its stored path.
        list(activity).getChildAt(0).performClick();
        assertEquals("/videos/cat.avi", shadowOf(player(shadowOf(activity).getNextStartedActivity())).getVideoPath());
    }
}
