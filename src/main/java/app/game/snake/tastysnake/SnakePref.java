/*
 * Holds snake settings and their defaults: a control mode, three colors and a level from 1 to 3.
 * getDelay gives each level's tick delay in milliseconds.
 */
package app.game.snake.tastysnake;

import app.ToolsApplication;
import app.game.util.BaseScorePref;
import app.lib.R;

public class SnakePref extends BaseScorePref {
    public static final int Level_1_Delay = 500;
    public static final int Level_2_Delay = 200;
    public static final int Level_3_Delay = 125;

    /**
     * Lower bound the activity puts on the delay as a growing score shortens it.
     */
    public static final int Min_Delay = 50;

    /**
     * The values 0 to 4 follow the order of the choices in TastySnakeActivity's mode dialog, whose
     * chosen index is stored as mode.
     */
    public static final int Mode_Swipe = 0;
    public static final int Mode_Click = 1;
    public static final int Mode_Gravity = 2;
    public static final int Mode_Swipe_Gravity = 3;
    public static final int Mode_Click_Gravity = 4;

    /**
     * Level 1 gives 500 and level 2 gives 200. Every other value, including 0, negatives and 3 or
     * above, falls through to 125.
     */
    public static int getDelay(int level) {
        if (level == 1) {
            return Level_1_Delay;
        } else if (level == 2) {
            return Level_2_Delay;
        } else {
            return Level_3_Delay;
        }
    }

    public int mode;

    public int wallColor;
    public int snakeColor;
    public int snakeHeadColor;

    public SnakePref() {
        mode = Mode_Swipe;

        wallColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_white_1000);
        snakeColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_red_500);
        snakeHeadColor = ToolsApplication.getInstance().getResources().getColor(R.color.md_green_500);

        level = 1;
        levelMin = 1;
        levelMax = 3;
    }

}
