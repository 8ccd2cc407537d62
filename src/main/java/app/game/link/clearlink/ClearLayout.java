/*
 * Runs the clear-link board as a custom view. The constructor fills beads with random tile
 * indices, onMeasure fixes the cell side, onDraw paints the tiles and the link line, and
 * onTouchEvent feeds addToLink while the finger drags and calls clearLink on release. The shared
 * state is beads, link and size; touches are ignored until a measure pass has set size. The score
 * listener must be set before the first link of two or more beads is released.
 */
package app.game.link.clearlink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;

/**
 * An x by y board of beads drawn from ClearCache.bitmaps. A drag from a bead through neighbouring
 * beads of the same tile links them. On release a link of two or more beads is cleared, the beads
 * above fall into the gaps, new beads fill the top, and the count of cleared beads is reported as
 * the score.
 */
@SuppressLint("ViewConstructor")
public class ClearLayout extends View {

    /**
     * Receives the score of each clear.
     */
    public interface OnBeadScoreListener {
        void onBeadScore(int score);
    }

    /**
     * Beads come from the first tiles of the set only, so that neighbours often match.
     */
    private static final int KINDS = 5;

    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect cell = new Rect();
    private final int rows;
    private final int cols;
    /**
     * The tile index of each bead, by row and column.
     */
    final int[][] beads;
    /**
     * The linked beads as row * cols + column, in link order.
     */
    private final ArrayList<Integer> link = new ArrayList<>();
    /**
     * Side of a square cell in pixels, 0 until onMeasure runs.
     */
    private int size;
    private OnBeadScoreListener onBeadScoreListener;

    public ClearLayout(Context context, ClearPref clearPref) {
        super(context);
        // x gives the rows and y the columns.
        rows = clearPref.x;
        cols = clearPref.y;
        beads = new int[rows][cols];
        for (int[] row : beads) {
            for (int col = 0; col < cols; col++) {
                row[col] = newBead();
            }
        }
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(8);
    }

    /**
     * Picks a tile index below the smaller of KINDS and the number of cached bitmaps: with 3
     * bitmaps the result is 0 to 2, and an empty cache makes nextInt throw.
     */
    private int newBead() {
        return random.nextInt(Math.min(KINDS, ClearCache.bitmaps.size()));
    }

    public void setOnBeadScoreListener(OnBeadScoreListener onBeadScoreListener) {
        this.onBeadScoreListener = onBeadScoreListener;
    }

    /**
     * Square cells, as large as the room allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each cell takes the smaller of width per column and height per row; for example
        // 1000x1200 with 4 columns and 5 rows gives min(250, 240) = 240, and the view measures
        // 960x1200.
        size = Math.min(MeasureSpec.getSize(widthMeasureSpec) / cols, MeasureSpec.getSize(heightMeasureSpec) / rows);
        setMeasuredDimension(size * cols, size * rows);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                cell.set(col * size, row * size, (col + 1) * size, (row + 1) * size);
                canvas.drawBitmap(ClearCache.bitmaps.get(beads[row][col]), null, cell, null);
            }
        }
        // The link is a line through the centres of its beads.
        for (int i = 1; i < link.size(); i++) {
            int from = link.get(i - 1);
            int to = link.get(i);
            // A link entry n lies in column n % cols and row n / cols, and the 0.5 moves to the
            // cell centre: with 4 columns, n = 6 is row 1, column 2, centre (2.5 * size, 1.5 *
            // size).
            canvas.drawLine((from % cols + 0.5f) * size, (from / cols + 0.5f) * size,
                    (to % cols + 0.5f) * size, (to / cols + 0.5f) * size, paint);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The cell lookup below divides by size, so touches before the first measure are not
        // consumed.
        if (size == 0) {
            return false;
        }
        // Math.floor keeps a touch above or left of the view negative, so addToLink rejects it; a
        // plain cast would turn -0.5 into row 0.
        int row = (int) Math.floor(event.getY() / size);
        int col = (int) Math.floor(event.getX() / size);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press always starts a fresh link from the touched bead.
                link.clear();
                addToLink(row, col);
                break;
            case MotionEvent.ACTION_MOVE:
                addToLink(row, col);
                break;
            case MotionEvent.ACTION_UP:
                clearLink();
                break;
            // A cancelled gesture drops the link without clearing anything or scoring.
            case MotionEvent.ACTION_CANCEL:
                link.clear();
                break;
        }
        // Every event redraws, so the link line follows the finger.
        invalidate();
        return true;
    }

    /**
     * Links the bead if it is on the board and not linked yet, and, after the first, beside the
     * last linked bead and of the same tile.
     */
    private void addToLink(int row, int col) {
        // row * cols + col is unique for each cell (row 2, column 3 with 4 columns gives 11); the
        // contains test keeps a bead from being linked twice, so dragging back over the link adds
        // nothing.
        if (row < 0 || row >= rows || col < 0 || col >= cols || link.contains(row * cols + col)) {
            return;
        }
        if (!link.isEmpty()) {
            int last = link.get(link.size() - 1);
            int lastRow = last / cols;
            int lastCol = last % cols;
            // A distance of exactly 1 allows only the four direct neighbours, never diagonals; if
            // the finger skips a cell between move events, nothing is added until it comes back
            // beside the last linked bead.
            if (Math.abs(lastRow - row) + Math.abs(lastCol - col) != 1 || beads[lastRow][lastCol] != beads[row][col]) {
                return;
            }
        }
        link.add(row * cols + col);
    }

    private void clearLink() {
        // A single bead is not a link and is dropped without scoring.
        if (link.size() > 1) {
            for (int col = 0; col < cols; col++) {
                // The beads that stay move down in order, and new beads fill the rows left above.
                int to = rows - 1;
                for (int row = rows - 1; row >= 0; row--) {
                    if (!link.contains(row * cols + col)) {
                        // to never drops below row, so this in-place copy never overwrites a bead
                        // still to be read. In a column of 5 with rows 1 and 3 linked, rows 4, 2
                        // and 0 land in rows 4, 3 and 2, and the loop below refills rows 1 and 0.
                        beads[to--][col] = beads[row][col];
                    }
                }
                for (; to >= 0; to--) {
                    beads[to][col] = newBead();
                }
            }
            // The score is the number of linked beads; the listener is called directly here, which
            // is why it must be set beforehand.
            onBeadScoreListener.onBeadScore(link.size());
        }
        link.clear();
    }
}
