/*
 * Main screen with a bottom bar of five tabs, each shown in its own container. A tab's container
 * gets its fragment the first time the tab opens and is afterwards only shown or hidden. Selecting
 * or reselecting a tab reapplies the bar colors from appPref and toggles container visibility. In
 * the file explorer app the bar is hidden, only the storage page shows and the ad config request
 * starts. A TabSelectEvent from EventBus switches tabs, and leaving with back takes two presses
 * within two seconds.
 */
package app.tools;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import app.ToolsApplication;
import app.event.TabSelectEvent;
import app.game.GamesFragment;
import app.lib.R;
import app.tools.clean.StorageFragment;
import app.tools.toolbox.ToolFragment;
import app.util.CommonToast;
import app.util.PrefUtil;

import com.roughike.bottombar.BottomBar;
import com.roughike.bottombar.BottomBarTab;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import static app.ToolsApplication.appPref;

public class MainActivity extends BaseAppActivity {
    private static final long TWO_SECOND = 2000;
    private long lastBackPressTime = 0;
    private BottomBar bottomBar;
    /**
     * Each stays null until its tab first opens; non-null means the fragment is already added,
     * which prevents adding it twice.
     */
    private ViewGroup homeContainer, cardContainer, puzzleContainer, toolContainer, gameContainer;


    /**
     * replace swaps out any fragment already in the container; commit applies the transaction
     * asynchronously.
     */
    private void addFragment(int resViewID, Fragment fragment) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(resViewID, fragment);
        fragmentTransaction.commit();
    }

    private void onBottomBar(@IdRes int tabId) {
        updateColor();
        switch (tabId) {
            case R.id.tab_home:
                if (homeContainer == null) {
                    homeContainer = findViewById(app.zip.viewer.R.id.home_container);
                    addFragment(app.zip.viewer.R.id.home_container, new StorageFragment());
                }
                updateUi(true, false, false, false, false);
                break;

            // The game, puzzle and card tabs all use GamesFragment, told apart by the category
            // string.
            case R.id.tab_game:
                if (gameContainer == null) {
                    gameContainer = findViewById(app.zip.viewer.R.id.game_container);
                    addFragment(app.zip.viewer.R.id.game_container, GamesFragment.instance("other"));
                }
                updateUi(false, false, false, false, true);
                break;

            case R.id.tab_puzzle:
                if (puzzleContainer == null) {
                    puzzleContainer = findViewById(app.zip.viewer.R.id.puzzle_container);
                    addFragment(app.zip.viewer.R.id.puzzle_container, GamesFragment.instance("puzzle"));
                }
                updateUi(false, false, true, false, false);
                break;
            case R.id.tab_card:
                if (cardContainer == null) {
                    cardContainer = findViewById(app.zip.viewer.R.id.card_container);
                    addFragment(app.zip.viewer.R.id.card_container, GamesFragment.instance("card"));
                }
                updateUi(false, true, false, false, false);
                break;

            case R.id.tab_tool:
                if (toolContainer == null) {
                    toolContainer = findViewById(app.zip.viewer.R.id.tool_container);
                    addFragment(app.zip.viewer.R.id.tool_container, new ToolFragment());
                }
                updateUi(false, false, false, true, false);
                break;
        }
    }

    private void updateColor() {
        bottomBar.setActiveTabColor(appPref.accentColor);
        bottomBar.setInActiveTabColor(appPref.titleTextColor);
        bottomBar.setInActiveTabAlpha(0.8f);
        for (BottomBarTab tab : bottomBar.getAllTabs()) {
            tab.setBackgroundColor(appPref.primaryColor);
            tab.setBarColorWhenSelected(appPref.primaryColor);
        }
    }

    /**
     * Containers not created yet are skipped; the flagged one becomes visible and the rest become
     * GONE, so hidden tabs take no layout space.
     */
    private void updateUi(boolean home, boolean card, boolean puzzle, boolean tool, boolean game) {
        if (homeContainer != null)
            homeContainer.setVisibility(home ? View.VISIBLE : View.GONE);
        if (cardContainer != null)
            cardContainer.setVisibility(card ? View.VISIBLE : View.GONE);

        if (puzzleContainer != null)
            puzzleContainer.setVisibility(puzzle ? View.VISIBLE : View.GONE);

        if (toolContainer != null)
            toolContainer.setVisibility(tool ? View.VISIBLE : View.GONE);
        if (gameContainer != null)
            gameContainer.setVisibility(game ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(app.zip.viewer.R.layout.activity_main);
        bottomBar = findViewById(app.zip.viewer.R.id.bottom_bar);
        // Both listeners call onBottomBar, so reselecting a tab also reruns the colors and
        // visibility.
        bottomBar.setOnTabReselectListener(this::onBottomBar);
        bottomBar.setOnTabSelectListener(this::onBottomBar);

        //In the file explorer app, hide the bottom bar and show only the storage page.
        if (AppPref.isFileExplorerApp(this)) {
            bottomBar.setVisibility(View.GONE);

            if (homeContainer == null) {
                homeContainer = findViewById(app.zip.viewer.R.id.home_container);
                addFragment(app.zip.viewer.R.id.home_container, new StorageFragment());
                updateUi(true, false, false, false, false);
            }
        }
        updateColor();

        // Guarded because EventBus throws if an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //Load the ad config in the file explorer app.
        if (AppPref.isFileExplorerApp(this)) {
            createAd("30c467334fd274d4e985e0b07626f6e48e4d8b8089666118190d7c21284bd58f91d3544c1822ca797780b2c164d128149bf7cdcaa778ed04b74e2f4f9db3cf1e09f44063279d5bba0a3d4a154d891a5500cb");
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }

    /**
     * A back press more than two seconds after the last counted one shows the exit tip, records
     * the time and consumes the key. Example: presses at 10.0 s and 11.5 s let the second through
     * to save prefs and close, while 10.0 s and 12.5 s show the tip again. Other keys also save
     * prefs before default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long now = new Date().getTime();
                // lastBackPressTime starts at 0, so the first back press always shows the warning.
                if (((now - lastBackPressTime) > TWO_SECOND)) {
                    CommonToast.info(R.string.press_again_exit_tip);
                    lastBackPressTime = now;
                    return true;
                }
        }

        PrefUtil.savePref(ToolsApplication.appPref);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the main thread because it changes the bottom bar; it selects the tab whose id the
     * event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabSelectEvent(TabSelectEvent event) {
        bottomBar.selectTabWithId(event.tabId);
    }


}
