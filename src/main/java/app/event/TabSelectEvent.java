/*
 * A plain event carrying the id of the bottom tab to select.
 */
package app.event;

/**
 * Asks the main screen to select the bottom tab with this id.
 */
public class TabSelectEvent {
    public int tabId;

    public TabSelectEvent(int tabId) {
        this.tabId = tabId;
    }
}
