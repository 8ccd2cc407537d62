/*
 * Connects touches and drawing to the static Game. A touch is turned into a cell and passed to
 * Game.move. On success the tile's old cell is kept, so onDraw can slide the tile to its new cell
 * over tileAnimDuration, redrawing itself until done. timerTick calls Game.update each second
 * while the clock runs, and a solving move writes the record through dbHelper.
 */
package app.game.pintu.puzzle15;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.graphics.ColorUtils;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws Game's board centred in square cells, the tiles in the pref's tileColor with their numbers
 * unless Game hides them. Touching a tile beside the gap slides it, over tileAnimDuration when
 * animations are on. Reports the time once a second while the clock runs and saves each solved
 * game in the records store.
 */
@SuppressLint("ViewConstructor")
public class GameSurface extends View {
    private final Puzzle15Pref puzzle15Pref;
    private final RecordsDbHelper dbHelper;
    private final Paint tilePaint = new Paint();
    private final Paint textPaint = new Paint();
    private int animTile;
    private int animFromX;
    private int animFromY;
    /**
     * animTile 0 means no slide, since tile 0 is the gap and is never drawn.
     */
    private long animStart;

    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            Game.update();
            if (Game.isRunning()) {
                // Stops itself once the clock stops, whether by a pause or a solving move.
                postDelayed(this, 1000);
            }
        }
    };

    public GameSurface(Context context, Puzzle15Pref puzzle15Pref) {
        super(context);
        this.puzzle15Pref = puzzle15Pref;
        dbHelper = new RecordsDbHelper(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        createNewGame();
        updateViews();
    }

    public RecordsDbHelper getDbHelper() {
        return dbHelper;
    }

    public void createNewGame() {
        // Drops any pending tick so it cannot keep updating the new game, and cancels a running
        // slide.
        removeCallbacks(timerTick);
        animTile = 0;
        Game.newGame();
        invalidate();
    }

    /**
     * Applies the pref's tile colour, with black or white numbers that stay readable on it.
     */
    public void updateViews() {
        tilePaint.setAntiAlias(puzzle15Pref.antiAlias);
        textPaint.setAntiAlias(puzzle15Pref.antiAlias);
        tilePaint.setColor(puzzle15Pref.tileColor);
        // Black numbers on tiles brighter than half luminance, white numbers on darker ones.
        textPaint.setColor(ColorUtils.calculateLuminance(puzzle15Pref.tileColor) > 0.5 ? Color.BLACK : Color.WHITE);
        invalidate();
    }

    public void onPause() {
        removeCallbacks(timerTick);
        Game.pause();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The screen subscribes after building this view, so the first moves and time are shown now.
        Game.update();
    }

    private float cellSize() {
        // The smaller fit keeps the cells square and the whole board on the view. onDraw and
        // onTouchEvent centre the board with the same offsets.
        return Math.min(getWidth() / (float) Game.getWidth(), getHeight() / (float) Game.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = cellSize();
        float left = (getWidth() - cell * Game.getWidth()) / 2;
        float top = (getHeight() - cell * Game.getHeight()) / 2;
        float margin = cell / 20;
        float fraction = Math.min(1f, (SystemClock.uptimeMillis() - animStart) / (float) puzzle15Pref.tileAnimDuration);
        textPaint.setTextSize(cell / 2.5f);
        for (int y = 0; y < Game.getHeight(); y++) {
            for (int x = 0; x < Game.getWidth(); x++) {
                int tile = Game.getTile(x, y);
                if (tile == 0) {
                    continue;
                }
                float tileX = x;
                float tileY = y;
                if (tile == animTile && fraction < 1) {
                    // Halfway through a slide from column 2 to column 3, the tile is drawn at 2.5.
                    tileX = animFromX + (x - animFromX) * fraction;
                    tileY = animFromY + (y - animFromY) * fraction;
                }
                float l = left + tileX * cell;
                float t = top + tileY * cell;
                canvas.drawRect(l + margin, t + margin, l + cell - margin, t + cell - margin, tilePaint);
                if (Game.showNumbers()) {
                    // Placing the baseline a third of the text size below the centre makes the
                    // digits sit about centred.
                    canvas.drawText(String.valueOf(tile), l + cell / 2, t + cell / 2 + textPaint.getTextSize() / 3, textPaint);
                }
            }
        }
        if (animTile != 0 && fraction < 1) {
            // Redraws after this delay until the slide is done.
            postInvalidateDelayed(Puzzle15Pref.TILE_ANIM_FRAME_MULTIPLIER);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return true;
        }
        float cell = cellSize();
        // floor, not a cast, keeps a touch just left of or above the board negative, so it is
        // ignored instead of landing on cell 0.
        int x = (int) Math.floor((event.getX() - (getWidth() - cell * Game.getWidth()) / 2) / cell);
        int y = (int) Math.floor((event.getY() - (getHeight() - cell * Game.getHeight()) / 2) / cell);
        if (x < 0 || y < 0 || x >= Game.getWidth() || y >= Game.getHeight()) {
            return true;
        }
        // Read before move, since move starts the clock and turns the touched cell into the gap.
        boolean wasRunning = Game.isRunning();
        int tile = Game.getTile(x, y);
        if (!Game.move(x, y)) {
            return true;
        }
        if (puzzle15Pref.animations) {
            animTile = tile;
            animFromX = x;
            animFromY = y;
            animStart = SystemClock.uptimeMillis();
        }
        if (Game.isSolved()) {
            dbHelper.addRecord(Game.getWidth(), Game.getHeight(), Game.getMode(), Game.getMoves(), Game.getTime());
        } else if (!wasRunning) {
            postDelayed(timerTick, 1000);
        }
        invalidate();
        return true;
    }
}
