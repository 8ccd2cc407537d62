/*
 * Stand-in for the unserved bottom bar library: one tab of BottomBar, a word that can be tapped.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Here a tab is one centred text view; the library's tab is a layout holding an icon and a title.
 */
public class BottomBarTab extends TextView {
    private int barColorWhenSelected;

    public BottomBarTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public int getBarColorWhenSelected() {
        return barColorWhenSelected;
    }

    public void setBarColorWhenSelected(int color) {
        barColorWhenSelected = color;
    }
}
