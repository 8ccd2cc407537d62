/*
 * Keeps one fifteen-puzzle game in static fields shared by every caller, so setPuzzle15Pref must
 * come before newGame. newGame builds the goal layout and deals a solvable shuffle. move slides
 * tiles and runs the clock, and each change is announced with Puzzle15UpdateEvent so the screen
 * can redraw and show the moves and time.
 */
package app.game.pintu.puzzle15;

import android.os.SystemClock;

import app.game.pintu.puzzle15.eventbus.Puzzle15UpdateEvent;
import app.game.pintu.puzzle15.eventbus.Puzzle15WinEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Arrays;
import java.util.Random;

/**
 * The board of the fifteen puzzle, the moves and the time. Cells are numbered row by row; tile 0
 * is the gap. In Classic mode the tiles end in rows from the top left, in Snake mode every second
 * row runs right to left; the gap ends where the order ends. The clock runs from the first move
 * until the board is solved or the game is paused.
 */
public class Game {
    public static final int MODE_CLASSIC = 0;
    public static final int MODE_SNAKE = 1;

    private static final Random random = new Random();
    private static Puzzle15Pref puzzle15Pref;
    private static int width;
    private static int height;
    private static int mode;
    private static int[] tiles;
    private static int[] goal;
    private static int moves;
    private static long usedTime;
    private static long startTime;
    private static boolean running;

    public static void setPuzzle15Pref(Puzzle15Pref pref) {
        puzzle15Pref = pref;
    }

    /**
     * Deals a solvable shuffle of the pref's size in its mode, not yet solved.
     */
    public static void newGame() {
        width = puzzle15Pref.gameWidth;
        height = puzzle15Pref.gameHeight;
        mode = puzzle15Pref.gameMode;
        int count = width * height;
        goal = new int[count];
        for (int i = 0; i < count; i++) {
            int x = i % width;
            int y = i / width;
            // In Snake mode odd rows count backwards: on a 4 x 4 board, cell (0, 1) gets order 7,
            // which is tile 8. The last order becomes the gap, so the gap ends bottom right in
            // Classic mode and bottom left in Snake mode on four rows.
            int order = y * width + (mode == MODE_SNAKE && y % 2 == 1 ? width - 1 - x : x);
            goal[i] = order == count - 1 ? 0 : order + 1;
        }
        tiles = goal.clone();
        do {
            for (int i = count - 1; i > 0; i--) {
                // Shuffles every cell, gap included, in the same way as GlobalUtils. A repeat of
                // the loop shuffles the current tiles again.
                swap(i, random.nextInt(i + 1));
            }
            if (!isSolvable()) {
                // Swapping two tiles (not the gap) flips the parity.
                swap(tiles[0] == 0 ? 2 : 0, tiles[1] == 0 ? 2 : 1);
            }
        } while (isSolved());
        moves = 0;
        usedTime = 0;
        running = false;
        update();
    }

    private static void swap(int a, int b) {
        int tile = tiles[a];
        tiles[a] = tiles[b];
        tiles[b] = tile;
    }

    /**
     * Each move swaps the gap with a tile and moves the gap one cell, so a board is solvable when
     * the parity of its permutation from the goal equals the parity of the gap's distance from its
     * goal cell.
     */
    private static boolean isSolvable() {
        int[] goalCell = new int[tiles.length];
        for (int i = 0; i < goal.length; i++) {
            goalCell[goal[i]] = i;
        }
        boolean[] seen = new boolean[tiles.length];
        int cycles = 0;
        for (int i = 0; i < tiles.length; i++) {
            if (!seen[i]) {
                cycles++;
                // Follows each tile to the cell where it belongs until the cycle closes.
                for (int j = i; !seen[j]; j = goalCell[tiles[j]]) {
                    seen[j] = true;
                }
            }
        }
        // A cycle of n cells takes n - 1 swaps.
        int parity = (tiles.length - cycles) % 2;
        int gap = gapCell();
        int goalGap = goalCell[0];
        int distance = Math.abs(gap % width - goalGap % width) + Math.abs(gap / width - goalGap / width);
        // Two tiles swapped with the gap at home give n - 1 cycles, which is parity 1 against
        // distance 0, so that board is rejected.
        return parity == distance % 2;
    }

    private static int gapCell() {
        for (int i = 0; i < tiles.length; i++) {
            if (tiles[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Slides the tile at (x, y) into the gap when it is beside the gap. The first move starts the
     * clock; the solving move stops it and posts Puzzle15WinEvent.
     */
    public static boolean move(int x, int y) {
        int gap = gapCell();
        // Only a tile one step from the gap may move, and none may move once the board is solved.
        // x and y must lie on the board.
        if (isSolved() || Math.abs(gap % width - x) + Math.abs(gap / width - y) != 1) {
            return false;
        }
        swap(gap, y * width + x);
        moves++;
        if (!running) {
            startTime = SystemClock.uptimeMillis();
            running = true;
        }
        boolean solved = isSolved();
        if (solved) {
            // Pausing before update makes the posted time the final one; the win event follows the
            // update.
            pause();
        }
        update();
        if (solved) {
            EventBus.getDefault().post(new Puzzle15WinEvent());
        }
        return true;
    }

    /**
     * Stops the clock; the next move starts it again.
     */
    public static void pause() {
        // usedTime must be read while running is still true, since getTime adds the running
        // stretch only then.
        usedTime = getTime();
        running = false;
    }

    public static void update() {
        EventBus.getDefault().post(new Puzzle15UpdateEvent());
    }

    public static boolean isSolved() {
        return Arrays.equals(tiles, goal);
    }

    /**
     * Blind mode hides the numbers from the first move until the board is solved.
     */
    public static boolean showNumbers() {
        return !puzzle15Pref.hardMode || moves == 0 || isSolved();
    }

    public static boolean isRunning() {
        return running;
    }

    public static int getTile(int x, int y) {
        return tiles[y * width + x];
    }

    public static int getWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    public static int getMode() {
        return mode;
    }

    public static int getMoves() {
        return moves;
    }

    /**
     * Milliseconds the clock has run.
     */
    public static long getTime() {
        // With 5000 ms banked and 2000 ms since the last start, the clock shows 7000.
        return running ? usedTime + SystemClock.uptimeMillis() - startTime : usedTime;
    }
}
