/*
 * Keeps static, process-wide holders that the score list reads: the scores indexed by rank, and
 * Prefs, which reads its row colours from the app's resources each time one is asked for.
 */
package app.game.solitaire;

import android.util.SparseIntArray;

import app.ToolsApplication;
import app.lib.R;

/**
 * Scores and display colours shared by the score list: scores by rank, from 0.
 */
public class SharedData {

    /**
     * Shared by every screen in the process, with no copying. Whoever writes it replaces what the
     * score list shows.
     */
    public static SparseIntArray scores = new SparseIntArray();

    public static Prefs prefs = new Prefs();

    /**
     * Colours of the score rows.
     */
    public static class Prefs {

        public int getHighlightColor() {
            // This is looked up on every call through the application's resources, so it follows
            // the current resource configuration.
            return ToolsApplication.getInstance().getResources().getColor(R.color.highlight);
        }

        public int getTextColor() {
            return ToolsApplication.getInstance().getResources().getColor(R.color.white);
        }
    }
}
