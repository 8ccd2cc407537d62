/*
 * Shared screen logic for the games. onContentChanged picks up the title texts and the more menu
 * once a layout is set. Subclasses then call initTitle and showMoreMenu or initMenu, and override
 * getPref, restartGame and updateUsedTime. Every menu action reads getPref() at click time and
 * writes the chosen value into that pref. Level choices restart the game, colour choices go
 * through onColorSelection into updateColor, and onPause persists the pref.
 */
package app.game.solitaire;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.ScoreActivity;
import app.lib.R;
import app.tools.BaseAppActivity;
import app.util.IconUtil;
import app.util.PrefUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * Base of the game screens. It finds the title bar (layout game_title) and the floating "more"
 * menu (layout game_more) when the content is set, shows the menu buttons the game asks for, runs
 * the level and colour dialogs and a once-a-second timer, and saves the game's pref when the
 * screen is left.
 */
@SuppressLint("Registered")
public class BaseAppCompatActivity extends BaseAppActivity implements ColorChooserDialog.ColorCallback {

    /**
     * Receives the value picked in a level or colour dialog.
     */
    public interface OnValueListener {
        void onValue(int value);
    }

    protected TextView titleLeftTV;
    protected TextView titleMiddleTV;
    protected TextView titleRightTV;

    protected FloatingActionsMenu moreMenu;

    /**
     * Empty until initTitle runs, so updateColor before that sets no icons.
     */
    private IIcon[] titleIcons = new IIcon[0];

    /**
     * Set by each showColorDialog and kept afterwards. onColorSelection does nothing until a
     * colour dialog has been opened this way.
     */
    private OnValueListener colorListener;

    private final Handler timerHandler = new Handler();
    /**
     * The seconds counted since startTimer. totalTime is the limit passed to updateUsedTime.
     */
    private int usedTime;
    private int totalTime;

