/*
 * Shared static list of tile bitmaps; ClearLayout uses it both to pick bead values and to draw
 * them, so it must hold at least one bitmap before a board is built.
 */
package app.game.link.clearlink;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The tiles of the current set, which ClearLayout draws its beads from.
 */
public class ClearCache {
    public static ArrayList<Bitmap> bitmaps = new ArrayList<>();
}
