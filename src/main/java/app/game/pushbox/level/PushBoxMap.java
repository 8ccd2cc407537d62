/*
 * Stores the push-box levels as fixed character grids, one string per row. The levels are numbered
 * from 1 for callers.
 */
package app.game.pushbox.level;

/**
 * The push-box levels, from 1 to Level_Max. A row of a map uses '#' for a wall, '.' for a goal,
 * '$' for a box, '*' for a box on a goal, '@' for the worker and '+' for the worker on a goal.
 */
public class PushBoxMap {
    private static final String[][] Maps = {
            {
                    "#######",
                    "#     #",
                    "#@$$ .#",
                    "#   . #",
                    "#######"},
            {
                    "######",
                    "#.   #",
                    "# $$ #",
                    "#. @ #",
                    "######"},
            {
                    "  #####",
                    "###   #",
                    "#  $# #",
                    "# $ . #",
                    "#@ .  #",
                    "#######"},
            {
                    "#######",
                    "#.  . #",
                    "# $#$ #",
                    "#  @  #",
                    "#######"},
            {
                    "########",
                    "#  ..  #",
                    "# $##$ #",
                    "#  @   #",
                    "########"},
    };

    /**
     * This is 5 with the maps above. PushBoxView stops advancing at this level.
     */
    public static final int Level_Max = Maps.length;

    /**
     * The rows of a level, from 1.
     */
    public static String[] getMap(int level) {
        // Levels are counted from 1, so level 1 maps to index 0. A level of 0 or above Level_Max
        // throws ArrayIndexOutOfBoundsException. The returned array is the shared one itself.
        return Maps[level - 1];
    }
}
