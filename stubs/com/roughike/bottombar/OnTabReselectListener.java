/*
 * Stand-in for the unserved bottom bar library: told the id of a tab tapped while selected.
 */
package com.roughike.bottombar;

public interface OnTabReselectListener {
    void onTabReSelected(int tabId);
}
