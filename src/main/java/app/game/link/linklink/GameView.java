/*
 * Plays one link-link round. startGame deals pairs onto board inside an empty ring, a Handler
 * ticks currentTime down once a second and posts it on the EventBus, and each tap goes through
 * pick, which uses linkable and empty to decide whether two cells can be joined. Pictures are
 * compared by reference, so a pair means two cells holding the very same object.
 * Config.initGameSize must run before startGame, since dealing, drawing and touch mapping all read
 * its static sizes. pause and resume drive the clock for the screen, while pauseGame and
 * resumeGame add a menu pause that resume respects.
 */
package app.game.link.linklink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import app.game.link.linklink.event.LinkLinkGameOverEvent;
import app.game.link.linklink.event.LinkLinkGameWinEvent;
import app.game.link.linklink.event.UpdateUiEvent;
import app.lib.R;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * The link-link board, sized by Config: pairs of one picture each. Two picked cells of one picture
 * vanish when a path of at most three straight segments through empty cells, the ring around the
 * tiles included, joins them. The level's seconds count down; clearing the board posts
 * LinkLinkGameWinEvent and running out of time posts LinkLinkGameOverEvent.
 */
@SuppressLint("ViewConstructor")
public class GameView extends View {

    private final LinkLinkPref linkLinkPref;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF cell = new RectF();
    /**
     * A Handler made this way posts to the looper of the thread that built the view, so tick runs
     * on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * The tile set to deal; it must not be empty when startGame runs, because dealing takes an
     * index modulo its size.
     */
    private ArrayList<Picture> pictures = new ArrayList<>();
    /**
     * The cells by row and column, the empty ring included. An empty cell is null.
     */
    Picture[][] board = new Picture[0][0];
    /**
     * The picked cell as {row, column}, and the hinted pair as {row, column, row, column}, or null.
     */
    int[] selected;
    int[] hinted;
    /**
     * Pictures still on the board; pick declares a win when it reaches 0.
     */
    private int tilesLeft;
    private int currentTime;
    /**
     * True from startGame until a win or the end of time; the clock and touches both need it.
     */
    private boolean playing;
    /**
     * Set only by pauseGame, so a resume from the screen does not restart a clock paused from the
     * menu.
     */
    private boolean paused;

    /**
     * Counts down one second and reposts itself while time is left; at 0 it ends the round with
     * LinkLinkGameOverEvent instead of rescheduling. With 60 seconds, the sixtieth tick posts
     * UpdateUiEvent(0) and then the game-over event.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currentTime--;
            EventBus.getDefault().post(new UpdateUiEvent(currentTime));
            if (currentTime > 0) {
                handler.postDelayed(this, 1000);
            } else {
                playing = false;
                EventBus.getDefault().post(new LinkLinkGameOverEvent());
            }
        }
    };

    public GameView(Context context, LinkLinkPref linkLinkPref) {
        super(context);
        this.linkLinkPref = linkLinkPref;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
    }

    /**
     * Takes the tile set before the view has a size. The first board comes with startGame.
     */
    public void initWithPictures(ArrayList<Picture> pictures) {
        setPictures(pictures);
    }

    /**
     * Takes another tile set, which the next startGame deals.
     */
    public void setPictures(ArrayList<Picture> pictures) {
        this.pictures = pictures;
    }

    /**
     * Deals a new board of Config's size, the pictures taken in a random order and each twice
     * (again from the first once all are used), and starts the clock at Config's seconds.
     */
    public void startGame() {
        // The shuffle works on a copy, so the list the caller passed keeps its order.
        ArrayList<Picture> shuffled = new ArrayList<>(pictures);
        Collections.shuffle(shuffled);
        board = new Picture[Config.rows + 2][Config.cols + 2];
        int i = 0;
        for (int row = 1; row <= Config.rows; row++) {
            for (int col = 1; col <= Config.cols; col++) {
                // i++ / 2 gives each picture two consecutive cells, and the modulo starts over
                // when the board needs more pairs than there are pictures: with 4 pictures and 16
                // cells, cells 0 and 1 get picture 0, and so do cells 8 and 9.
                board[row][col] = shuffled.get(i++ / 2 % shuffled.size());
            }
        }
        // After the loop i equals rows * cols, the number of tiles dealt.
        tilesLeft = i;
        // The pairs were dealt side by side, so the tiles are scattered once more over the cells.
        breakGameCards();
        currentTime = Config.time;
        playing = true;
        EventBus.getDefault().post(new UpdateUiEvent(currentTime));
        // resume posts the first tick a second from now, after which tick keeps itself going.
        resume();
    }

