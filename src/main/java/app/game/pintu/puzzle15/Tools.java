/*
 * Formats the fifteen puzzle's clock readings for display.
 */
package app.game.pintu.puzzle15;

import java.util.Locale;

/**
 * Formatting helpers of the fifteen puzzle.
 */
public class Tools {

    /**
     * Milliseconds as minutes and seconds, such as 1:05.
     */
    public static String timeToString(long time) {
        // Minutes are not wrapped into hours: 65000 ms gives 1:05 and 3600000 ms gives 60:00.
        return String.format(Locale.US, "%d:%02d", time / 60000, time / 1000 % 60);
    }
}
