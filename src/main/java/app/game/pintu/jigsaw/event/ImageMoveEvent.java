/*
 * Carries the row-by-row dish index of the piece just placed, so subscribers know which piece left
 * the tray.
 */
package app.game.pintu.jigsaw.event;

/**
 * Posted when the piece with this index is placed on the dish.
 */
public class ImageMoveEvent {
    private final int index;

    public ImageMoveEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