    /**
     * Shuffles the pictures that are left among their cells.
     */
    public void breakGameCards() {
        // Only non-null cells are collected and refilled, so empty cells and the ring keep their
        // places and each picture keeps its count.
        ArrayList<Picture> tiles = new ArrayList<>();
        for (Picture[] row : board) {
            for (Picture picture : row) {
                if (picture != null) {
                    tiles.add(picture);
                }
            }
        }
        Collections.shuffle(tiles);
        int i = 0;
        for (Picture[] row : board) {
            for (int col = 0; col < row.length; col++) {
                if (row[col] != null) {
                    row[col] = tiles.get(i++);
                }
            }
        }
        // A shuffle moves the pictures out from under the picked and hinted cells, so both marks
        // are dropped.
        selected = null;
        hinted = null;
        invalidate();
    }

    /**
     * Marks the first pair that can be joined, or none when there is none.
     */
    public void hint() {
        hinted = null;
        // Each pair of cells is visited once: the second cell starts on the first's row, and on
        // that row it must lie to the right (r2 > r1 || c2 > c1). The hinted == null tests stop
        // every loop at the first joinable pair in reading order. In the worst case linkable runs
        // once for every pair of cells.
        for (int r1 = 0; r1 < board.length && hinted == null; r1++) {
            for (int c1 = 0; c1 < board[r1].length && hinted == null; c1++) {
                for (int r2 = r1; r2 < board.length && hinted == null; r2++) {
                    for (int c2 = 0; c2 < board[r2].length && hinted == null; c2++) {
                        if ((r2 > r1 || c2 > c1) && board[r1][c1] != null && board[r1][c1] == board[r2][c2]
                                && linkable(r1, c1, r2, c2)) {
                            hinted = new int[]{r1, c1, r2, c2};
                        }
                    }
                }
            }
        }
        invalidate();
    }

    /**
     * Whether a path of at most three straight segments through empty cells joins the two cells
     * of one picture. Such a path goes down or up to some row, along it and on to the second cell,
     * or the same way by some column.
     */
    private boolean linkable(int r1, int c1, int r2, int c2) {
        // The picture is saved because both cells are emptied for the search and must be put back
        // afterwards.
        Picture picture = board[r1][c1];
        // The pair's own cells count as empty while a path is looked for.
        board[r1][c1] = board[r2][c2] = null;
        boolean linkable = false;
        // First shape: along the first cell's column to some row, across that row to the second
        // cell's column, then along that column to it. When the row is r1 or r2 a segment shrinks
        // to a cell of the pair itself, which covers paths of one or two segments; rows 0 and
        // board.length - 1 are the ring, so a path may run around the tiles.
        for (int row = 0; row < board.length && !linkable; row++) {
            linkable = empty(r1, c1, row, c1) && empty(row, c1, row, c2) && empty(row, c2, r2, c2);
        }
        // Second shape: the same by a column, going along the first cell's row, then up or down
        // that column, then along the second cell's row.
        for (int col = 0; col < board[0].length && !linkable; col++) {
            linkable = empty(r1, c1, r1, col) && empty(r1, col, r2, col) && empty(r2, col, r2, c2);
        }
        board[r1][c1] = board[r2][c2] = picture;
        return linkable;
    }

