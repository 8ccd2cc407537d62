/*
 * Holds the fifteen-puzzle settings on top of BaseScorePref, along with the size limits the menus
 * use and the rule for growing the board after a win.
 */
package app.game.pintu.puzzle15;

import app.ToolsApplication;
import app.game.util.BaseScorePref;
import app.lib.R;

public class Puzzle15Pref extends BaseScorePref {
    public final static int MIN_GAME_WIDTH = 2;
    public final static int MAX_GAME_WIDTH = 8;
    public final static int MIN_GAME_HEIGHT = 2;
    public final static int MAX_GAME_HEIGHT = 8;
    public final static int GAME_MODES = 2;
    public final static int TILE_ANIM_FRAME_MULTIPLIER = 16;
    public int gameWidth = 4;
    public int gameHeight = 4;
    public boolean antiAlias = true;
    public boolean animations = true;
    public long tileAnimDuration = 300;
    public boolean hardMode = false;
    public int gameMode = Game.MODE_CLASSIC;
    public int tileColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_teal_900);

    /**
     * Widens until width reaches height, then adds a row: 4x4 gains a row to become 4 wide by 5
     * high, then 5x5, and so on, stopping at height 8 with the same width, where nothing changes.
     */
    public void nextLevel() {
        if (gameWidth < gameHeight) {
            ++gameWidth;
        } else if (gameHeight < MAX_GAME_HEIGHT) {
            ++gameHeight;
        }
    }
}
