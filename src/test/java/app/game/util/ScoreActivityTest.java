/*
 * Checks that ScoreActivity shows one table row for each score it receives through the caller's
 * intent, with only the first row in the highlight color. The string, integer-list and string-list
 * entry points are each started from a bare caller activity, and rows() builds the score screen
 * from the intent that caller recorded.
 */
package app.game.util;

import android.app.Activity;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import app.game.solitaire.SharedData;
import app.zip.viewer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {

    /**
     * The caller is built but never set up; it is only used to record the intents that start()
     * sends.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).get();
    private final List<Integer> colors = new ArrayList<>();

    /** Starts the score list with the intent the caller sent; returns the rows' texts. */
    private List<String> rows() {
        // Each start call must be followed by exactly one rows() call, because this call consumes
        // the next started intent.
        TableLayout table = Robolectric.buildActivity(ScoreActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get().findViewById(R.id.score_layout);
        List<String> rows = new ArrayList<>();
        // The colors are cleared here so that they describe only the table that was just built.
        colors.clear();
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView row = (TextView) ((TableRow) table.getChildAt(i)).getChildAt(0);
            rows.add(row.getText().toString());
            colors.add(row.getCurrentTextColor());
        }
        return rows;
    }

    @Test
    public void scoresShowOneRowEachTheFirstHighlighted() {
        ScoreActivity.start(caller, "30,10,20");
        // A comma-separated string keeps its given order.
        assertEquals(Arrays.asList("30", "10", "20"), rows());
        int textColor = SharedData.prefs.getTextColor();
        assertEquals(Arrays.asList(SharedData.prefs.getHighlightColor(), textColor, textColor), colors);

        ScoreActivity.start(caller, new ArrayList<>(Arrays.asList(10, 30, 20)));
        // An integer list is shown highest first: 10, 30, 20 becomes 30, 20, 10.
        assertEquals(Arrays.asList("30", "20", "10"), rows());
        ScoreActivity.startStr(caller, new ArrayList<>(Arrays.asList("b", "a")));
        // A list of strings is shown as given, without sorting.
        assertEquals(Arrays.asList("b", "a"), rows());
    }
}
