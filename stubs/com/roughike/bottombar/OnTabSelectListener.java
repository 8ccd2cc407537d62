/*
 * Stand-in for the unserved bottom bar library: told the id of a newly selected tab.
 */
package com.roughike.bottombar;

public interface OnTabSelectListener {
    void onTabSelected(int tabId);
}
