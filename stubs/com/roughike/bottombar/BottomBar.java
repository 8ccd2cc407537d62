/*
 * Stand-in for the unserved bottom bar library: a small working bar written for this project.
 * Its tabs are the BottomBarTab children declared in the layout. As the real bar does, it reports
 * its first tab as selected as soon as a select listener is set.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class BottomBar extends LinearLayout {
    private OnTabSelectListener selectListener;
    private OnTabReselectListener reselectListener;
    private BottomBarTab selected;
    private int activeColor;
    private int inActiveColor;
    private float inActiveAlpha = 1f;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Tabs are taken from the bar's direct child views, and only those present at inflation
        // get a click listener; the library instead builds its tabs from a tab XML resource named
        // in a layout attribute.
        for (BottomBarTab tab : getAllTabs()) {
            tab.setOnClickListener(v -> selectTabWithId(v.getId()));
        }
    }

    public List<BottomBarTab> getAllTabs() {
        List<BottomBarTab> tabs = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BottomBarTab) {
                tabs.add((BottomBarTab) child);
            }
        }
        return tabs;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        selectListener = listener;
        List<BottomBarTab> tabs = getAllTabs();
        if (selected == null && !tabs.isEmpty()) {
            selected = tabs.get(0);
            updateTabs();
        }
        if (selected != null) {
            listener.onTabSelected(selected.getId());
        }
    }

    public void setOnTabReselectListener(OnTabReselectListener listener) {
        reselectListener = listener;
    }

    public void selectTabWithId(int tabId) {
        BottomBarTab tab = findViewById(tabId);
        if (tab == selected) {
            if (reselectListener != null) {
                reselectListener.onTabReSelected(tabId);
            }
            return;
        }
        selected = tab;
        updateTabs();
        if (selectListener != null) {
            selectListener.onTabSelected(tabId);
        }
    }

    public void setActiveTabColor(int color) {
        activeColor = color;
        updateTabs();
    }

    public void setInActiveTabColor(int color) {
        inActiveColor = color;
        updateTabs();
    }

    public void setInActiveTabAlpha(float alpha) {
        inActiveAlpha = alpha;
        updateTabs();
    }

    private void updateTabs() {
        for (BottomBarTab tab : getAllTabs()) {
            boolean active = tab == selected;
            tab.setSelected(active);
            tab.setTextColor(active ? activeColor : inActiveColor);
            tab.setAlpha(active ? 1f : inActiveAlpha);
            if (active && tab.getBarColorWhenSelected() != 0) {
                tab.setBackgroundColor(tab.getBarColorWhenSelected());
            }
        }
    }
}
