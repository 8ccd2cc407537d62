/*
 * Immutable level sizes. LEVELS lists them from smallest to largest, and each rows times cols is
 * even, which GameView's deal needs so that every picture has a partner.
 */
package app.game.link.linklink;

import java.util.Arrays;
import java.util.List;

/**
 * A level's board of rows by columns of tiles (an even count) and its seconds.
 */
public class Level {
    /**
     * One entry a level, from LinkLinkPref's levelMin to levelMax.
     */
    public static final List<Level> LEVELS = Arrays.asList(
            new Level(4, 4, 60),
            new Level(6, 4, 90),
            new Level(6, 6, 120),
            new Level(8, 6, 180),
            new Level(8, 8, 240),
            new Level(10, 8, 300),
            new Level(12, 8, 360),
            new Level(12, 10, 450));

    /**
     * rows and cols count the tiles only; Config and GameView add the empty ring around them.
     */
    public final int rows;
    public final int cols;
    public final int time;

    public Level(int rows, int cols, int time) {
        this.rows = rows;
        this.cols = cols;
        this.time = time;
    }
}
