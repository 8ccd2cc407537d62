/*
 * Sets the inherited level to three pieces a side by default, allowed from two to eight, and keeps
 * the picked picture's Uri.
 */
package app.game.pintu.jigsaw;

import app.game.util.BaseScorePref;

/**
 * Jigsaw settings: the picked picture and the level, the number of pieces on each side.
 */
public class JigsawPuzzlePref extends BaseScorePref {
    /**
     * The picked picture's Uri, or null for the bundled picture.
     */
    public String uri;

    public JigsawPuzzlePref() {
        level = 3;
        levelMin = 2;
        levelMax = 8;
    }
}
