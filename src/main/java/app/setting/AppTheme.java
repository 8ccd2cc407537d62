/*
 * Holds the theme choices of the settings. Auto is turned into Day or Night by the current hour,
 * using the hour range from appPref.
 */
package app.setting;

import com.afollestad.materialdialogs.Theme;

import java.util.Calendar;

import static app.ToolsApplication.appPref;

/**
 * The order is the order of the theme list in SettingsActivity, so the ordinal is the id.
 */
public enum AppTheme {
    Day,
    Night,
    /**
     * Day from appPref.themeHourFrom (inclusive) to appPref.themeHourTo (exclusive), Night
     * otherwise.
     */
    Auto;

    public static AppTheme getTheme(int id) {
        // An id outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return values()[id];
    }

    public int getId() {
        return ordinal();
    }

    /**
     * Day or Night: Auto gives the one for the current hour.
     */
    public AppTheme getSimpleTheme() {
        if (this != Auto)
            return this;
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs from 0 to 23. For example, with from 7 and to 19, hour 7 gives Day and
        // hour 19 gives Night.
        return appPref.themeHourFrom <= hour && hour < appPref.themeHourTo ? Day : Night;
    }

    public Theme getMaterialDialogTheme() {
        return getSimpleTheme() == Day ? Theme.LIGHT : Theme.DARK;
    }
}
