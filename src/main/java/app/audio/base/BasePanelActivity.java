/*
 * Base for screens that carry both the mini player and the full player. setUpPanel adds the two
 * fragments and makes a tap on the mini player show the player container. onBackPressed hides that
 * container again. The player's user-visible hint follows the panel: true when it opens, false
 * when it closes.
 */
package app.audio.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.audio.playing.MiniPlayerFragment;
import app.audio.playing.PlayerFragment;
import app.zip.viewer.R;

/**
 * A screen with the mini player at its bottom; tapping it opens the player over the screen, and
 * back closes the player (its queue first) before the screen.
 */
@SuppressLint("Registered")
public class BasePanelActivity extends BaseActivity {
    private PlayerFragment mPlayerFragment;
    private View mPlayerPanel;

    /**
     * Puts the players into the layout's mini_player_container and player_container; call after
     * setContentView.
     */
    protected void setUpPanel(Bundle savedInstanceState) {
        // After a restore the fragment manager brings the fragments back itself, so adding them
        // again would stack duplicates; commitNow makes them findable on the next line.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mini_player_container, new MiniPlayerFragment())
                    .add(R.id.player_container, new PlayerFragment())
                    .commitNow();
        }
        mPlayerFragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player_container);
        mPlayerPanel = findViewById(R.id.player_container);
        findViewById(R.id.mini_player_container).setOnClickListener(v -> {
            mPlayerPanel.setVisibility(View.VISIBLE);
            mPlayerFragment.setUserVisibleHint(true);
        });
    }

    @Override
    public void onBackPressed() {
        // Relies on setUpPanel having run. With the panel shown, the player gets back first, and
        // the panel only closes when the player returns false.
        if (mPlayerPanel.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else if (!mPlayerFragment.onBackPressed()) {
            mPlayerPanel.setVisibility(View.GONE);
            mPlayerFragment.setUserVisibleHint(false);
        }
    }
}
