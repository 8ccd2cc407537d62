/*
 * Holds one shared match-three board with its score and lives. restart fills the board. Each swap
 * exchanges two cells and then calls clearLines again and again; clearLines uses markLines to find
 * runs of three, drops the columns and refills the top, until no run is left. The summed count
 * goes to the score. A swap that clears nothing is exchanged back and costs a life. init must give
 * the activity before any swap, since swap reports to it.
 */
package app.game.link.swaplink.core;

import app.game.link.swaplink.LinkActivity;
import app.game.link.swaplink.LinkConstant;

import java.util.Arrays;
import java.util.Random;

/**
 * The swap-link board and its rules, one for the app. Swapping two neighbouring tiles that lines
 * up three or more of one kind in a row or column clears them; the tiles above fall, new ones fill
 * the top, and the lines this makes clear in turn. Each cleared tile scores one. A swap that lines
 * up nothing is taken back and costs a life, and the last life ends the game. The activity is told
 * through updateScore, updateLife and gameOver.
 */
public class ControlCenter {

    public static final int ROWS = 8;
    public static final int COLS = 8;

    /**
     * Built eagerly once; every caller shares this board through getInstance.
     */
    private static final ControlCenter instance = new ControlCenter();

    /**
     * The tile sheet: imageNum square tiles in one row, one for each kind.
     */
    public int imageResId;
    public int imageNum;
    /**
     * The kind of each tile, by row and column: its index in the sheet.
     */
    public final int[][] board = new int[ROWS][COLS];

    private final Random random = new Random();
    private LinkActivity activity;
    private int score;
    /**
     * Lives left: restart sets it to LinkConstant.LIFE_NUM, and each swap that clears nothing
     * lowers it.
     */
    private int life;

    public static ControlCenter getInstance() {
        return instance;
    }

    public void init(LinkActivity activity) {
        this.activity = activity;
    }

    /**
     * Fills a new board of imageNum kinds with no ready line, with every life and no score.
     */
    public void restart() {
        life = LinkConstant.LIFE_NUM;
        score = 0;
        // Every tile is drawn at first, then those in lines again until none is left.
        boolean[][] marked = new boolean[ROWS][COLS];
        for (boolean[] row : marked) {
            Arrays.fill(row, true);
        }
        do {
            for (int row = 0; row < ROWS; row++) {
                for (int col = 0; col < COLS; col++) {
                    if (marked[row][col]) {
                        // nextInt needs imageNum above zero, so the sheet must be set before
                        // restart.
                        board[row][col] = random.nextInt(imageNum);
                    }
                }
            }
        } while (markLines(marked = new boolean[ROWS][COLS]) > 0);
    }

    /**
     * Swaps two neighbouring tiles and clears the lines and chains this makes, or takes the swap
     * back.
     */
    public void swap(int row, int col, int toRow, int toCol) {
        exchange(row, col, toRow, toCol);
        int cleared = 0;
        // Chains count too: a swap that clears a row of three, after which the fallen tiles make a
        // column of three, adds 3 + 3 = 6.
        for (int count; (count = clearLines()) > 0; ) {
            cleared += count;
        }
        if (cleared > 0) {
            score += cleared;
            activity.updateScore(score);
            return;
        }
        // Exchanging the same two cells again restores the board exactly. The swap does not check
        // that the cells are neighbours, so the caller must pass neighbouring cells.
        exchange(row, col, toRow, toCol);
        activity.updateLife(--life);
        if (life <= 0) {
            activity.gameOver();
        }
    }

    private void exchange(int row, int col, int toRow, int toCol) {
        int kind = board[row][col];
        board[row][col] = board[toRow][toCol];
        board[toRow][toCol] = kind;
    }

    /**
     * Removes the tiles in lines, lets the tiles above fall and fills the top with new ones.
     * Returns the count removed.
     */
    private int clearLines() {
        boolean[][] marked = new boolean[ROWS][COLS];
        int count = markLines(marked);
        if (count > 0) {
            for (int col = 0; col < COLS; col++) {
                // to is the next row to fill from the bottom. It never passes row, so copying down
                // never overwrites a tile not yet read. If rows 5 to 7 are marked, rows 0 to 4
                // move to rows 3 to 7 and rows 0 to 2 are drawn anew.
                int to = ROWS - 1;
                for (int row = ROWS - 1; row >= 0; row--) {
                    if (!marked[row][col]) {
                        board[to--][col] = board[row][col];
                    }
                }
                for (; to >= 0; to--) {
                    board[to][col] = random.nextInt(imageNum);
                }
            }
        }
        return count;
    }

    /**
     * Marks every tile that ends or is inside three of one kind in a row or column, and returns
     * the count marked.
     */
    private int markLines(boolean[][] marked) {
        int count = 0;
        for (int row = 0; row < ROWS; row++) {
            for (int col = 0; col < COLS; col++) {
                int kind = board[row][col];
                // Each cell looks back two cells, so a run of four at columns 2 to 5 is marked by
                // the triples ending at columns 4 and 5.
                if (col >= 2 && board[row][col - 1] == kind && board[row][col - 2] == kind) {
                    marked[row][col] = marked[row][col - 1] = marked[row][col - 2] = true;
                }
                if (row >= 2 && board[row - 1][col] == kind && board[row - 2][col] == kind) {
                    marked[row][col] = marked[row - 1][col] = marked[row - 2][col] = true;
                }
            }
        }
        // Counting the marks afterwards counts a tile once even when it is in both a row line and
        // a column line. The array must come in all false.
        for (boolean[] row : marked) {
            for (boolean mark : row) {
                count += mark ? 1 : 0;
            }
        }
        return count;
    }
}
