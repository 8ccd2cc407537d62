/*
 * Static sizing shared by the link-link board: initGameSize fills it from a Level and the view's
 * size, and GameView reads it to deal, draw and map touches.
 */
package app.game.link.linklink;

/**
 * The board of the current level: its tiles in rows and columns, its seconds, the side of a cell
 * and where the board begins in the view. Around the tiles lies a ring of empty cells, where links
 * may pass, and the board with its ring is as large as the view allows.
 */
public class Config {
    public static int rows;
    public static int cols;
    public static int time;
    public static float pieceSize;
    public static float beginX;
    public static float beginY;

    public static void initGameSize(float width, float height, Level level) {
        rows = level.rows;
        cols = level.cols;
        time = level.time;
        // The + 2 adds a ring cell on each side, and the leftover space is split evenly to centre
        // the board: 900x1000 with 8 rows and 6 columns gives min(112.5, 100) = 100 per cell,
        // beginX = (900 - 800) / 2 = 50 and beginY = 0.
        pieceSize = Math.min(width / (cols + 2), height / (rows + 2));
        beginX = (width - pieceSize * (cols + 2)) / 2;
        beginY = (height - pieceSize * (rows + 2)) / 2;
    }
}
