/*
 * Chooses black or white from the lightness of the toolbar colour and applies it to every menu
 * icon and the overflow icon. Call handleOnCreateOptionsMenu when the menu is built with the known
 * toolbar colour, and handleOnPrepareOptionsMenu before each show so the tint follows the
 * toolbar's current background.
 */
package app.setting.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import app.tools.BaseAppActivity;
import app.util.ColorUtil;

/**
 * Tints a toolbar's menu icons and overflow button black on a light toolbar and white on a dark
 * one. A null toolbar is left alone.
 */
public class ToolbarContentTintHelper {

    private static void tint(Drawable icon, int color) {
        if (icon != null)
            icon.mutate().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private static void tintMenu(Toolbar toolbar, Menu menu, int toolbarColor) {
        // A light toolbar gets black icons and a dark one white, so they keep contrasting.
        int color = ColorUtil.isColorLight(toolbarColor) ? Color.BLACK : Color.WHITE;
        for (int i = 0; i < menu.size(); i++)
            tint(menu.getItem(i).getIcon(), color);
        // The overflow icon is tinted too, with the same colour as the menu icons.
        tint(toolbar.getOverflowIcon(), color);
    }

    public static void handleOnCreateOptionsMenu(Context context, Toolbar toolbar, Menu menu, int toolbarColor) {
        if (toolbar != null)
            tintMenu(toolbar, menu, toolbarColor);
    }

    /**
     * Tints again against the toolbar's current background, which may have changed since the menu
     * was created.
     */
    public static void handleOnPrepareOptionsMenu(Activity activity, Toolbar toolbar) {
        if (toolbar != null)
            tintMenu(toolbar, toolbar.getMenu(), BaseAppActivity.getToolbarBackgroundColor(toolbar));
    }
}
