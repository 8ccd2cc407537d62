/*
 * Checks that FileManagerActivity lists a folder, moves into sub-folders and back, and opens
 * archives and files with the right intents. It also covers the long-press actions, which compress
 * a folder or extract an archive, and the reload that follows a ZipFileUpdateEvent. Rows are read
 * through ZipViewerActivityTest's static list helpers, and AsyncTasks run inline so that each
 * listing is complete when a call returns.
 */
package app.tools.filemanager;

import android.content.Intent;
import android.net.Uri;

import app.event.ZipFileUpdateEvent;
import app.tools.toolbox.zip.ZipViewerActivity;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import static app.tools.toolbox.zip.ZipViewerActivityTest.list;
import static app.tools.toolbox.zip.ZipViewerActivityTest.row;
import static app.tools.toolbox.zip.ZipViewerActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FileManagerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File root;
    private FileManagerActivity activity;

    @Before
    public void setUp() throws Exception {
        // Running AsyncTasks on the calling thread makes listings and compression finish before
        // the next line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        root = tmp.newFolder("files");
        new File(root, "sub").mkdir();
        new File(root, "sub/in.txt").createNewFile();
        new File(root, "b.txt").createNewFile();
        // An empty zip holds only its end record, which is why it is listed as 22 B; the space and
        // '#' in the name check that the path survives conversion to a URI.
        new ZipOutputStream(new FileOutputStream(new File(root, "A #1.zip"))).close();
        activity = Robolectric.buildActivity(FileManagerActivity.class, new Intent().putExtra("path", root.getPath()))
                .setup().get();
    }

    /**
     * Long-presses a row, taps the action at index which in the dialog that opens, and returns how
     * many actions that dialog offered.
     */
    private int action(int position, int which) {
        row(activity, position).performLongClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        list(dialog.getRecyclerView()).getChildAt(which).performClick();
        ShadowLooper.idleMainLooper();
        return dialog.getItems().size();
    }

    @Test
    public void listsEntersGoesBackAndOpens() {
        // Folders are listed first and show no size; files show their size after the name.
        assertEquals("sub,A #1.zip 22 B,b.txt 0 B", rows(activity));
        assertEquals(root.getPath(), activity.getTitle().toString());
        row(activity, 0).performClick();
        assertEquals("in.txt 0 B", rows(activity));
        assertEquals(root + "/sub", activity.getTitle().toString());
        activity.onBackPressed();
        assertEquals("sub,A #1.zip 22 B,b.txt 0 B", rows(activity));

        row(activity, 1).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZipViewerActivity.class.getName(), viewer.getComponent().getClassName());
        // The archive is handed to the viewer as a file URI string in the path extra.
        assertEquals(Uri.fromFile(new File(root, "A #1.zip")).toString(), viewer.getStringExtra("path"));
        row(activity, 2).performClick();
        // Plain files are opened with an ACTION_VIEW intent; pressing back again at the starting
        // folder finishes the activity.
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void longPressCompressesOrExtractsAndUpdatesReload() throws Exception {
        // A folder row offers a single action, compress, which then asks for the archive name.
        assertEquals(1, action(0, 0));
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("s.zip");
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        try (ZipFile zip = new ZipFile(new File(root, "s.zip"))) {
            // Entry names are relative to the listed folder, so the file appears as sub/in.txt.
            assertEquals("[sub/in.txt]", Collections.list(zip.entries()).toString());
        }
        // After compressing, the list is reloaded and shows s.zip.
        assertTrue(rows(activity).contains(",s.zip "));
        // A zip that can't be written is an error, not a success.
        action(0, 0);
        nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The folder no does not exist, so writing fails and an I/O error toast appears.
        nameDialog.getInputEditText().setText("no/s.zip");
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.error_io), ShadowToast.getTextOfLatestToast());

        // An archive row offers two actions, and the second one starts the viewer with ExtractNow
        // set.
        assertEquals(2, action(1, 1));
        Intent extract = shadowOf(activity).getNextStartedActivity();
        assertTrue(extract.getBooleanExtra("ExtractNow", false));
        // Building the viewer from that intent performs the extraction, which ends with a success
        // toast.
        Robolectric.buildActivity(ZipViewerActivity.class, extract).setup();
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());

        new File(root, "c.txt").createNewFile();
        // The update event makes the list reload from disk, so the new c.txt appears.
        EventBus.getDefault().post(new ZipFileUpdateEvent());
        assertTrue(rows(activity).contains(",c.txt 0 B,"));
    }
}
