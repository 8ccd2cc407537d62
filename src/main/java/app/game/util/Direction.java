/*
 * Lists the four directions of board moves. Left and Right have even ordinals, and Up and Down odd
 * ones.
 */
package app.game.util;

/**
 * A move on a game board. Horizontal and vertical directions alternate, so two directions are at
 * right angles when their ordinals differ in parity.
 */
public enum Direction {
    Left, Up, Right, Down
}
