/*
 * Drives ClearActivity under Robolectric and checks what the player sees: the countdown, count and
 * score titles, the board view, the dialogs and the saved ClearPref. Each test calls start to set
 * the activity up and run its pending main-thread work. It then acts through clicks, touch drags
 * on the ClearLayout and simulated seconds on the main looper clock. Board contents are written
 * straight into the layout's beads array before dragging, so outcomes do not depend on the random
 * fill. The pref is read by reflection to see live state, and through PrefUtil after pause to see
 * what was saved.
 */
package app.game.link.clearlink;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.PrefUtil;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ClearActivityTest {

    /**
     * Kept so a test can pause the activity; the tests load ClearPref through PrefUtil only after
     * pause and expect the new values there.
     */
    private ActivityController<ClearActivity> controller;
    private ClearActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(ClearActivity.class).setup();
        activity = controller.get();
        // Runs the tasks already posted to the main thread so the board and titles are in place
        // before a test reads them; the clock does not move.
        ShadowLooper.idleMainLooper();
    }

    private ClearPref pref() {
        // Reads the private clearPref field by reflection, giving the activity's own object, so
        // changes made by menus show up at once without a save.
        return ReflectionHelpers.getField(activity, "clearPref");
    }

    private ClearLayout board() {
        ViewGroup container = activity.findViewById(R.id.game_container);
        // Exactly one child is expected, so a board rebuilt for a new image set must replace the
        // old view rather than sit beside it; assertNotSame and assertSame on the result then tell
        // a rebuild from a kept board.
        assertEquals(1, container.getChildCount());
        return (ClearLayout) container.getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click lets work the click posts, such as opening a dialog or swapping
        // the board, finish before the next step.
        ShadowLooper.idleMainLooper();
    }

    private void seconds(int seconds) {
        // Moves the main looper clock forward and runs what falls due, which is how the countdown
        // in title_left advances: after start, five seconds turn 60 into 55.
        ShadowLooper.idleMainLooper(seconds * 1000L, TimeUnit.MILLISECONDS);
    }

    /** Presses at the first cell, moves through the others and lets go at the last. */
    private void drag(ClearLayout board, int... rowCols) {
        // Cells are taken as square, so the width over the column count sizes both axes; for a
        // width of 400 and 4 columns a cell is 100, and cell (4, 1) is hit at x 150, y 450.
        float size = board.getWidth() / (float) board.beads[0].length;
        for (int i = 0; i < rowCols.length; i += 2) {
            // Only the first pair is a press and every later pair is a move, with the release sent
            // at the last pair, so a single pair gives a press and a release on one cell.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            float x = (rowCols[i + 1] + 0.5f) * size;
            float y = (rowCols[i] + 0.5f) * size;
            board.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            if (i == rowCols.length - 2) {
                board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private void choose(int menuId, int which) {
        click(menuId);
        RecyclerView list = dialog().getRecyclerView();
        // The list is measured and laid out by hand because nothing draws it here; without a
        // layout no view holder exists for findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(which).itemView.performClick();
        // Picking an item only marks it; the positive button applies the choice.
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void anotherImageSetReloadsTheTilesAndRestartsTheSameOneOnlyCloses() {
        start();
        // The image set in use at start fills the cache with 64 bitmaps; the fruit set gives 36
        // and the diamond set 10, so the size tells which set is loaded.
        assertEquals(64, ClearCache.bitmaps.size());
        ClearLayout first = board();
        drag(first, 0, 0);
        seconds(5);
        assertEquals("55", text(R.id.title_left));

        // Choosing another set from menu_setting closes the dialog, stores the type, reloads the
        // bitmaps and puts in a new board with a fresh clock, so one second later the title reads
        // 59, not 54.
        click(R.id.menu_setting);
        MaterialDialog dialog = dialog();
        dialog.findViewById(R.id.fruits).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("fruit", pref().imageType);
        assertEquals(36, ClearCache.bitmaps.size());
        ClearLayout second = board();
        assertNotSame(first, second);
        seconds(1);
        assertEquals("59", text(R.id.title_left));

        // Choosing the set already in use from more_setting also closes the dialog, but keeps the
        // same board and lets the clock run on from 59 to 58.
        click(R.id.more_setting);
        dialog = dialog();
        dialog.findViewById(R.id.fruits).performClick();
        assertFalse(dialog.isShowing());
        assertSame(second, board());
        seconds(1);
        assertEquals("58", text(R.id.title_left));

        click(R.id.more_setting);
        dialog().findViewById(R.id.diamond).performClick();
        assertEquals(10, ClearCache.bitmaps.size());
        // Pausing writes the pref, so the saved copy holds the last set chosen.
        controller.pause();
        assertEquals("diamond", PrefUtil.loadPref(ClearPref.class).imageType);
    }

    @Test
    public void linkedNeighboursOfOneTileClearFallAndScore() {
        start();
        ClearLayout board = board();
        int[][] beads = board.beads;
        assertEquals(5, beads.length);
        assertEquals(4, beads[0].length);
        // Builds a fixed 5 by 4 board, top to bottom: column 0 is 4 3 2 1 1, column 1 is 0 0 0 0
        // 4, and columns 2 and 3 alternate 0 and 1 in opposite phase, so row 4 reads 1 4 0 1 and
        // row 3 reads 1 0 1 0.
        int[] column = {4, 3, 2, 1, 1};
        for (int row = 0; row < 5; row++) {
            beads[row][0] = column[row];
            beads[row][1] = row < 4 ? 0 : 4;
            beads[row][2] = row % 2;
            beads[row][3] = (row + 1) % 2;
        }
        // A single bead, a diagonal step and a step onto another tile link nothing.
        drag(board, 4, 1);
        // From (4, 2), a 0, the first drag steps diagonally to another 0 and the second steps
        // straight up onto a 1.
        drag(board, 4, 2, 3, 3);
        drag(board, 4, 2, 3, 2);
        // title_middle stays empty while nothing has been cleared.
        assertEquals("", text(R.id.title_middle));

        // Moving on to a bead of another tile ends the link where it was.
        drag(board, 4, 0, 3, 0, 2, 0);
        // The two 1s at the bottom of column 0 are cleared, giving a count of 2 and a score of 20,
        // and the 4 3 2 above drop two rows into rows 2 to 4; column 1 is untouched.
        assertEquals("2", text(R.id.title_middle));
        assertEquals("20", text(R.id.title_right));
        assertEquals(2, beads[4][0]);
        assertEquals(3, beads[3][0]);
        assertEquals(4, beads[2][0]);
        assertEquals(4, beads[4][1]);

        // Column 1 runs 0 0 0 0 then 4, so the link stops at row 3 and clears four beads, taking
        // the count from 2 to 6 while the 4 in row 4 and the 0 beside it stay.
        drag(board, 0, 1, 1, 1, 2, 1, 3, 1, 4, 1);
        assertEquals("6", text(R.id.title_middle));
        assertEquals(4, beads[4][1]);
        assertEquals(0, beads[4][2]);
    }

    @Test
    public void whenTimeRunsOutATopTenScoreOffersTheNextLevelAnotherEndsTheGame() {
        start();
        ClearLayout board = board();
        // Copying the neighbour's value makes the two bottom-left beads match, so the drag clears
        // two and scores.
        board.beads[4][0] = board.beads[4][1];
        drag(board, 4, 0, 4, 1);
        // The level-20 board gets 60 seconds, so 59 leave 1 and the next one ends the game.
        seconds(59);
        assertEquals("1", text(R.id.title_left));
        seconds(1);
        // A top-ten score brings the dialog with the custom score view and records the score under
        // the level, 20, which is the 5 by 4 board's cell count.
        assertEquals("Score : 2", ((TextView) dialog().getCustomView().findViewById(R.id.score)).getText().toString());
        assertEquals(Collections.singletonList(2), pref().levelScoreMap.get(20));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Going on gives a 5-column board at level 25 with 75 seconds, three per cell just as 20
        // cells gave 60.
        assertEquals(5, board().beads[0].length);
        assertEquals(25, pref().level);

        seconds(75);
        // A score of 0 gets the plain content dialog instead; its positive button replays the same
        // level with the full 75 seconds, so one second later the title reads 74.
        assertEquals("Score:0", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        seconds(1);
        assertEquals("74", text(R.id.title_left));
        assertEquals(25, pref().level);
    }

    @Test
    public void rowsAndColumnsItemsChangeTheBoard() {
        start();
        // List positions start at 3 rows, so position 5 picks 8 rows; the level follows as 8 rows
        // times 4 columns, 32.
        choose(R.id.more_color_1, 8 - 3);
        assertEquals(8, board().beads.length);
        assertEquals(32, pref().level);
        // Position 13 picks 16 columns; the clock restarts at three seconds per cell, 8 times 16
        // times 3 is 384, and reads 383 after one second.
        choose(R.id.more_color_2, 16 - 3);
        assertEquals(16, board().beads[0].length);
        seconds(1);
        assertEquals(String.valueOf(8 * 16 * 3 - 1), text(R.id.title_left));
        controller.pause();
        ClearPref saved = PrefUtil.loadPref(ClearPref.class);
        // Rows are saved in x and columns in y.
        assertEquals(8, saved.x);
        assertEquals(16, saved.y);
    }

    @Test
    public void titleColorItemsColorTheTitleBarAndItsText() {
        start();
        click(R.id.more_title);
        // The chooser is found by its tag and the choice is handed straight to onColorSelection
        // instead of tapping a swatch in its grid.
        activity.onColorSelection(ColorChooserDialog.findVisible(activity.getSupportFragmentManager(),
                ColorChooserDialog.TAG_PRIMARY), 0xff112233);
        // The title bar's background is a ColorDrawable of the chosen colour.
        assertEquals(0xff112233, ((ColorDrawable) activity.findViewById(R.id.title).getBackground()).getColor());
        // The text item opens the chooser under the same tag; its colour goes to the title texts,
        // checked here on title_left.
        click(R.id.more_title_text);
        activity.onColorSelection(ColorChooserDialog.findVisible(activity.getSupportFragmentManager(),
                ColorChooserDialog.TAG_PRIMARY), 0xff445566);
        assertEquals(0xff445566, ((TextView) activity.findViewById(R.id.title_left)).getCurrentTextColor());
    }
}
