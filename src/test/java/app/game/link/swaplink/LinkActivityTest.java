/*
 * Drives the swap-and-line-up game in LinkActivity under Robolectric; its board lives in the
 * ControlCenter singleton shared by all tests. setBoard writes a board with no line and, through
 * reflection, puts in a Random that hands out a scripted run of kinds for the tiles that drop in.
 * This lets chains and refills be checked cell by cell. Touch drags on the LinkGLSurfaceView
 * perform swaps and simulated seconds run out the clock. tearDown puts back a plain Random so no
 * script leaks into the next test, and hasLine checks that a settled board holds no three in a row
 * or column.
 */
package app.game.link.swaplink;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.link.swaplink.core.ControlCenter;
import app.util.PrefUtil;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;

@RunWith(RobolectricTestRunner.class)
public class LinkActivityTest {

    private ActivityController<LinkActivity> controller;
    private LinkActivity activity;
    /**
     * A singleton, so its board and random field persist between tests and must be reset by
     * setBoard and tearDown.
     */
    private final ControlCenter center = ControlCenter.getInstance();

    @After
    public void tearDown() {
        ReflectionHelpers.setField(center, "random", new Random());
    }

    private void start() {
        controller = Robolectric.buildActivity(LinkActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private LinkGLSurfaceView view() {
        ViewGroup container = activity.findViewById(R.id.game_container);
        assertEquals(1, container.getChildCount());
        return (LinkGLSurfaceView) container.getChildAt(0);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A board of kinds 0 to 3 in 2 by 2 blocks, which holds no line, and new tiles of the kinds
     * given, in turn, then random ones.
     */
    private void setBoard(int... newKinds) {
        for (int row = 0; row < ControlCenter.ROWS; row++) {
            for (int col = 0; col < ControlCenter.COLS; col++) {
                // Rows alternate 0 1 0 1 and 2 3 2 3, so no three neighbours in any row or column
                // match.
                center.board[row][col] = row % 2 * 2 + col % 2;
            }
        }
        ReflectionHelpers.setField(center, "random", new Random() {
            private int next;

            @Override
            public int nextInt(int bound) {
                // The bound is ignored while scripted kinds remain; setBoard(6, 7, 6) makes the
                // next three draws 6, 7 and 6 and later ones random.
                return next < newKinds.length ? newKinds[next++] : super.nextInt(bound);
            }
        });
    }

    /** Presses on the first tile and moves through the others, letting go at the last. */
    private void drag(int... rowCols) {
        LinkGLSurfaceView view = view();
        // Tiles are taken as square, so one size serves both axes.
        float size = view.getWidth() / (float) ControlCenter.COLS;
        for (int i = 0; i < rowCols.length; i += 2) {
            float x = (rowCols[i + 1] + 0.5f) * size;
            float y = (rowCols[i] + 0.5f) * size;
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == rowCols.length - 2) {
                view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idling lets the swap, the clearing and the refill set off by the touch finish before the
        // board is read.
        ShadowLooper.idleMainLooper();
    }

    private boolean hasLine() {
        int[][] b = center.board;
        for (int row = 0; row < ControlCenter.ROWS; row++) {
            for (int col = 0; col < ControlCenter.COLS; col++) {
                // Checks each cell against the two to its left and the two above it, which covers
                // every run of three.
                if (col >= 2 && b[row][col] == b[row][col - 1] && b[row][col] == b[row][col - 2]
                        || row >= 2 && b[row][col] == b[row - 1][col] && b[row][col] == b[row - 2][col]) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Lines up 5 5 5 in row 2 by swapping the tiles at (2, 2) and (3, 2). */
    private void swapIntoALine() {
        // Row 2 starts 0 1 0, so with 5s at (2, 0), (2, 1) and below at (3, 2), the vertical swap
        // brings the 5 up to (2, 2) and the 0 down to (3, 2).
        center.board[2][0] = center.board[2][1] = center.board[3][2] = 5;
        drag(3, 2, 2, 2);
    }

    @Test
    public void aSwapThatLinesUpClearsTheLineTheTilesAboveFallAndChainsScoreAgain() {
        start();
        assertFalse(hasLine());
        assertEquals("0", text(R.id.title_middle));
        assertEquals(String.valueOf(LinkConstant.LIFE_NUM), text(R.id.title_right));

        // The new tiles of row 0 line up in turn, and then are replaced by others.
        setBoard(6, 6, 6, 6, 7, 6);
        swapIntoALine();
        assertEquals("6", text(R.id.title_middle));
        // Row 0 keeps the last refill, rows 1 and 2 of columns 0 to 2 hold the tiles that fell
        // from rows 0 and 1, and (3, 2) holds the 0 swapped down.
        assertArrayEquals(new int[]{6, 7, 6, 1, 0, 1, 0, 1}, center.board[0]);
        assertArrayEquals(new int[]{0, 1, 0, 3, 2, 3, 2, 3}, center.board[1]);
        assertArrayEquals(new int[]{2, 3, 2, 1, 0, 1, 0, 1}, center.board[2]);
        assertArrayEquals(new int[]{2, 3, 0, 3, 2, 3, 2, 3}, center.board[3]);
        // A swap that lines up costs no life.
        assertEquals(String.valueOf(LinkConstant.LIFE_NUM), text(R.id.title_right));
    }

    @Test
    public void aSwapThatLinesUpNothingIsTakenBackAndCostsALifeAndTheLastEndsTheGame() {
        start();
        setBoard();
        // Deep copy of the rows, since comparing with the live array would compare it with itself.
        int[][] before = Arrays.stream(center.board).map(int[]::clone).toArray(int[][]::new);
        // A diagonal step or a step past the neighbour swaps nothing.
        drag(0, 0, 1, 1);
        drag(0, 0, 0, 2);
        // Swapping the 0 and 1 at (0, 0) and (0, 1) makes no line, so the board is put back and
        // one life is lost; the two moves before it cost nothing.
        drag(0, 0, 0, 1);
        assertArrayEquals(before, center.board);
        assertEquals(String.valueOf(LinkConstant.LIFE_NUM - 1), text(R.id.title_right));
        for (int i = 1; i < LinkConstant.LIFE_NUM; i++) {
            // Swapping the 3 at (5, 5) with the 1 above it makes no line either, so each of these
            // costs a life until none are left.
            drag(5, 5, 4, 5);
        }
        assertEquals("0", text(R.id.title_right));
        // With no lives left, the view is hidden and the score dialog shows.
        assertEquals(View.GONE, view().getVisibility());
        assertEquals("Score:0", dialog().getContentView().getText().toString());

        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Playing again shows the view, restores every life and deals a board with no line.
        assertEquals(View.VISIBLE, view().getVisibility());
        assertEquals(String.valueOf(LinkConstant.LIFE_NUM), text(R.id.title_right));
        assertFalse(hasLine());
    }

    @Test
    public void timeUpEndsTheGameWithATopTenScoreAndAnotherImageSetBuildsANewBoard() {
        start();
        // One line of three gives a score of 3, and the refill 6 7 6 makes no new line.
        setBoard(6, 7, 6);
        swapIntoALine();
        // Runs the clock to one second short of MAX_TIME, so the next second ends the game.
        ShadowLooper.idleMainLooper(LinkConstant.MAX_TIME - 1, TimeUnit.SECONDS);
        assertEquals("1", text(R.id.title_left));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Score : 3", ((TextView) dialog().getCustomView().findViewById(R.id.score)).getText().toString());
        LinkPref pref = ReflectionHelpers.getField(activity, "linkPref");
        // The top-ten score is kept under key 0.
        assertEquals(Collections.singletonList(3), pref.levelScoreMap.get(0));
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Going on starts a new game with the score back at 0.
        assertEquals("0", text(R.id.title_middle));

        LinkGLSurfaceView first = view();
        // Resets the board and the random before the image change, so the new board is dealt by a
        // Random with no script left.
        setBoard();
        activity.findViewById(R.id.menu_setting).performClick();
        dialog().findViewById(R.id.diamond).performClick();
        ShadowLooper.idleMainLooper();
        // A new image set replaces the view and sets the image count and drawable of the diamond
        // set, 10 images.
        assertNotSame(first, view());
        assertEquals(10, center.imageNum);
        assertEquals(app.res.R.drawable.diamonds, center.imageResId);
        assertFalse(hasLine());
        // Pausing saves the chosen image type.
        controller.pause();
        assertEquals("diamond", PrefUtil.loadPref(LinkPref.class).imageType);
    }
}
