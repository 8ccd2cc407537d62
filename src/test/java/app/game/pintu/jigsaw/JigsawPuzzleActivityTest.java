/*
 * Robolectric tests that drive JigsawPuzzleActivity through real view calls and read its private
 * pref by reflection. start builds the activity and drains the main looper. piece finds a tray
 * child by its puzzle index. drop sends an ACTION_DROP event at the centre of one dish cell.
 * dishPixel samples the dish bitmap just inside a cell's top-left corner. NATIVE graphics mode
 * lets the tests read real bitmap pixels, both to tell a placed cell from a faint one and to check
 * the picked photo's colour.
 */
package app.game.pintu.jigsaw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.pintu.jigsaw.ui.DragImageView;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JigsawPuzzleActivityTest {

    /**
     * Set only by start, so every test must call start before any helper.
     */
    private JigsawPuzzleActivity activity;

    private void start() {
        // setup() takes the activity through create, start, resume and becoming visible. Idling
        // then runs the tasks it posted on the way, so the tray is filled before the first
        // assertion.
        activity = Robolectric.buildActivity(JigsawPuzzleActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private JigsawPuzzlePref pref() {
        // Reads the private field by its name, so renaming jigsawPuzzlePref breaks this helper at
        // run time.
        return ReflectionHelpers.getField(activity, "jigsawPuzzlePref");
    }

    private ViewGroup tray() {
        return activity.findViewById(R.id.dish_container);
    }

    /**
     * Linear search that returns null when no child carries the index. Every child is cast to
     * DragImageView, so any other view in the tray throws ClassCastException.
     */
    private DragImageView piece(int index) {
        for (int i = 0; i < tray().getChildCount(); i++) {
            DragImageView piece = (DragImageView) tray().getChildAt(i);
            if (piece.getIndex() == index) {
                return piece;
            }
        }
        return null;
    }

    /** Drops the piece on the middle of the dish's cell at row, column. */
    private boolean drop(int index, int row, int column, int level) {
        View dish = activity.findViewById(R.id.dish);
        // The y coordinate also uses this width-derived cell, so the dish's cells are taken as
        // square. Example: width 300 at level 3 gives cell 100, and row 1, column 2 drops at (250,
        // 150).
        float cell = dish.getWidth() / (float) level;
        DragEvent event = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setX((column + 0.5f) * cell).setY((row + 0.5f) * cell).setLocalState(piece(index)).build();
        // True when the dish consumed the drop; the tests read true as the piece being placed.
        return dish.dispatchDragEvent(event);
    }

    private int dishPixel(int row, int column, int level) {
        Bitmap dish = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.dish)).getDrawable()).getBitmap();
        // Integer division plus a one-pixel offset keeps the sample inside the cell. Example:
        // width 301 at level 3 gives cell 100, and row 2, column 1 samples (101, 201).
        int cell = dish.getWidth() / level;
        return dish.getPixel(column * cell + 1, row * cell + 1);
    }

    @Test
    public void piecesDroppedOnTheirCellsArePlacedUntilTheWinLeadsToMorePieces() {
        start();
        // The first level is 3 by 3, so the tray starts with nine pieces.
        assertEquals(9, tray().getChildCount());
        Set<Integer> indexes = new HashSet<>();
        for (int i = 0; i < 9; i++) {
            indexes.add(((DragImageView) tray().getChildAt(i)).getIndex());
        }
        // A set of nine proves that no index repeats.
        assertEquals(9, indexes.size());

        // Three seconds of looper time must show as "00:03" on the clock.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.title_left)).getText().toString());

        // Elsewhere the piece stays in the tray and the dish shows only the faint picture.
        assertFalse(drop(0, 0, 1, 3));
        assertFalse(drop(0, 1, 0, 3));
        assertEquals(View.VISIBLE, piece(0).getVisibility());
        assertTrue(Color.alpha(dishPixel(0, 0, 3)) < 255);
        assertTrue(drop(0, 0, 0, 3));
        assertEquals(View.GONE, piece(0).getVisibility());
        assertEquals(255, Color.alpha(dishPixel(0, 0, 3)));
        // Pieces map row-major to cells: piece i goes to row i / 3, column i % 3. For example,
        // piece 5 goes to row 1, column 2.
        for (int i = 1; i < 8; i++) {
            assertTrue(drop(i, i / 3, i % 3, 3));
        }
        // No dialog may appear until the last piece is placed.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(drop(8, 2, 2, 3));
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The clock stops at the win.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals("00:03", ((TextView) activity.findViewById(R.id.title_left)).getText().toString());

        // The positive button starts the next level: title_right shows "4" and the tray holds 16
        // pieces, all unplaced again.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("4", ((TextView) activity.findViewById(R.id.title_right)).getText().toString());
        assertEquals(16, tray().getChildCount());
        assertEquals(View.VISIBLE, piece(0).getVisibility());
        assertTrue(Color.alpha(dishPixel(0, 0, 4)) < 255);
        // At level 4, piece 5 goes to row 5 / 4 = 1, column 5 % 4 = 1.
        assertTrue(drop(5, 1, 1, 4));
        assertEquals(View.GONE, piece(5).getVisibility());
    }

    @Test
    public void aPickedPhotoBecomesThePuzzle() throws Exception {
        start();
        // The menu_undo view is expected to start an ACTION_PICK activity for a result.
        activity.findViewById(R.id.menu_undo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        // A plain red 60 by 60 PNG, so any pixel of any piece must come out red.
        Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(file);
        // A cancelled pick changes nothing; a picture that cannot be read leaves an empty tray.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, new Intent().setData(uri));
        assertNull(pref().uri);
        // A result pointing at a file that does not exist empties the tray instead of keeping the
        // old pieces.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(file + ".gone"))));
        assertEquals(0, tray().getChildCount());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Drains the looper so work posted by the result has run before the tray is counted.
        ShadowLooper.idleMainLooper();

        assertEquals(9, tray().getChildCount());
        Bitmap piece = ((BitmapDrawable) piece(4).getDrawable()).getBitmap();
        // The centre pixel of piece 4, the middle of a 3 by 3 grid, comes from the photo.
        assertEquals(Color.RED, piece.getPixel(piece.getWidth() / 2, piece.getHeight() / 2));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.src_img)).getDrawable()).getBitmap();
        // The source image view shows the photo at its own width of 60.
        assertEquals(60, shown.getWidth());
        // The pick is stored as the URI's string, and only after a readable OK result.
        assertEquals(uri.toString(), pref().uri);
    }
}
