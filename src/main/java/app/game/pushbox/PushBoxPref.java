/*
 * Holds push-box settings with their defaults: a sound flag, three board colors and a level range
 * from 1 to PushBoxMap.Level_Max. isSoundOn keeps Java's default of false, so sound stays off
 * until it is set.
 */
package app.game.pushbox;

import app.ToolsApplication;
import app.game.pushbox.level.PushBoxMap;
import app.game.util.BaseScorePref;
import app.lib.R;

public class PushBoxPref extends BaseScorePref {
    public boolean isSoundOn;

    public int wallColor;
    public int boxColor;
    public int goalColor;

    public PushBoxPref() {
        // Colors are read through the ToolsApplication instance, so that application must exist
        // before this constructor runs.
        wallColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_grey_900);
        boxColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_grey_900);
        goalColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_blue_grey_300);

        level = 1;
        levelMin = 1;
        levelMax = PushBoxMap.Level_Max;
        rootBgColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_grey_200);

    }
}
