/*
 * Text formats for sizes and durations, using the default locale's digits and decimal mark.
 */
package app.util;

import java.util.Locale;

public class FormatUtils {

    /**
     * Bytes in 1024 steps with one decimal, e.g. 1572864 gives "1.5 MB" and 512 gives "512 B".
     */
    public static String formatStorage(long bytes) {
        if (bytes < 1024)
            return bytes + " B";
        // unit is the largest power of 1024 not above bytes: 1572864 gives 2, and
        // "KMGTPE".charAt(1) is M.
        int unit = (int) (Math.log(bytes) / Math.log(1024));
        return String.format(Locale.getDefault(), "%.1f %cB", bytes / Math.pow(1024, unit), "KMGTPE".charAt(unit - 1));
    }

    /**
     * Seconds as mm:ss, the way the game timers show them, e.g. 75 gives "01:15".
     */
    public static String formatTime(int seconds) {
        // Minutes are not folded into hours: 3600 gives "60:00", and 2520 gives "42:00".
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}
