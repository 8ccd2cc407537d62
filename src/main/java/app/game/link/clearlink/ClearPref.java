/*
 * Holds the clear-link board size and keeps the inherited level equal to its bead count, computing
 * it in the constructor and again after each nextLevel.
 */
package app.game.link.clearlink;

import app.game.link.BaseLinkPref;

/**
 * The clear-link board: x rows by y columns, each from 3 to 16. The level is the bead count.
 */
public class ClearPref extends BaseLinkPref {
    public static final int MAX_SIZE = 16;
    public int x = 5;
    public int y = 4;

    public ClearPref() {
        level = x * y;
    }

    /**
     * Adds a column until there are as many columns as rows, then a row, up to MAX_SIZE. For
     * example, 5x4 becomes 5x5, then 6x5, then 6x6.
     */
    public void nextLevel() {
        if (y < x) {
            ++y;
        } else if (x < MAX_SIZE) {
            ++x;
        }
        // Once both sides reach 16, nextLevel changes nothing and level stays 256.
        level = x * y;
    }
}
