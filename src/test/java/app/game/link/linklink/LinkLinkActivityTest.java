/*
 * Drives LinkLinkActivity under Robolectric, a pair-matching board kept in GameView as a grid of
 * Picture cells with an empty ring round the tiles. Each test starts from a set-up activity and
 * ends by pausing, stopping and destroying it. Tests act through menu clicks, single touches at
 * cell centres worked out from Config, and simulated seconds on the main looper. They then read
 * the titles, the dialogs, the view's board, hinted and selected fields, and the saved
 * LinkLinkPref. clearBoard plays a board to the end by following hints and shuffling whenever no
 * hint is found.
 */
package app.game.link.linklink;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.PrefUtil;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LinkLinkActivityTest {

    private ActivityController<LinkLinkActivity> controller;
    private LinkLinkActivity activity;
    private GameView view;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(LinkLinkActivity.class).setup();
        activity = controller.get();
        // Advances the clock by only 100 ms, so the work posted at start runs while the countdown
        // still reads 60, as the first test checks.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The GameView is taken once here; later tests see a new board through its board field on
        // this same view.
        view = (GameView) ((ViewGroup) activity.findViewById(R.id.game_container)).getChildAt(0);
    }

    @After
    public void finish() {
        controller.pause().stop().destroy();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void positive() {
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void seconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds * 1000L, TimeUnit.MILLISECONDS);
    }

    private void tap(int row, int col) {
        // Cells start at beginX and beginY and are pieceSize square, so this hits a cell's centre;
        // only a press is sent, which is enough to pick a tile.
        float x = Config.beginX + (col + 0.5f) * Config.pieceSize;
        float y = Config.beginY + (row + 0.5f) * Config.pieceSize;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }

    /**
     * Lists every non-null cell, repeats included, so Collections.frequency can count how many of
     * each picture remain.
     */
    private List<Picture> tiles() {
        List<Picture> tiles = new ArrayList<>();
        for (Picture[] row : view.board) {
            for (Picture picture : row) {
                if (picture != null) {
                    tiles.add(picture);
                }
            }
        }
        return tiles;
    }

    /** Clears the board as a player would, by the hint, shuffling when no pair can be joined. */
    private void clearBoard() {
        // Each pass either removes a hinted pair or shuffles and asks again on the next pass, so
        // the loop ends only once the hints have cleared every tile.
        while (!tiles().isEmpty()) {
            click(R.id.menu_hint);
            // A null hint means no pair can be joined, and menu_setting shuffles.
            if (view.hinted == null) {
                click(R.id.menu_setting);
            } else {
                int[] pair = view.hinted;
                // Tapping the two hinted cells in turn selects the first and joins the second.
                tap(pair[0], pair[1]);
                tap(pair[2], pair[3]);
            }
        }
    }

    @Test
    public void boardFillsTheViewWithPairsAndTheTitleShowsTimeAndLevel() {
        // The level-1 board is 6 by 6: the inner 4 by 4 holds the 16 tiles and the outer ring
        // stays empty, and the board spans the view's width.
        assertEquals(6, view.board.length);
        assertEquals(6, view.board[0].length);
        assertEquals(view.getWidth(), Config.pieceSize * 6, 0.01);
        List<Picture> tiles = tiles();
        assertEquals(16, tiles.size());
        // Checks that column 1 and row 4 of the inner block are filled.
        for (int i = 1; i <= 4; i++) {
            assertNotNull(view.board[i][1]);
            assertNotNull(view.board[4][i]);
        }
        // Every picture occurs an even number of times, so the board can be cleared in pairs.
        for (Picture picture : tiles) {
            assertEquals(0, Collections.frequency(tiles, picture) % 2);
        }
        assertEquals("60", text(R.id.title_left));
        assertEquals("1", text(R.id.title_right));
        seconds(1);
        assertEquals("59", text(R.id.title_left));
    }

    @Test
    public void aJoinablePairVanishesOthersStayAndHintAndShuffleWork() {
        // Collects the distinct pictures in first-seen order and lays eight kinds, A to H, over
        // the inner 4 by 4 block.
        List<Picture> kinds = new ArrayList<>(new LinkedHashSet<>(tiles()));
        String[] rows = {"ABBA", "CEFC", "DFEG", "GHHD"};
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                view.board[row + 1][col + 1] = kinds.get(rows[row].charAt(col) - 'A');
            }
        }
        click(R.id.menu_hint);
        // The hint names the two A cells at row 1, columns 1 and 4, as from-row, from-col, to-row,
        // to-col.
        assertArrayEquals(new int[]{1, 1, 1, 4}, view.hinted);

        // Shut in, and joined only by four segments round the board: both pairs stay.
        tap(2, 2);
        tap(3, 3);
        tap(4, 1);
        tap(3, 4);
        assertEquals(16, tiles().size());
        // A failed join leaves the last tapped tile selected.
        assertArrayEquals(new int[]{3, 4}, view.selected);

        // Three segments over the top ring, one straight segment, then three through row 1.
        tap(1, 1);
        tap(1, 4);
        assertNull(view.board[1][1]);
        assertNull(view.board[1][4]);
        assertNull(view.hinted);
        // The Bs, now side by side, join in one segment, then the Cs at (2, 1) and (2, 4) join
        // through the emptied row 1, leaving 10 tiles.
        tap(1, 2);
        tap(1, 3);
        tap(2, 1);
        tap(2, 4);
        List<Picture> left = tiles();
        assertEquals(10, left.size());

        // Shuffling keeps each picture's count and moves tiles only among filled cells, so the
        // cleared cells of row 1 and the two C cells stay empty.
        click(R.id.menu_setting);
        List<Picture> shuffled = tiles();
        for (Picture picture : left) {
            assertEquals(Collections.frequency(left, picture), Collections.frequency(shuffled, picture));
        }
        for (int col = 0; col < 6; col++) {
            assertNull(view.board[1][col]);
        }
        assertNull(view.board[2][1]);
        assertNull(view.board[2][4]);
    }

    @Test
    public void clearingOffersTheNextLevelAndTheLastLevelTheWinDialogWithTheTime() {
        // Clearing level 1 offers the next level, which has 90 seconds and an 8-row board of 24
        // tiles.
        clearBoard();
        positive();
        assertEquals("2", text(R.id.title_right));
        assertEquals("90", text(R.id.title_left));
        assertEquals(8, view.board.length);
        assertEquals(24, tiles().size());

        click(R.id.more_level);
        RecyclerView list = dialog().getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Position 7 is level 8, since position 0 is level 1.
        list.findViewHolderForAdapterPosition(7).itemView.performClick();
        positive();
        assertEquals("8", text(R.id.title_right));
        assertEquals(120, tiles().size());
        // Two simulated seconds pass before the board is cleared; click idles the looper without
        // moving the clock, so the clearing takes no time and the last level's win dialog shows
        // 450 minus 2, 448.
        seconds(2);
        clearBoard();
        assertEquals("Time:448", ((TextView) dialog().getCustomView().findViewById(R.id.score)).getText().toString());
        // Going on from the last level replays level 8 with its full 450 seconds.
        positive();
        assertEquals("450", text(R.id.title_left));
        assertEquals("8", text(R.id.title_right));
        controller.pause();
        assertEquals(8, PrefUtil.loadPref(LinkLinkPref.class).level);
    }

    @Test
    public void pauseStopsTheClockAndTimeOutShowsGameOverAndReplays() {
        // While the dialog from more_color_1 is open, the clock does not run, even across a pause
        // and resume, so ten seconds later the title still reads 60.
        click(R.id.more_color_1);
        seconds(5);
        controller.pause().resume();
        seconds(5);
        assertEquals("60", text(R.id.title_left));
        positive();
        seconds(1);
        assertEquals("59", text(R.id.title_left));
        // The five seconds spent paused are not counted: 59 becomes 58 only after a further second
        // once resumed.
        controller.pause();
        seconds(5);
        controller.resume();
        seconds(1);
        assertEquals("58", text(R.id.title_left));

        // Holds the board array so the replay can be seen to build a new one.
        Picture[][] board = view.board;
        // 58 more seconds use the last of the 60 and bring the loss dialog.
        seconds(58);
        assertEquals("0", text(R.id.title_left));
        assertEquals(activity.getString(R.string.game_loss), dialog().getContentView().getText().toString());
        // The board takes no picks once the time is out.
        tap(1, 1);
        assertNull(view.selected);
        positive();
        // Replaying builds a new level-1 board of 16 tiles and restarts the clock at 60.
        assertNotSame(board, view.board);
        assertEquals(16, tiles().size());
        assertEquals("60", text(R.id.title_left));
        seconds(1);
        assertEquals("59", text(R.id.title_left));
    }
}
