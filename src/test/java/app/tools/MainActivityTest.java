/*
 * Checks the main screen's bottom tabs, its back-to-exit handling and the screens its pages open.
 * Each tab shows its own fragment container and hides the others, and every page fragment is built
 * only once. Helpers look up fragments by container id, check container visibility, and read the
 * class of the next started activity from the shadow. Each page list is tapped by row position.
 */
package app.tools;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import app.ToolsApplication;
import app.audio.MusicActivity;
import app.event.TabSelectEvent;
import app.game.GamesFragment;
import app.game.link.clearlink.ClearActivity;
import app.game.link.linklink.LinkLinkActivity;
import app.game.link.swaplink.LinkActivity;
import app.game.pintu.jigsaw.JigsawPuzzleActivity;
import app.game.pintu.puzzle15.Puzzle15Activity;
import app.game.pushbox.PushBoxActivity;
import app.game.snake.tastysnake.TastySnakeActivity;
import app.setting.SettingsActivity;
import app.tools.clean.StorageFragment;
import app.tools.filemanager.FileManagerActivity;
import app.tools.toolbox.ToolFragment;
import app.tools.video.VideoFolderActivity;
import app.util.PrefUtil;
import app.zip.viewer.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // Setup runs before every test, so every test starts on the home tab.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Running the queued main-thread work lets pending fragment transactions commit before the
        // tests look for pages.
        ShadowLooper.idleMainLooper();
    }

    private Fragment page(int container) {
        return activity.getSupportFragmentManager().findFragmentById(container);
    }

    private boolean shown(int container) {
        return activity.findViewById(container).getVisibility() == View.VISIBLE;
    }

    private void tab(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private Class<?> nextScreen() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Returns null when no activity was started, so a tap that opened nothing fails the
        // equality check.
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    private void tapRow(int container, int position) {
        ListView list = (ListView) page(container).getView();
        // The row's position is passed as its id as well; the row view exists only once the list
        // has laid it out.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    @Test
    public void tabsShowTheirPagesBuiltOnce() {
        assertTrue(page(R.id.home_container) instanceof StorageFragment);
        assertTrue(shown(R.id.home_container));
        // The home fragment is kept so that later checks can show returning to the tab reuses it
        // and does not rebuild it.
        Fragment home = page(R.id.home_container);

        tab(R.id.tab_game);
        assertTrue(page(R.id.game_container) instanceof GamesFragment);
        assertTrue(shown(R.id.game_container));
        assertFalse(shown(R.id.home_container));
        tab(R.id.tab_puzzle);
        assertTrue(shown(R.id.puzzle_container));
        tab(R.id.tab_card);
        assertTrue(shown(R.id.card_container));

        tab(R.id.tab_home);
        assertSame(home, page(R.id.home_container));
        assertTrue(shown(R.id.home_container));
        assertFalse(shown(R.id.card_container));

        // Posting a TabSelectEvent switches tabs just as tapping the tab does.
        EventBus.getDefault().post(new TabSelectEvent(R.id.tab_tool));
        ShadowLooper.idleMainLooper();
        assertTrue(page(R.id.tool_container) instanceof ToolFragment);
        assertTrue(shown(R.id.tool_container));
        assertFalse(shown(R.id.home_container));

        // A rebuilt screen (after a colour change) shows the home page alone again.
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(R.id.home_container));
        assertFalse(shown(R.id.tool_container));
    }

    @Test
    public void backTwiceLeavesAndSavesPrefs() {
        pressBack();
        // The first back press only shows the exit tip and leaves the activity running.
        assertEquals(activity.getString(R.string.press_again_exit_tip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // The pref is changed between the two presses, so reading it back from storage shows that
        // it was saved on exit.
        ToolsApplication.appPref.zipPath = "/saved/on/exit";
        pressBack();
        assertTrue(activity.isFinishing());
        assertEquals("/saved/on/exit", PrefUtil.loadPref(AppPref.class).zipPath);
    }

    private void pressBack() {
        // A back press is sent as a key-down and key-up pair.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void pagesOpenTheirScreens() {
        tapRow(R.id.home_container, 0);
        assertEquals(FileManagerActivity.class, nextScreen());

        int[][] tabs = {{R.id.tab_game, R.id.game_container}, {R.id.tab_puzzle, R.id.puzzle_container},
                {R.id.tab_card, R.id.card_container}};
        // Each row of games lines up with the tab at the same index in tabs, and each entry lines
        // up with a list position.
        Class<?>[][] games = {{TastySnakeActivity.class, PushBoxActivity.class},
                {JigsawPuzzleActivity.class, Puzzle15Activity.class},
                {ClearActivity.class, LinkLinkActivity.class, LinkActivity.class}};
        for (int t = 0; t < tabs.length; t++) {
            tab(tabs[t][0]);
            for (int i = 0; i < games[t].length; i++) {
                tapRow(tabs[t][1], i);
                assertEquals(games[t][i], nextScreen());
            }
        }

        tab(R.id.tab_tool);
        // The tool entries are plain views clicked by id, not list rows.
        int[] tools = {R.id.tool_video, R.id.tool_music, R.id.tool_setting};
        Class<?>[] screens = {VideoFolderActivity.class, MusicActivity.class, SettingsActivity.class};
        for (int i = 0; i < tools.length; i++) {
            activity.findViewById(tools[i]).performClick();
            assertEquals(screens[i], nextScreen());
        }
    }
}
