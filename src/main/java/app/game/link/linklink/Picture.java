/*
 * Wraps one tile bitmap; GameView compares Pictures by reference, so two cells match only when
 * they hold this same object.
 */
package app.game.link.linklink;

import android.graphics.Bitmap;

/**
 * One tile of the set. Both cells of a pair hold the same Picture.
 */
public class Picture {
    public final Bitmap bitmap;

    public Picture(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
