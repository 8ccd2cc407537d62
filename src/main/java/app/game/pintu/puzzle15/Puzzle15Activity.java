/*
 * Hosts the fifteen-puzzle. onCreate loads Puzzle15Pref, passes it to the static Game, wires menu
 * items that edit its fields, and adds a GameSurface built from it to the container. Game state
 * reaches the title over EventBus: update events refresh the move count and the clock, and win
 * events open a dialog whose confirm grows the board through Puzzle15Pref.nextLevel and starts a
 * new game.
 */
package app.game.pintu.puzzle15;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.game.pintu.puzzle15.eventbus.Puzzle15UpdateEvent;
import app.game.pintu.puzzle15.eventbus.Puzzle15WinEvent;
import app.game.pintu.puzzle15.views.RecordsView;
import app.game.solitaire.BaseAppCompatActivity;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.util.PrefUtil;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Puzzle15Activity extends BaseAppCompatActivity {
    private GameSurface mGameView;
    private Puzzle15Pref puzzle15Pref;

    private void nextLevel() {
        puzzle15Pref.nextLevel();
        restartGame();
    }

    @Override
    protected BaseScorePref getPref() {
        return puzzle15Pref;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_common);

        puzzle15Pref = PrefUtil.loadPref(Puzzle15Pref.class);
        // Game and the surface are handed the same instance, so menu edits to its fields land in
        // one object.
        Game.setPuzzle15Pref(puzzle15Pref);
        initTitle(GoogleMaterial.Icon.gmd_av_timer, FontAwesome.Icon.faw_walking);
        titleRightTV.setOnClickListener(v -> {
            titleTextColorClicked(null);
        });
        showMoreMenu(R.id.menu_restart, R.id.more_root);
        initMenu(R.id.menu_score, v -> {
            onRecordClick(null);
        });
        initMenu(R.id.menu_setting, v -> {
            // The callback ignores which and flips the flag, so a pick toggles between the two
            // entries; index 1 marks Blind.
            chooseLevel(puzzle15Pref.hardMode ? 1 : 0, new String[]{"Normal", "Blind"}, which -> {
                puzzle15Pref.hardMode = !puzzle15Pref.hardMode;
            });
        });
        initMenu(R.id.more_color_1, app.lib.R.drawable.animation_play, v -> {
            chooseLevel(puzzle15Pref.animations ? 1 : 0, getResources().getStringArray(R.array.puzzle15_animation), which -> {
                puzzle15Pref.animations = !puzzle15Pref.animations;
            });
        });
        initMenu(R.id.more_color_2, app.lib.R.drawable.table_row_height, v -> {
            // The height and width pickers are bounded by the pref's limits of 2 to 8.
            chooseLevel(app.lib.R.string.height, puzzle15Pref.gameHeight, Puzzle15Pref.MIN_GAME_HEIGHT, Puzzle15Pref.MAX_GAME_HEIGHT, i -> {
                puzzle15Pref.gameHeight = i;
            });
        });
        initMenu(R.id.more_color_3, app.lib.R.drawable.table_column_width, v -> {
            chooseLevel(app.lib.R.string.width, puzzle15Pref.gameWidth, Puzzle15Pref.MIN_GAME_WIDTH, Puzzle15Pref.MAX_GAME_WIDTH, i -> {
                puzzle15Pref.gameWidth = i;
            });
        });
        initMenu(R.id.more_color_4, GoogleMaterial.Icon.gmd_style, v -> {
            chooseLevel(app.lib.R.string.type, puzzle15Pref.gameMode, new String[]{"Classic", "Snake"}, which -> {
                // Steps to the next mode and wraps with GAME_MODES: 0 becomes 1, and 1 becomes 2 %
                // 2 = 0.
                puzzle15Pref.gameMode = (++puzzle15Pref.gameMode) % Puzzle15Pref.GAME_MODES;
            });
        });
        initMenu(R.id.more_title, v -> {
            showColorDialog(puzzle15Pref.tileColor, i -> {
                puzzle15Pref.tileColor = i;
            });
        });
        mGameView = new GameSurface(this, puzzle15Pref);
        LinearLayout gameContainer = findViewById(R.id.game_container);
        gameContainer.addView(mGameView);
        // Runs only after mGameView is assigned, because the override calls mGameView.updateViews.
        updateColor();
        // Subscribing last means the handlers never run before mGameView exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mGameView.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onPuzzle15UpdateEvent(Puzzle15UpdateEvent event) {
        // The move count goes to the right title slot and the elapsed time to the left, formatted
        // by Tools.timeToString.
        titleRightTV.setText("" + Game.getMoves());
        titleLeftTV.setText(Tools.timeToString(Game.getTime()));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPuzzle15WinEvent(Puzzle15WinEvent event) {
        // Game.getTime is divided by 1000L, so it is read as milliseconds: 83500 becomes 83 for
        // the dialog.
        DialogUtil.showWinDialogTime(this, (dialog, which) -> {
            nextLevel();
        }, (int) (Game.getTime() / 1000L));
    }

    public void onRecordClick(View v) {
        try {
            // The records view reads from the surface's database helper. Any failure while
            // building the dialog is printed, and no dialog appears.
            RecordsView recordsView = new RecordsView(this, mGameView.getDbHelper(), this.getResources(), puzzle15Pref);
            View recordsLayout = this.getLayoutInflater().inflate(R.layout.puzzle15_records, null);
            LinearLayout container = recordsLayout.findViewById(R.id.view_container);
            container.addView(recordsView);
            // Not cancelable, so only the OK button closes it. A title is set and then hidden.
            new MaterialDialog.Builder(this).title(app.lib.R.string.score).cancelable(false).customView(recordsLayout, true).contentGravity(GravityEnum.CENTER).positiveText(android.R.string.ok).show().getTitleView().setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void restartGame() {
        mGameView.createNewGame();
    }

    @Override
    protected void updateColor() {
        super.updateColor();
        mGameView.updateViews();
    }
}
