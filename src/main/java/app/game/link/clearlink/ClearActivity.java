/*
 * Runs the clear-link game: each round builds a fresh ClearLayout board, sums the points it
 * reports into the title, and ends when a countdown runs out. onImageChanged cuts the tiles into
 * the static ClearCache.bitmaps and then restarts. A round whose score ranks in the level's top
 * ten offers the next level; otherwise the game-over dialog replays the same size.
 */
package app.game.link.clearlink;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.LinearLayout;

import app.game.link.BaseLinkActivity;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.ScoreActivity;
import app.util.PrefUtil;
import app.zip.viewer.R;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class ClearActivity extends BaseLinkActivity {

	private ClearPref clearPref;
	private int score = 0;

	@Override
	protected BaseScorePref getPref() {
		return clearPref;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_common);
		clearPref = PrefUtil.loadPref(ClearPref.class);

		initTitle(GoogleMaterial.Icon.gmd_av_timer, CommunityMaterial.Icon.cmd_diamond, FontAwesome.Icon.faw_layer_group);
		titleRightTV.setOnClickListener(view -> titleTextColorClicked(null));

		initMenu(R.id.menu_restart, view -> restartGame());
		showMoreMenu(R.id.more_root, R.id.more_title, R.id.more_title_text);

		initMenu(R.id.menu_setting, FontAwesome.Icon.faw_images, view -> chooseImagesDialog());

		initMenu(R.id.more_setting, FontAwesome.Icon.faw_images, view -> chooseImagesDialog());

		initMenu(R.id.menu_score, view -> ScoreActivity.start(ClearActivity.this, clearPref.levelScoreMap.get(clearPref.level)));
		// The two sizing menus pass 3 and ClearPref.MAX_SIZE as bounds and store the chosen value
		// into x or y, which the next restartGame turns into the level.
		initMenu(R.id.more_color_1, app.lib.R.drawable.table_row_height, view -> chooseLevel(clearPref.x, 3, ClearPref.MAX_SIZE, x -> clearPref.x = x));
		initMenu(R.id.more_color_2, app.lib.R.drawable.table_column_width, view -> chooseLevel(clearPref.y, 3, ClearPref.MAX_SIZE, y -> clearPref.y = y));

		onImageChanged();
	}

	@Override
	protected void onImageChanged() {
		ClearCache.bitmaps = loadImage();
		restartGame();
	}

	@Override
	@SuppressLint("SetTextI18n")
	protected void restartGame() {
		score = 0;
		// The level is the board's cell count, and the timer gets three per cell, so a 5 by 6
		// board gives level 30 and a timer of 90.
		clearPref.level = clearPref.x * clearPref.y;
		LinearLayout gameContainer = findViewById(R.id.game_container);
		// Clearing the container drops the previous round's layout, and the score listener
		// attached to it, before the new layout is added.
		gameContainer.removeAllViews();
		ClearLayout clearLayout = new ClearLayout(this, clearPref);
		gameContainer.addView(clearLayout);
		clearLayout.setOnBeadScoreListener(newScore -> {
			score += newScore;
			titleMiddleTV.setText(score + "");
			titleRightTV.setText(clearPref.level + "");
		});
		updateColor();
		startTimer(clearPref.level * 3);
	}

	@Override
	@SuppressLint("SetTextI18n")
	protected void updateUsedTime(int used, int total) {
		super.updateUsedTime(used, total);
		// The left title counts down the remaining time; nothing else happens until used reaches
		// total.
		titleLeftTV.setText((total - used) + "");
		if (used < total) {
			return;
		}
		if (BaseScorePref.isLevelTopTen(clearPref, score)) {
			DialogUtil.showNextLevelDialog(this, (dialog, which) -> {
				clearPref.nextLevel();
				restartGame();
			}, score);
		} else {
			DialogUtil.showGameOverDialogScore(this, (dialog, which) -> restartGame(), score);
		}
	}
}