    /**
     * Whether the cells of the straight segment between the two cells, both included, are empty.
     */
    private boolean empty(int r1, int c1, int r2, int c2) {
        // The loops cover a rectangle, but every call from linkable passes two cells that share a
        // row or a column, so only a straight line is checked.
        for (int row = Math.min(r1, r2); row <= Math.max(r1, r2); row++) {
            for (int col = Math.min(c1, c2); col <= Math.max(c1, c2); col++) {
                if (board[row][col] != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The pause menu's pause: the clock stays stopped until resumeGame, whatever the screen does.
     */
    public void pauseGame() {
        paused = true;
        pause();
    }

    public void resumeGame() {
        paused = false;
        resume();
    }

    /**
     * Stops the clock while the screen is away.
     */
    public void pause() {
        // Only removes the pending tick; playing and paused stay as they are, so resume carries on
        // from the same second.
        handler.removeCallbacks(tick);
    }

    /**
     * Runs the clock again, unless the game is over or paused from the menu.
     */
    public void resume() {
        // Removing first keeps repeated resume calls from queuing two ticks, which would count two
        // seconds every second.
        handler.removeCallbacks(tick);
        if (playing && !paused) {
            handler.postDelayed(tick, 1000);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press of a touch picks, so each tap is one pick; while no round is playing the
        // touch is not consumed.
        if (event.getActionMasked() != MotionEvent.ACTION_DOWN || !playing) {
            return false;
        }
        // A touch maps to a cell by taking off the board's offset and dividing by the cell side;
        // floor keeps points left of or above the board negative, so they fail the bounds check.
        int row = (int) Math.floor((event.getY() - Config.beginY) / Config.pieceSize);
        int col = (int) Math.floor((event.getX() - Config.beginX) / Config.pieceSize);
        // Taps on empty cells, the ring included, are ignored and leave the current pick in place.
        if (row >= 0 && row < board.length && col >= 0 && col < board[row].length && board[row][col] != null) {
            pick(row, col);
        }
        return true;
    }

    /**
     * A second pick of the same picture that can be joined clears both cells; any other pick
     * becomes the picked cell.
     */
    private void pick(int row, int col) {
        // Clears only when there is a pick, the new cell differs from it, both hold the same
        // Picture object and a path joins them; tapping another picture, or the picked cell again,
        // just moves the pick there.
        if (selected != null && (selected[0] != row || selected[1] != col)
                && board[selected[0]][selected[1]] == board[row][col] && linkable(selected[0], selected[1], row, col)) {
            board[selected[0]][selected[1]] = board[row][col] = null;
            selected = null;
            hinted = null;
            tilesLeft -= 2;
            if (tilesLeft == 0) {
                playing = false;
                // Stopping the clock here keeps tick from posting a game over after the win.
                pause();
                EventBus.getDefault().post(new LinkLinkGameWinEvent(currentTime));
            }
        } else {
            selected = new int[]{row, col};
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int row = 0; row < board.length; row++) {
            for (int col = 0; col < board[row].length; col++) {
                if (board[row][col] != null) {
                    // Empty cells, the ring included, draw nothing.
                    canvas.drawBitmap(board[row][col].bitmap, null, cell(row, col), null);
                }
            }
        }
        // The picked cell is framed in the title text's colour, the hinted pair in the highlight.
        if (selected != null) {
            paint.setColor(linkLinkPref.titleTextColor);
            canvas.drawRect(cell(selected[0], selected[1]), paint);
        }
        if (hinted != null) {
            paint.setColor(getResources().getColor(R.color.highlight));
            canvas.drawRect(cell(hinted[0], hinted[1]), paint);
            canvas.drawRect(cell(hinted[2], hinted[3]), paint);
        }
    }

    /**
     * Maps a board cell to its screen rectangle, the reverse of the touch mapping; the one RectF
     * is refilled by every call, so each result must be used before the next call.
     */
    private RectF cell(int row, int col) {
        cell.set(Config.beginX + col * Config.pieceSize, Config.beginY + row * Config.pieceSize,
                Config.beginX + (col + 1) * Config.pieceSize, Config.beginY + (row + 1) * Config.pieceSize);
        return cell;
    }
}
