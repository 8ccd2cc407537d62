/*
 * Starts at level 1 and caps the level range at one level per entry of Level.LEVELS, which holds
 * 8.
 */
package app.game.link.linklink;

import app.game.link.BaseLinkPref;

/**
 * The link-link pref: the level, one of Level.LEVELS, and the tile set.
 */
public class LinkLinkPref extends BaseLinkPref {

    public LinkLinkPref() {
        level = 1;
        levelMin = 1;
        levelMax = Level.LEVELS.size();
    }
}
