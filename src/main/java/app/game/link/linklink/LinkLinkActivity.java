/*
 * Hosts the link-link game inside a GameView and wires the menu actions to hints, shuffling,
 * pausing and the tile chooser. Game results and per-tick UI updates arrive as EventBus events,
 * which are handled on the main thread while the activity is registered between onCreate and
 * onDestroy. Each restart sizes the board through Config.initGameSize, using the view's current
 * size and the Level entry for the current level, and then starts a new game. A win raises the
 * level until levelMax is reached.
 */
package app.game.link.linklink;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.game.link.BaseLinkActivity;
import app.game.link.linklink.event.LinkLinkGameOverEvent;
import app.game.link.linklink.event.LinkLinkGameWinEvent;
import app.game.link.linklink.event.UpdateUiEvent;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.util.PrefUtil;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkLinkActivity extends BaseLinkActivity {

    private LinkLinkPref linkLinkPref;
    private GameView gameView;

    /**
     * Wraps each tile bitmap from loadImage in a Picture, keeping the sheet's row-by-row order.
     */
    private ArrayList<Picture> load() {
        ArrayList<Picture> pictures = new ArrayList<>();
        for (Bitmap bitmap : loadImage()) {
            pictures.add(new Picture(bitmap));
        }
        return pictures;
    }

    @Override
    protected BaseScorePref getPref() {
        return linkLinkPref;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        linkLinkPref = PrefUtil.loadPref(LinkLinkPref.class);
        setContentView(R.layout.game_common);
        initTitle(GoogleMaterial.Icon.gmd_av_timer, FontAwesome.Icon.faw_layer_group);

        initMenu(R.id.menu_restart, FontAwesome.Icon.faw_images, view -> chooseImagesDialog());
        initMenu(R.id.menu_hint, view -> gameView.hint());
        initMenu(R.id.menu_setting, GoogleMaterial.Icon.gmd_shuffle, view -> gameView.breakGameCards());
        initMenu(R.id.more_setting, FontAwesome.Icon.faw_images, view -> chooseImagesDialog());
        initMenu(R.id.more_color_1, app.lib.R.drawable.pause, view -> onPause(null));

        this.showMoreMenu(R.id.more_restart, R.id.more_root, R.id.more_level);

        gameView = new GameView(this, linkLinkPref);
        LinearLayout gameContainer = this.findViewById(R.id.game_container);
        gameContainer.addView(gameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The pictures are handed to the view here, ahead of the delayed first restart.
        gameView.initWithPictures(load());

        EventBus.getDefault().register(this);
        // restartGame reads the view's width and height, which stay 0 until the first layout pass,
        // so the first start is posted 100 ms later instead of running here.
        new Handler().postDelayed(this::restartGame, 100);
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate so the bus no longer delivers events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onImageChanged() {
        gameView.setPictures(load());
        restartGame();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkLinkGameOverEvent(LinkLinkGameOverEvent event) {
        // Replaying after a game over calls startGame directly, which keeps the current board size
        // and level.
        DialogUtil.showGameOverDialog(this, (dialog, which) -> gameView.startGame());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLinkLinkGameWinEvent(LinkLinkGameWinEvent event) {
        // Below levelMax the level rises by one before restartGame looks up its Level entry; at
        // levelMax the win dialog shows the finishing time and replays the same level.
        if (linkLinkPref.level < linkLinkPref.levelMax) {
            DialogUtil.showNextLevelDialog(this, (dialog, which) -> {
                linkLinkPref.level++;
                restartGame();
            });
        } else {
            DialogUtil.showWinDialogTime(this, (dialog, which) -> restartGame(), event.currentTime);
        }
    }

    /**
     * This overload is the one the pause menu uses and is separate from the lifecycle onPause().
     * The dialog cannot be cancelled, so play resumes only through its Start button.
     */
    public void onPause(View view) {
        gameView.pauseGame();
        new MaterialDialog.Builder(LinkLinkActivity.this)
                .title(app.lib.R.string.action_play_pause)
                .content(app.lib.R.string.action_play_pause)
                .positiveText(app.lib.R.string.start)
                .cancelable(false)
                .onPositive((dialog, which) -> gameView.resumeGame())
                .show();
    }

    @Override
    public void onResume() {
        gameView.resume();
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onUpdateUiEvent(UpdateUiEvent updateUiEvent) {
        titleLeftTV.setText(updateUiEvent.currentTime + "");
        titleRightTV.setText(linkLinkPref.level + "");
    }

    @Override
    protected void restartGame() {
        float width = gameView.getWidth();
        float height = gameView.getHeight();
        // Level.LEVELS is indexed from levelMin, so with levelMin 1 and level 3 the entry at index
        // 2 is used.
        Config.initGameSize(width, height, Level.LEVELS.get(linkLinkPref.level - linkLinkPref.levelMin));
        gameView.startGame();
        updateColor();
    }

    @Override
    protected void updateColor() {
        super.updateColor();
        gameView.setBackgroundColor(linkLinkPref.rootBgColor);
    }

    @Override
    protected void onPause() {
        // The view is paused before the activity's own pause work, mirroring onResume, which
        // resumes it first.
        gameView.pause();
        super.onPause();
    }

}
