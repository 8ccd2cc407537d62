/*
 * Writes the app's accent colour and dark flag into material-dialogs' ThemeSingleton, whose
 * defaults later dialogs pick up. It changes no dialog already shown, so it has to run again
 * whenever the accent or theme changes.
 */
package app.setting;

import android.content.res.ColorStateList;

import com.afollestad.materialdialogs.internal.ThemeSingleton;

import static app.ToolsApplication.appPref;

public class MaterialDialogsUtil {

    /**
     * Sets the defaults every later material dialog starts from: accent-colored widgets, buttons
     * and links, and a dark dialog when appPref.appTheme is Night.
     */
    public static void updateMaterialDialogsTheme(int accentColor) {
        ThemeSingleton singleton = ThemeSingleton.get();
        singleton.darkTheme = appPref.appTheme == AppTheme.Night;
        singleton.widgetColor = accentColor;
        singleton.positiveColor = ColorStateList.valueOf(accentColor);
        singleton.neutralColor = ColorStateList.valueOf(accentColor);
        singleton.negativeColor = ColorStateList.valueOf(accentColor);
        singleton.linkColor = ColorStateList.valueOf(accentColor);
    }
}
