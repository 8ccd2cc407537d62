/*
 * An immutable cell position whose equality is by value, so LinkedList.contains and equals match
 * cells by their coordinates.
 */
package app.game.snake.tastysnake;

/**
 * A cell of the map, by column and row.
 */
public class Coordinate {
    private final int x;
    private final int y;

    public Coordinate(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Coordinate && ((Coordinate) o).x == x && ((Coordinate) o).y == y;
    }

    @Override
    public int hashCode() {
        // For example, (2,5) hashes to 67. (0,31) and (1,0) share a hash, but equals still tells
        // them apart.
        return x * 31 + y;
    }
}
