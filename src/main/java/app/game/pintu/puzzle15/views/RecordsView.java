/*
 * Builds a vertical list of text lines from RecordsDbHelper.getRecords. It shows a heading with
 * the size and mode, then one numbered line per record, or the empty string resource when there
 * are none.
 */
package app.game.pintu.puzzle15.views;

import android.content.Context;
import android.content.res.Resources;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.game.pintu.puzzle15.Puzzle15Pref;
import app.game.pintu.puzzle15.RecordsDbHelper;
import app.game.pintu.puzzle15.Tools;
import app.lib.R;

import java.util.List;

/**
 * Lists the best ten records of the pref's size and mode: rank, moves and time.
 */
public class RecordsView extends LinearLayout {
    /**
     * Indexed by gameMode, so the order matches Game.MODE_CLASSIC 0 and MODE_SNAKE 1.
     */
    private static final String[] MODES = {"Classic", "Snake"};

    public RecordsView(Context context, RecordsDbHelper helper, Resources res, Puzzle15Pref pref) {
        super(context);
        setOrientation(VERTICAL);
        addLine(pref.gameWidth + " x " + pref.gameHeight + " " + MODES[pref.gameMode]);
        List<long[]> records = helper.getRecords(pref.gameWidth, pref.gameHeight, pref.gameMode, 10);
        if (records.isEmpty()) {
            addLine(res.getString(R.string.empty));
        }
        for (int i = 0; i < records.size(); i++) {
            // Each record is {moves, time}, so a first record of 40 moves in 65000 ms reads as 1.
            // 40 1:05.
            addLine((i + 1) + ".   " + records.get(i)[0] + "   " + Tools.timeToString(records.get(i)[1]));
        }
    }

    private void addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        line.setPadding(0, 8, 0, 8);
        addView(line);
    }
}
