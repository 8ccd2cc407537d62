/*
 * Checks through Robolectric that the win and next-level dialogs show their text and can share a
 * screenshot, and that BaseScorePref.isLevelTopTen admits scores into a ten-entry list kept in
 * ascending order. Each dialog is read back with latest(), after the main looper has run any
 * pending work.
 */
package app.game.util;

import android.content.Intent;
import android.widget.TextView;

import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {

    private MaterialDialog latest() {
        // Running the queued main-thread work first makes sure a dialog shown through a posted
        // call is already the latest one.
        ShadowLooper.idleMainLooper();
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void winDialogsShowTheirTextAndShareTheScreen() {
        ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        DialogUtil.showWinDialogTime(activity, null, 42);
        assertEquals("Time:42", ((TextView) latest().getCustomView().findViewById(R.id.score)).getText().toString());
        // The time dialog hides its neutral button, but the next-level dialog below shows it and
        // uses it for sharing.
        assertFalse(latest().getActionButton(DialogAction.NEUTRAL).isShown());

        DialogUtil.showNextLevelDialog(activity, null, 120L);
        latest().getActionButton(DialogAction.NEUTRAL).performClick();
        // The started intent only wraps the ACTION_SEND intent, which is read back from
        // EXTRA_INTENT.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("share.jpg"));
        // Sharing writes a non-empty share.jpg under the files directory, and the stream URI
        // points at that file.
        assertTrue(new File(activity.getFilesDir(), "share.jpg").length() > 0);
    }

    @Test
    public void scoreEntersTheLevelsListByTheTopTenRules() {
        BaseScorePref pref = new BaseScorePref();
        pref.level = 2;
        // A score of 0 is refused even when the list is empty.
        assertFalse(BaseScorePref.isLevelTopTen(pref, 0));
        assertTrue(BaseScorePref.isLevelTopTen(pref, 5));
        // While the list has room every positive score enters.
        assertTrue(BaseScorePref.isLevelTopTen(pref, 5));
        assertTrue(BaseScorePref.isLevelTopTen(pref, 3));
        // These seven scores fill the list to ten: 3, 5, 5, then 6 through 12.
        for (int score = 6; score <= 12; score++) {
            assertTrue(BaseScorePref.isLevelTopTen(pref, score));
        }
        // A full list takes only a score above its lowest, which goes.
        assertFalse(BaseScorePref.isLevelTopTen(pref, 3));
        assertTrue(BaseScorePref.isLevelTopTen(pref, 4));
        // The list is kept ascending, so after 3 is refused and 4 is let in, 3 was the entry
        // removed.
        assertEquals(Arrays.asList(4, 5, 5, 6, 7, 8, 9, 10, 11, 12), pref.levelScoreMap.get(2));
        // Compared with the highest, it takes only a score below it, and the highest goes.
        assertFalse(BaseScorePref.isLevelTopTen(pref, 12, false));
        assertTrue(BaseScorePref.isLevelTopTen(pref, 1, false));
        assertEquals(Arrays.asList(1, 4, 5, 5, 6, 7, 8, 9, 10, 11), pref.levelScoreMap.get(2));
    }
}