    /**
     * Posts the next tick before reporting, so that updateUsedTime can end the timer.
     */
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            // If the next tick were posted after updateUsedTime, an endTimer call inside it would
            // find nothing to remove, and the timer would keep running.
            timerHandler.postDelayed(this, 1000);
            updateUsedTime(++usedTime, totalTime);
        }
    };

    /**
     * Starts the game anew. Screens without a game, such as the score list, keep this empty.
     */
    protected void restartGame() {
    }

    /**
     * The game's pref, or null for a screen without one.
     */
    protected BaseScorePref getPref() {
        return null;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        titleLeftTV = findViewById(app.zip.viewer.R.id.title_left);
        titleMiddleTV = findViewById(app.zip.viewer.R.id.title_middle);
        titleRightTV = findViewById(app.zip.viewer.R.id.title_right);
        moreMenu = findViewById(app.zip.viewer.R.id.more_menu);
        // The status bar is translucent (BaseAppActivity), so the game starts below it.
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(true);
    }

    /**
     * Two icons go beside the left and right texts. A third goes beside the middle text, which
     * shows only then. A null icon leaves its text without one.
     */
    protected void initTitle(IIcon... icons) {
        // This needs getPref() to return a pref.
        titleIcons = icons;
        titleMiddleTV.setVisibility(icons.length > 2 ? View.VISIBLE : View.GONE);
        showTitleIcons(getPref().titleTextColor);
    }

    private void showTitleIcons(int color) {
        TextView[] views = {titleLeftTV, titleMiddleTV, titleRightTV};
        for (int i = 0; i < titleIcons.length; i++) {
            // The last icon always goes to the right text. One icon goes right, two go left and
            // right, three go left, middle and right.
            TextView view = i == titleIcons.length - 1 ? titleRightTV : views[i];
            view.setCompoundDrawablesWithIntrinsicBounds(
                    titleIcons[i] == null ? null : IconUtil.icon(this, titleIcons[i], color), null, null, null);
        }
    }

    /**
     * Shows the button with the icon its layout tag names, or none.
     */
    protected void initMenu(int id, View.OnClickListener listener) {
        initMenu(id, (IIcon) null, listener);
    }

    protected void initMenu(int id, IIcon icon, View.OnClickListener listener) {
        FloatingActionButton button = findViewById(id);
        // An explicit icon wins. Otherwise the tag must be an icon name String, or the button
        // keeps its layout icon.
        if (icon != null) {
            button.setIconDrawable(IconUtil.icon(this, icon, Color.WHITE));
        } else if (button.getTag() != null) {
            // The cast needs the tag to be a String.
            button.setIconDrawable(new IconicsDrawable(this, (String) button.getTag()).color(Color.WHITE).sizeDp(24));
        }
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    protected void initMenu(int id, int drawable, View.OnClickListener listener) {
        FloatingActionButton button = findViewById(id);
        button.setIcon(drawable);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the standard buttons among ids with their standard actions: restart, level, the
     * level's scores, and the colours of the root, the title bar and the title text.
     */
    protected void showMoreMenu(int... ids) {
        for (int id : ids) {
            if (id == app.zip.viewer.R.id.more_restart || id == app.zip.viewer.R.id.menu_restart) {
                // restartGame runs only if the reset dialog's button fires the listener.
                initMenu(id, v -> DialogUtil.showResetDialog(this, (dialog, which) -> restartGame()));
            } else if (id == app.zip.viewer.R.id.more_level || id == app.zip.viewer.R.id.menu_level) {
                // The listener only stores the level. chooseLevel restarts the game after calling
                // it.
                initMenu(id, v -> chooseLevel(getPref().level, getPref().levelMin, getPref().levelMax,
                        level -> getPref().level = level));
            } else if (id == app.zip.viewer.R.id.more_score || id == app.zip.viewer.R.id.menu_score) {
                // This passes the current level's list, which is null if the level has no scores
                // yet.
                initMenu(id, v -> ScoreActivity.start(this, getPref().levelScoreMap.get(getPref().level)));
            } else if (id == app.zip.viewer.R.id.more_root) {
                initMenu(id, v -> showColorDialog(getPref().rootBgColor, color -> getPref().rootBgColor = color));
            } else if (id == app.zip.viewer.R.id.more_title) {
                initMenu(id, v -> showColorDialog(getPref().titleBgColor, color -> getPref().titleBgColor = color));
            } else if (id == app.zip.viewer.R.id.more_title_text) {
                initMenu(id, this::titleTextColorClicked);
            }
        }
    }

    public void titleTextColorClicked(View view) {
        // Only the pref value changes here. onColorSelection then repaints the texts and icons
        // with it.
        showColorDialog(getPref().titleTextColor, color -> getPref().titleTextColor = color);
    }

    /**
     * Picks a number from min to max, titled "select".
     */
    protected void chooseLevel(int current, int min, int max, OnValueListener listener) {
        chooseLevel(R.string.select, current, min, max, listener);
    }

    protected void chooseLevel(int title, int current, int min, int max, OnValueListener listener) {
        // For example, min 1 and max 5 give the items "1" to "5".
        String[] items = new String[max - min + 1];
        for (int i = 0; i < items.length; i++) {
            items[i] = String.valueOf(min + i);
        }
        // Values map to indices: with min 1 and current 3, item 2 is preselected, and picking item
        // 4 hands 5 to the listener.
        chooseLevel(title, current - min, items, which -> listener.onValue(min + which));
    }

    protected void chooseLevel(int current, String[] items, OnValueListener listener) {
        chooseLevel(R.string.select, current, items, listener);
    }

    /**
     * Picking another item than the current one hands its index to the listener and restarts the
     * game; picking the current one changes nothing.
     */
    protected void chooseLevel(int title, int current, String[] items, OnValueListener listener) {
        new MaterialDialog.Builder(this)
                .title(title)
                .items(items)
                .itemsCallbackSingleChoice(current, (dialog, itemView, which, text) -> {
                    // Re-picking the current item neither calls the listener nor restarts the
                    // game.
                    if (which != current) {
                        listener.onValue(which);
                        restartGame();
                    }
                    // Returning true marks the pick as accepted by the dialog's callback.
                    return true;
                })
                .positiveText(android.R.string.ok)
                .show();
    }

    /**
     * The chosen colour reaches the listener through onColorSelection, and then the screen's
     * colours are applied.
     */
    protected void showColorDialog(int color, OnValueListener listener) {
        // The listener is stored here, because the colour comes back later through
        // onColorSelection and not through a return value.
        colorListener = listener;
        DialogUtil.showColorSelect(this, color);
    }

    @Override
    public void onColorSelection(@NonNull ColorChooserDialog dialog, int selectedColor) {
        if (colorListener != null) {
            colorListener.onValue(selectedColor);
            // The pref is updated before the repaint, so updateColor reads the new colour.
            updateColor();
        }
    }

    @Override
    public void onColorChooserDismissed(@NonNull ColorChooserDialog dialog) {
    }

    /**
     * Applies the pref's colours to the root view, the title bar and the title texts and icons.
     */
    protected void updateColor() {
        BaseScorePref pref = getPref();
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setBackgroundColor(pref.rootBgColor);
        findViewById(R.id.title).setBackgroundColor(pref.titleBgColor);
        titleLeftTV.setTextColor(pref.titleTextColor);
        titleMiddleTV.setTextColor(pref.titleTextColor);
        titleRightTV.setTextColor(pref.titleTextColor);
        showTitleIcons(pref.titleTextColor);
    }

    /**
     * Calls updateUsedTime once a second with the seconds used, from 1, until endTimer or until
     * total is reached.
     */
    protected void startTimer(int total) {
        // This stops any running timer first. Otherwise two ticks would run per second.
        endTimer();
        usedTime = 0;
        totalTime = total;
        // The first tick comes a second later, so used starts at 1.
        timerHandler.postDelayed(timerTick, 1000);
    }

    protected void endTimer() {
        timerHandler.removeCallbacks(timerTick);
    }

    protected void updateUsedTime(int used, int total) {
        // Subclasses that override this and still want the limit must call super.
        if (used >= total) {
            endTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Screens whose getPref() returns null, such as the score list, save nothing.
        if (getPref() != null) {
            PrefUtil.savePref(getPref());
        }
    }

    @Override
    protected void onDestroy() {
        // This removes a pending tick, so none runs after the screen is destroyed.
        endTimer();
        super.onDestroy();
    }
}
