/*
 * Robolectric tests that drive Puzzle15Activity by touch and by its menu dialogs, reading the
 * board through Game's static getters. The helpers rebuild the surface's layout: cells are square,
 * sized by the smaller of width per column and height per row, and the grid is centred. tap turns
 * a row-major cell index into a touch point. solution finds the taps from the current board to a
 * goal by breadth-first search. drawn paints the surface onto an offscreen canvas so the tests can
 * read where each number was drawn. tearDown takes the controller through pause, stop and destroy
 * after each test.
 */
package app.game.pintu.puzzle15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.PrefUtil;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Puzzle15ActivityTest {

    /**
     * Kept so tests can pause and resume the screen and tearDown can destroy it.
     */
    private ActivityController<Puzzle15Activity> controller;
    private Puzzle15Activity activity;
    private GameSurface surface;

    private void start() {
        controller = Robolectric.buildActivity(Puzzle15Activity.class).setup();
        activity = controller.get();
        // The game surface is read from the private field mGameView, so renaming that field breaks
        // start.
        surface = ReflectionHelpers.getField(activity, "mGameView");
    }

    @After
    public void tearDown() {
        // Assumes every test called start; otherwise controller is null and this throws.
        controller.pause().stop().destroy();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Opens a menu's list dialog, picks item which, then confirms with the positive button. The
     * list is measured and laid out by hand because findViewHolderForAdapterPosition only finds
     * holders for items that have been laid out.
     */
    private void choose(int menuId, int which) {
        activity.findViewById(menuId).performClick();
        RecyclerView list = dialog().getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(which).itemView.performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private float cell() {
        // Example: a 400 by 600 surface with a 4 by 4 board gives min(100, 150) = 100.
        return Math.min(surface.getWidth() / (float) Game.getWidth(), surface.getHeight() / (float) Game.getHeight());
    }

    private float centerX(float x) {
        // Leftover width is split evenly on both sides. Example: width 400, two columns and cell
        // 100 give an offset of 100, so column 1 is centred at 100 + 150 = 250.
        return (surface.getWidth() - cell() * Game.getWidth()) / 2 + (x + 0.5f) * cell();
    }

    private void tap(int cell) {
        // The row is cell / width and the column is cell % width. A single ACTION_DOWN is enough
        // to move a tile.
        float y = (surface.getHeight() - cell() * Game.getHeight()) / 2 + (cell / Game.getWidth() + 0.5f) * cell();
        surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, centerX(cell % Game.getWidth()), y, 0));
    }

    private String title(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The lines of the records dialog. */
    private String records() {
        activity.findViewById(R.id.menu_score).performClick();
        // The records view holds one inner LinearLayout of TextViews, and the lines are returned
        // in List.toString form, "[a, b]".
        LinearLayout view = (LinearLayout) ((LinearLayout) dialog().getCustomView().findViewById(R.id.view_container)).getChildAt(0);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < view.getChildCount(); i++) {
            lines.add(((TextView) view.getChildAt(i)).getText().toString());
        }
        return lines.toString();
    }

    /**
     * Row-major: board[i] is the tile at x = i % width, y = i / width, and 0 marks the gap.
     */
    private int[] board() {
        int[] board = new int[Game.getWidth() * Game.getHeight()];
        for (int i = 0; i < board.length; i++) {
            board[i] = Game.getTile(i % Game.getWidth(), i / Game.getWidth());
        }
        return board;
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    /** A tile beside the gap, in the gap's row. */
    private int besideGap() {
        int gap = indexOf(board(), 0);
        // Takes the left neighbour unless the gap is in column 0, then the right one. With width
        // 4, gap 8 gives 9 and gap 6 gives 5.
        return gap % Game.getWidth() == 0 ? gap + 1 : gap - 1;
    }

    /** The cells to touch, breadth-first, that take the board to goal, or null when none can. */
    private List<Integer> solution(int[] goal) {
        int w = Game.getWidth();
        // Maps each board string seen to {parent key, cell touched}. The start board maps to null,
        // which ends the walk back.
        Map<String, Object[]> previous = new HashMap<>();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        previous.put(Arrays.toString(board()), null);
        queue.add(board());
        while (!queue.isEmpty()) {
            int[] b = queue.poll();
            String key = Arrays.toString(b);
            // Breadth-first order makes the first path found a shortest one; a board already at
            // goal gives an empty list.
            if (Arrays.equals(b, goal)) {
                LinkedList<Integer> path = new LinkedList<>();
                // Walks parent links back to the start, adding each touched cell to the front so
                // the list runs in play order.
                for (Object[] p; (p = previous.get(key)) != null; key = (String) p[0]) {
                    path.addFirst((Integer) p[1]);
                }
                return path;
            }
            int gap = indexOf(b, 0);
            for (int c = 0; c < b.length; c++) {
                // A cell is movable when its Manhattan distance to the gap is 1. With width 2 and
                // the gap at 3 (x 1, y 1), that is cells 1, 2 and 5.
                if (Math.abs(c % w - gap % w) + Math.abs(c / w - gap / w) == 1) {
                    int[] next = b.clone();
                    next[gap] = next[c];
                    next[c] = 0;
                    // Boards already seen are skipped, so the search ends once every reachable
                    // board has been tried.
                    if (!previous.containsKey(Arrays.toString(next))) {
                        previous.put(Arrays.toString(next), new Object[]{key, c});
                        queue.add(next);
                    }
                }
            }
        }
        return null;
    }

    private ShadowCanvas drawn() {
        // The surface draws onto an offscreen bitmap so the shadow canvas records every rect and
        // text draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888));
        surface.draw(canvas);
        return shadowOf(canvas);
    }

    private float drawnX(int tile) {
        ShadowCanvas canvas = drawn();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // A tile is found by the number drawn on it, and the x of its first text draw is
            // returned. When no numbers are drawn this throws.
            if (canvas.getDrawnTextEvent(i).text.equals(String.valueOf(tile))) {
                return canvas.getDrawnTextEvent(i).x;
            }
        }
        throw new AssertionError("tile " + tile + " not drawn");
    }

    private void assertSolvableShuffles(int[] goal) {
        // Twenty restarts, each of which must give a board that differs from goal and from which
        // the search can reach goal.
        for (int i = 0; i < 20; i++) {
            activity.restartGame();
            assertNotEquals(Arrays.toString(goal), Arrays.toString(board()));
            assertNotNull(Arrays.toString(board()), solution(goal));
        }
    }

    @Test
    public void newGamesAreSolvableShufflesOfTheChosenSizeAndMode() {
        start();
        // The default board is 4 by 4.
        assertEquals(16, board().length);
        choose(R.id.more_color_3, 0);
        choose(R.id.more_color_2, 1);
        assertEquals(2, Game.getWidth());
        assertEquals(3, Game.getHeight());
        assertSolvableShuffles(new int[]{1, 2, 3, 4, 5, 0});
        choose(R.id.more_color_4, 1);
        // After item 1 of more_color_4, the goal has tiles 3 and 4 swapped.
        assertSolvableShuffles(new int[]{1, 2, 4, 3, 5, 0});
        choose(R.id.more_color_3, 1);
        choose(R.id.more_color_2, 0);
        // With these choices the goal puts the gap at index 3 and tile 4 last.
        assertSolvableShuffles(new int[]{1, 2, 3, 0, 5, 4});
    }

    @Test
    public void solvingCountsMovesAndTimeSavesARecordAndGoesToTheNextSize() {
        start();
        choose(R.id.more_color_3, 0);
        choose(R.id.more_color_2, 1);
        assertEquals("0", title(R.id.title_right));
        assertEquals("0:00", title(R.id.title_left));
        // A tile away from the gap does not move.
        tap(indexOf(board(), 0) < 3 ? 5 : 0);
        assertEquals("0", title(R.id.title_right));

        List<Integer> path = solution(new int[]{1, 2, 3, 4, 5, 0});
        // Reshuffles until at least two moves are needed, so one move can come before the clock
        // check and the rest after it.
        while (path.size() < 2) {
            activity.restartGame();
            path = solution(new int[]{1, 2, 3, 4, 5, 0});
        }
        tap(path.remove(0));
        assertEquals("1", title(R.id.title_right));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("0:02", title(R.id.title_left));
        // The clock stops while the screen is paused.
        controller.pause();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        controller.resume();
        for (int cell : path) {
            tap(cell);
        }
        // The move count includes the tap taken off the front of the path, hence size + 1.
        assertEquals(String.valueOf(path.size() + 1), title(R.id.title_right));
        // Still 0:02 because the five seconds spent paused were not counted.
        assertEquals("0:02", title(R.id.title_left));
        MaterialDialog win = dialog();
        assertEquals("Time:2", ((TextView) win.getCustomView().findViewById(R.id.score)).getText().toString());

        // The records list shows a size-and-mode header followed by rank, moves and time.
        assertEquals("[2 x 3 Classic, 1.   " + (path.size() + 1) + "   0:02]", records());

        // Confirming the win moves on to 3 by 3, whose moves and records start empty.
        win.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(3, Game.getWidth());
        assertEquals(3, Game.getHeight());
        assertEquals("0", title(R.id.title_right));
        assertEquals("[3 x 3 Classic, Empty]", records());
    }

    @Test
    public void animationTileColourAndBlindItemsTakeEffect() {
        start();
        int from = besideGap();
        int tile = board()[from];
        int to = indexOf(board(), 0);
        tap(from);
        // Right after the tap the tile is still drawn at the centre of its old cell.
        assertEquals(centerX(from % 4), drawnX(tile), 0.01);
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        // After 150 ms it is drawn midway between the two centres. The default board has four
        // columns, hence % 4.
        assertEquals((centerX(from % 4) + centerX(to % 4)) / 2, drawnX(tile), 0.01);

        choose(R.id.more_color_1, 0);
        from = besideGap();
        tile = board()[from];
        to = indexOf(board(), 0);
        tap(from);
        // With item 0 of more_color_1 chosen, the tile is drawn at its new cell at once.
        assertEquals(centerX(to % 4), drawnX(tile), 0.01);

        activity.findViewById(R.id.more_title).performClick();
        ColorChooserDialog colors = ColorChooserDialog.findVisible(activity.getSupportFragmentManager(), ColorChooserDialog.TAG_PRIMARY);
        // The selection callback is called directly with the open chooser. The first rect takes
        // the chosen colour, and the first number on this light tile is drawn black.
        activity.onColorSelection(colors, 0xfff0f0f0);
        ShadowCanvas canvas = drawn();
        assertEquals(0xfff0f0f0, canvas.getDrawnRect(0).paint.getColor());
        assertEquals(0xff000000, canvas.getDrawnTextEvent(0).paint.getColor());

        // Item 1 of menu_setting is the blind mode checked by the next assertions: 15 numbers show
        // until the first move, and none after it.
        choose(R.id.menu_setting, 1);
        assertEquals(15, drawn().getTextHistoryCount());
        tap(besideGap());
        assertEquals(0, drawn().getTextHistoryCount());

        // Pausing saves the pref, including hardMode and the tile colour.
        controller.pause();
        Puzzle15Pref saved = PrefUtil.loadPref(Puzzle15Pref.class);
        assertTrue(saved.hardMode);
        assertEquals(0xfff0f0f0, saved.tileColor);
        controller.resume();
    }
}
