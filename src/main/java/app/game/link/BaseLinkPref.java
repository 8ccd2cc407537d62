package app.game.link;

import app.game.util.BaseScorePref;

/**
 * The pref of the link games: the score lists and colours, and the tile set in use.
 */
public class BaseLinkPref extends BaseScorePref {
    /**
     * "animal", "fruit" or "diamond", as BaseLinkActivity.loadImage reads it.
     */
    public String imageType = "animal";
}
