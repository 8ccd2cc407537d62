/*
 * Runs the push-box game screen. It loads the saved PushBoxPref and hands that same object to
 * PushBoxMp3 and PushBoxView. It also wires the toolbar buttons to the view's undo and its four
 * moves. Step and level reach the title through UpdateUiEvent messages on the EventBus, handled on
 * the main thread. The activity registers at the end of onCreate and unregisters in onDestroy. The
 * color buttons write straight into the shared pref fields, which the view reads when it redraws.
 */
package app.game.pushbox;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.game.pushbox.event.UpdateUiEvent;
import app.game.solitaire.BaseAppCompatActivity;
import app.game.util.BaseScorePref;
import app.game.util.Direction;
import app.game.util.ScoreActivity;
import app.util.PrefUtil;
import app.zip.viewer.R;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushBoxActivity extends BaseAppCompatActivity {
    private PushBoxPref pushBoxPref;
    private PushBoxView pushBoxView;




    private void initMenu() {
        // Each button calls into pushBoxView, so the view must be found before initMenu runs, as
        // onCreate does.
        initMenu(R.id.undo, FontAwesome.Icon.faw_undo_alt, v -> pushBoxView.undo());
        initMenu(app.lib.R.id.left, FontAwesome.Icon.faw_angle_left, v -> pushBoxView.move(Direction.Left));
        initMenu(app.lib.R.id.up, FontAwesome.Icon.faw_angle_up, v -> pushBoxView.move(Direction.Up));
        initMenu(app.lib.R.id.down, FontAwesome.Icon.faw_angle_down, v -> pushBoxView.move(Direction.Down));
        initMenu(app.lib.R.id.right, FontAwesome.Icon.faw_angle_right, v -> pushBoxView.move(Direction.Right));


        showMoreMenu(R.id.more_root);

        initMenu(R.id.more_restart, v -> restartGame());
        initMenu(R.id.more_score, v -> ScoreActivity.start(this, pushBoxPref.levelScoreMap.get(pushBoxPref.level), false));

        initMenu(R.id.more_color_1, FontAwesome.Icon.faw_box, v -> showColorDialog(pushBoxPref.boxColor, color -> pushBoxPref.boxColor = color));
        initMenu(R.id.more_color_2, v -> showColorDialog(pushBoxPref.goalColor, color -> pushBoxPref.goalColor = color));
        initMenu(R.id.more_color_3, v -> showColorDialog(pushBoxPref.wallColor, color -> pushBoxPref.wallColor = color));
    }

    @Override
    protected BaseScorePref getPref() {
        return pushBoxPref;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushBoxPref = PrefUtil.loadPref(PushBoxPref.class);
        // PushBoxMp3 reads isSoundOn through this static reference, so it is set before the view
        // can set off any sound.
        PushBoxMp3.pushBoxPref = pushBoxPref;

        setContentView(R.layout.game_pushbox);

        pushBoxView = findViewById(R.id.pushbox_view);
        pushBoxView.setActivity(this, pushBoxPref);

        initTitle(FontAwesome.Icon.faw_walking, FontAwesome.Icon.faw_layer_group);
        initMenu();
        updateColor();
        // Calling the handler directly shows the saved level and a step count of 0 before any
        // event arrives.
        onUpdateUiEvent(new UpdateUiEvent(pushBoxPref.level, 0));

        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("SetTextI18n")
    public void onUpdateUiEvent(UpdateUiEvent updateUiEvent) {
        // Concatenation turns both numbers into text for the two title views.
        titleLeftTV.setText(updateUiEvent.step + "");
        titleRightTV.setText(updateUiEvent.level + "");
    }


    @Override
    protected void restartGame() {
        pushBoxView.reset();
    }

    @Override
    protected void updateColor() {
        super.updateColor();

        // Redraws the board so new colors in the pref show at once.
        pushBoxView.invalidate();
    }
}
