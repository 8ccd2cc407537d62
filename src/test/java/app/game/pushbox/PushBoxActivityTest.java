/*
 * Robolectric tests that play PushBoxActivity by clicking its arrow buttons, reading steps and
 * level from the title and the box grid from the view's private field. Solutions holds one move
 * string per level, and each string solves its level from that level's start. PushBoxMp3 keeps its
 * player in a static field, so dropPlayer clears it after each test; otherwise a player started by
 * one test would be seen by the next.
 */
package app.game.pushbox;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import app.game.util.ScoreActivity;
import app.util.PrefUtil;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushBoxActivityTest {

    /** A solution of each level, from level 1: L(eft), U(p), R(ight), D(own). */
    private static final String[] Solutions = {
            "URDLDRRLURR", "URULLDRDL", "URRDRRUUULLDD", "LUDRRRUULLLDDRRU", "LULURDDRRRURUL"};

    private ActivityController<PushBoxActivity> controller;
    private PushBoxActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(PushBoxActivity.class).setup();
        activity = controller.get();
    }

    private PushBoxPref pref() {
        return ReflectionHelpers.getField(activity, "pushBoxPref");
    }

    private boolean box(int x, int y) {
        // The grid is indexed [y][x].
        boolean[][] boxes = ReflectionHelpers.getField(activity.findViewById(R.id.pushbox_view), "boxes");
        return boxes[y][x];
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void play(String moves) {
        for (char c : moves.toCharArray()) {
            // Any character that is not L, U or R counts as Down.
            click(c == 'L' ? R.id.left : c == 'U' ? R.id.up : c == 'R' ? R.id.right : R.id.down);
        }
    }

    /** Steps and level, as the title shows them. */
    private String title() {
        return ((TextView) activity.findViewById(R.id.title_left)).getText() + " "
                + ((TextView) activity.findViewById(R.id.title_right)).getText();
    }

    @After
    public void dropPlayer() {
        ReflectionHelpers.setStaticField(PushBoxMp3.class, "mediaplayer", null);
    }

    @Test
    public void solvingEachLevelGoesOnToTheNextUpToTheLast() {
        start();
        assertEquals("0 1", title());
        // Five moves that do not solve level 1 leave the step count at 5.
        play("URDLD");
        assertEquals("5 1", title());
        for (int i = 0; i < Solutions.length; i++) {
            // Restart before each string so it runs from the level's start layout; the first
            // restart also clears the five steps.
            click(R.id.more_restart);
            play(Solutions[i]);
            // i = 0 expects level 2. The last string expects min(6, 5) = 5, so solving the last
            // level stays on it.
            assertEquals("0 " + Math.min(i + 2, Solutions.length), title());
        }
        // The steps are kept as the level's scores.
        assertEquals(Arrays.asList(11), pref().levelScoreMap.get(1));
        click(R.id.more_score);
        Intent scores = shadowOf(activity).getNextStartedActivity();
        // The score screen gets the current level's list: 14 steps, the length of the level 5
        // string.
        assertEquals(Arrays.asList(14), scores.getIntegerArrayListExtra(ScoreActivity.Intent_Scores_Ints));

        controller.pause();
        // Pausing saves the reached level.
        assertEquals(Solutions.length, PrefUtil.loadPref(PushBoxPref.class).level);
    }

    @Test
    public void wallsAndTwoBoxesStopTheWorkerUndoTakesBackAndRestartResets() {
        // Gives every media source a duration of 100 with no preparation delay, so the shadow
        // player can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        start();
        // Sound is switched on through the pref directly.
        pref().isSoundOn = true;
        // Two boxes to the right, a wall to the left.
        play("RL");
        assertEquals("0 1", title());
        play("URD");
        assertEquals("3 1", title());
        // The box starts at (2, 2) and URD pushes it down to (2, 3).
        assertTrue(box(2, 3));
        MediaPlayer player = ReflectionHelpers.getStaticField(PushBoxMp3.class, "mediaplayer");
        // A move with sound on leaves the static player started.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        // A box against the wall below stays.
        play("D");
        assertEquals("3 1", title());

        // One undo takes back one step, box included.
        click(R.id.undo);
        assertEquals("2 1", title());
        assertTrue(box(2, 2));
        assertFalse(box(2, 3));
        click(R.id.undo);
        click(R.id.undo);
        click(R.id.undo);
        assertEquals("0 1", title());

        play("URD");
        // Restart clears the steps and puts the box back at (2, 2).
        click(R.id.more_restart);
        assertEquals("0 1", title());
        assertTrue(box(2, 2));
    }

    @Test
    public void soundStaysOffUnlessSwitchedOn() {
        start();
        play("URD");
        // With sound off no player is ever created.
        assertNull(ReflectionHelpers.getStaticField(PushBoxMp3.class, "mediaplayer"));
    }

    @Test
    public void colorItemsChangeTheColors() {
        start();
        int[] ids = {R.id.more_color_1, R.id.more_color_2, R.id.more_color_3};
        for (int i = 0; i < ids.length; i++) {
            click(ids[i]);
            ColorChooserDialog dialog = ColorChooserDialog.findVisible(activity.getSupportFragmentManager(), ColorChooserDialog.TAG_PRIMARY);
            assertNotNull(dialog);
            // Each colour item is given a distinct colour, 0xff000010 plus its position, so the
            // assertions show which pref field each item sets.
            activity.onColorSelection(dialog, 0xff000010 + i);
        }
        assertEquals(0xff000010, pref().boxColor);
        assertEquals(0xff000011, pref().goalColor);
        assertEquals(0xff000012, pref().wallColor);
    }
}
