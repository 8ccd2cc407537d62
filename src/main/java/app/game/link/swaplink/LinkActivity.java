/*
 * Runs the swap-link game on an OpenGL surface view driven by the ControlCenter singleton. Each
 * image change reinitialises ControlCenter with the sheet and tile count for the stored type,
 * replaces the surface view and restarts. A restart resets lives, score and a fixed-length timer.
 * The score is kept only in the middle title text, which updateScore writes and gameOver parses
 * back, and running out of time ends the round.
 */
package app.game.link.swaplink;

import android.annotation.SuppressLint;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.game.link.BaseLinkActivity;
import app.game.link.swaplink.core.ControlCenter;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.res.R;
import app.util.PrefUtil;

import com.mikepenz.community_material_typeface_library.CommunityMaterial;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class LinkActivity extends BaseLinkActivity {

	private LinkGLSurfaceView glSurfaceView;
	private LinkPref linkPref;

	@Override
	protected BaseScorePref getPref() {
		return linkPref;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(app.zip.viewer.R.layout.game_common);
		linkPref = PrefUtil.loadPref(LinkPref.class);

		initTitle(GoogleMaterial.Icon.gmd_av_timer, CommunityMaterial.Icon.cmd_diamond, FontAwesome.Icon.faw_gripfire);
		titleRightTV.setOnClickListener(view -> titleTextColorClicked(null));

		initMenu(app.zip.viewer.R.id.menu_setting, FontAwesome.Icon.faw_images, view -> chooseImagesDialog());
		initMenu(app.zip.viewer.R.id.more_setting, FontAwesome.Icon.faw_images, view -> chooseImagesDialog());

		showMoreMenu(app.zip.viewer.R.id.menu_score, app.zip.viewer.R.id.menu_restart, app.zip.viewer.R.id.more_root,
				app.zip.viewer.R.id.more_title, app.zip.viewer.R.id.more_title_text);

		onImageChanged();
	}

	@Override
	protected void onImageChanged() {
		initGame();
		restartGame();
	}


	private void initGame() {
		ControlCenter.getInstance().init(this);
		// Each case pairs a sheet with its tile count, 8 or 10 here, and sets both before the new
		// surface view is created.
		switch (linkPref.imageType) {
			case "animal":
				ControlCenter.getInstance().imageResId = app.lib.R.drawable.animal;
				ControlCenter.getInstance().imageNum = 8;
				break;
			case "diamond":
				ControlCenter.getInstance().imageResId = R.drawable.diamonds;
				ControlCenter.getInstance().imageNum = 10;
				break;
			case "fruit":
				ControlCenter.getInstance().imageResId = R.drawable.fruit;
				ControlCenter.getInstance().imageNum = 8;
				break;
		}
		// A new surface view replaces the old one on every image change, so glSurfaceView always
		// refers to the one in the container.
		glSurfaceView = new LinkGLSurfaceView(this);
		((LinearLayout) findViewById(app.zip.viewer.R.id.game_container)).removeAllViews();
		((LinearLayout) findViewById(app.zip.viewer.R.id.game_container)).addView(glSurfaceView);
		glSurfaceView.requestFocus();//获取焦点
		glSurfaceView.setFocusableInTouchMode(true);//设置为可触控
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwards pause and resume to the surface view, which initGame creates in onCreate before
		// either callback can run.
		glSurfaceView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		glSurfaceView.onResume();
	}

	@Override
	protected void restartGame() {
		// The board, its lives and its score start anew with the titles.
		ControlCenter.getInstance().restart();
		updateLife(LinkConstant.LIFE_NUM);
		updateScore(0);
		startTimer(LinkConstant.MAX_TIME);
		glSurfaceView.setVisibility(View.VISIBLE);
		updateColor();
	}

	@Override
	protected void updateColor() {
		super.updateColor();

	}

	public void updateLife(int life) {
		titleRightTV.setText(String.valueOf(life));
	}

	public void updateScore(int score) {
		titleMiddleTV.setText(String.valueOf(score));
	}

	@Override
	@SuppressLint("SetTextI18n")
	protected void updateUsedTime(int used, int total) {
		super.updateUsedTime(used, total);
		// Remaining time is measured against LinkConstant.MAX_TIME, the same limit restartGame
		// passes to startTimer, so at used = MAX_TIME the title shows 0 and the round ends.
		titleLeftTV.setText((LinkConstant.MAX_TIME - used) + "");
		if (used >= LinkConstant.MAX_TIME) {
			gameOver();
		}
	}

	public void gameOver() {
		// The surface is hidden and the timer stopped first, so play and the countdown do not go
		// on behind the dialog.
		glSurfaceView.setVisibility(View.GONE);
		endTimer();
		// The score is read back from the title text, so it reflects the last updateScore call.
		int score = Integer.parseInt(titleMiddleTV.getText().toString());
		if (BaseScorePref.isLevelTopTen(linkPref, score)) {
			DialogUtil.showWinDialogScore(LinkActivity.this, (dialog, which) -> restartGame(), score);
		} else {
			DialogUtil.showGameOverDialogScore(LinkActivity.this, (dialog, which) -> restartGame(), score);
		}
	}
}
