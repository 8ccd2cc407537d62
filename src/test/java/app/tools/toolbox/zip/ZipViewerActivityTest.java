/*
 * Drives ZipViewerActivity over small zip archives built on the fly and over bundled rar files. It
 * covers folder browsing with its title path, opening an entry through the cache, extracting
 * either selected rows or the whole archive into appPref.extractPath, and the ExtractNow flow.
 * AsyncTasks run inline by default, so each listing is ready once open() returns. The static list,
 * row and rows helpers lay out the RecyclerView at a fixed size so that its children exist, and
 * FileManagerActivityTest uses them too.
 */
package app.tools.toolbox.zip;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import app.event.ZipFileUpdateEvent;
import app.tools.filemanager.FileManagerActivity;
import app.tools.toolbox.util.Const;
import app.tools.toolbox.util.FolderUtil;
import app.tools.toolbox.util.ToolboxUtils;
import app.zip.viewer.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static app.ToolsApplication.appPref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZipViewerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File out;
    private ZipViewerActivity activity;
    private int updates;

    @Before
    public void setUp() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        out = tmp.newFolder("out");
        // Extraction targets come from appPref, so every test writes into its own temporary out
        // folder.
        appPref.extractPath = out.getPath();
    }

    @Subscribe
    public void onUpdate(ZipFileUpdateEvent event) {
        // Counts the update events received while this test object is registered on the bus.
        updates++;
    }

    private void zip(boolean extractNow, String... names) throws Exception {
        File file = new File(tmp.getRoot(), "x.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Each entry's content is its own name, so its size equals the name's length:
                // a.txt is 5 B, d/b.txt is 7 B and d/e/c.txt is 9 B.
                zip.write(name.getBytes());
            }
        }
        open(file, extractNow);
    }

    private void open(File file, boolean extractNow) {
        Intent intent = new Intent().putExtra("path", Uri.fromFile(file).toString()).putExtra("ExtractNow", extractNow);
        activity = Robolectric.buildActivity(ZipViewerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    public static RecyclerView list(RecyclerView list) {
        ShadowLooper.idleMainLooper();
        // The list is measured and laid out at 1000 by 2000 px so that rows get created;
        // getChildAt then indexes visible rows, not adapter positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    public static View row(Activity activity, int position) {
        return list(activity.findViewById(R.id.listView)).getChildAt(position);
    }

    public static String rows(Activity activity) {
        StringBuilder rows = new StringBuilder();
        // Stops at the first missing child and joins each row's name with its size; folder rows
        // have an empty second line, so no size is added for them.
        for (int i = 0; row(activity, i) != null; i++) {
            String size = ((TextView) row(activity, i).findViewById(R.id.secondLine)).getText().toString();
            rows.append(i > 0 ? "," : "").append(((TextView) row(activity, i).findViewById(R.id.firstline)).getText())
                    .append(size.isEmpty() ? "" : " " + size);
        }
        return rows.toString();
    }

    private void click(int position) {
        row(activity, position).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void back() {
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
    }

    private String title() {
        return activity.getAppbar().getTitle().toString();
    }

    private String read(String path) throws Exception {
        return new String(Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void browsesZipFoldersAndOpensAnEntry() throws Exception {
        zip(false, "a.txt", "d/b.txt", "d/e/c.txt");
        // Folders are built from the entry paths, so d appears at the root even though no entry is
        // named d.
        assertEquals("a.txt 5 B,d", rows(activity));
        assertEquals("x.zip/", title());
        click(1);
        // Inside a folder, a .. row comes first, which is why position 2 is the folder e.
        assertEquals("..,b.txt 7 B,e", rows(activity));
        click(2);
        assertEquals("..,c.txt 9 B", rows(activity));
        assertEquals("x.zip/d/e", title());
        // Tapping .. moves up one level; back then moves up from d to the root.
        click(0);
        assertEquals("x.zip/d", title());
        back();
        assertEquals("a.txt 5 B,d", rows(activity));

        click(0);
        // Opening an entry extracts it into the cache folder named after the archive without its
        // extension, and then views it from there.
        assertEquals("a.txt", read(ToolboxUtils.cachePath() + "x/a.txt"));
        Intent viewIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewIntent.getAction());
        assertTrue(viewIntent.getData().getPath().endsWith("/x/a.txt"));
        back();
        // Back at the root finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browsesRarAndOpensAnEntry() throws Exception {
        File rar = new File(tmp.getRoot(), "t.rar");
        Files.copy(getClass().getResourceAsStream("/sample.rar"), rar.toPath());
        open(rar, false);
        assertEquals("d,r.txt", rows(activity));
        click(0);
        assertEquals("x.txt", rows(activity));
        assertEquals("t.rar/d", title());
        click(0);
        // For rar archives, opened entries are cached under the folder path inside the archive as
        // well.
        assertEquals("inner", read(ToolboxUtils.cachePath() + "t/d/x.txt"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        back();
        assertEquals("d,r.txt", rows(activity));
    }

    @Test
    public void rarRowsHoldWhateverIsBoundAndExtractWhole() throws Exception {
        File rar = new File(tmp.getRoot(), "t #1.rar");
        Files.copy(getClass().getResourceAsStream("/long.rar"), rar.toPath());
        open(rar, false);
        assertEquals("t #1.rar/", title());
        // 14 files and zz (12 files) at the root; the window binds only the rows it shows.
        RecyclerView list = activity.findViewById(R.id.listView);
        // Scrolling to position 14 brings the last row, the folder zz, into view as the last
        // child.
        list.scrollToPosition(14);
        ShadowLooper.idleMainLooper();
        list.getChildAt(list.getChildCount() - 1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("t #1.rar/zz", title());
        back();
        list.scrollToPosition(14);
        ShadowLooper.idleMainLooper();
        // The second-to-last visible row is f14.txt, which is then selected by a long press.
        list.getChildAt(list.getChildCount() - 2).performLongClick();
        // Scrolling back to the top rebinds the rows, yet only f14.txt is extracted, so the
        // selection stays with the entry and not with the recycled view.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        ZipViewerFragment fragment = (ZipViewerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        fragment.mActionMode.getMenu().performIdentifierAction(R.id.extract, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("[f14.txt]", Arrays.toString(new File(out, "t #1").list()));
        list.getChildAt(0).performLongClick();
        fragment.mActionMode.getMenu().performIdentifierAction(R.id.all, 0);
        fragment.mActionMode.getMenu().performIdentifierAction(R.id.extract, 0);
        ShadowLooper.idleMainLooper();
        // Selecting all and extracting writes the folder zz with its 12 files, which gives 15
        // entries at the archive's root.
        assertEquals(12, new File(out, "t #1/zz").list().length);
        assertEquals(15, new File(out, "t #1").list().length);
    }

    @Test
    public void touchBeforeTheListLoadsIsTaken() throws Exception {
        // This executor drops every task, so the listing never loads.
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        zip(false, "a.txt");
        // Even with no rows loaded, the list reports a touch as handled.
        assertTrue(activity.findViewById(R.id.listView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
    }

    @Test
    public void extractsSelectedRows() throws Exception {
        zip(false, "a.txt", "d/b.txt", "c.txt");
        // Rows 1 and 2 are the folder d and c.txt; selecting the folder extracts the entries
        // beneath it, while a.txt stays unselected.
        row(activity, 1).performLongClick();
        row(activity, 2).performLongClick();
        ((ZipViewerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container))
                .mActionMode.getMenu().performIdentifierAction(R.id.extract, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("d/b.txt", read(out + "/x/d/b.txt"));
        assertEquals("c.txt", read(out + "/x/c.txt"));
        assertFalse(new File(out, "x/a.txt").exists());
    }

    @Test
    public void extractMenuWritesTheArchiveButNothingOutside() throws Exception {
        // Two entry names step out of the archive folder with ..; the checks show nothing is
        // written outside out, and the extraction still succeeds.
        zip(false, "a.txt", "d/b.txt", "../evil.txt", "d/../../../evil2.txt");
        // The toolbar's extract item extracts the whole archive, with no selection needed.
        shadowOf(activity).clickMenuItem(R.id.extract);
        ShadowLooper.idleMainLooper();
        assertEquals("a.txt", read(out + "/x/a.txt"));
        assertEquals("d/b.txt", read(out + "/x/d/b.txt"));
        assertFalse(new File(out, "evil.txt").exists());
        assertFalse(new File(tmp.getRoot(), "evil2.txt").exists());
        assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void extractNowExtractsPostsAndCloses() throws Exception {
        // Registering only around opening the archive counts just the event from this extraction.
        EventBus.getDefault().register(this);
        zip(true, "a.txt");
        EventBus.getDefault().unregister(this);
        assertEquals("a.txt", read(out + "/x/a.txt"));
        assertEquals(1, updates);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileManagerActivity.class.getName(), next.getComponent().getClassName());
        // The file manager is opened on the folder that was just extracted into, out/x.
        assertEquals(out + "/x", next.getStringExtra("path"));
    }

    @Test
    public void folderUtilPassesOnlyWritableFolders() throws Exception {
        zip(false, "a.txt");
        assertTrue(FolderUtil.folderWritable(out.getPath(), activity));
        assertTrue(FolderUtil.folderWritable(Const.Path_Pdf, activity));
        // A path below an ordinary file cannot be written, so the check fails and shows the
        // not_allowed toast.
        assertFalse(FolderUtil.folderWritable(tmp.newFile() + "/sub", activity));
        assertEquals(activity.getString(R.string.not_allowed), ShadowToast.getTextOfLatestToast());
    }
}
