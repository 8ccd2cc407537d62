/*
 * Runs one jigsaw round. reset loads the chosen photo, or the bundled fruit drawable, at the dish
 * size and hands it to DishManager with the dish ImageView. It then cuts a scaled copy into level
 * × level pieces and adds one DragImageView per piece to dishContainer in shuffled order.
 * pieceList maps each piece's row-major index to its view so that bus events can find it:
 * ImageMoveEvent hides a placed piece, TimeUpdateEvent advances the clock, and GameWinEvent stops
 * the timer and offers the next level. restartGame must run reset before setting srcImg, because
 * reset replaces mBitmap.
 */
package app.game.pintu.jigsaw;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.game.pintu.BasePuzzleActivity;
import app.game.pintu.jigsaw.event.GameWinEvent;
import app.game.pintu.jigsaw.event.ImageMoveEvent;
import app.game.pintu.jigsaw.event.TimeUpdateEvent;
import app.game.pintu.jigsaw.imagesplit.ImagePiece;
import app.game.pintu.jigsaw.imagesplit.ImageSplitter;
import app.game.pintu.jigsaw.ui.DragImageView;
import app.game.pintu.jigsaw.utils.BitmapUtils;
import app.game.pintu.jigsaw.utils.GameTimer;
import app.game.pintu.jigsaw.utils.GlobalUtils;
import app.game.pintu.swap.Util;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.res.R;
import app.tools.DensityUtil;
import app.util.PrefUtil;

import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JigsawPuzzleActivity extends BasePuzzleActivity {
    private ImageView dish;
    private LinearLayout dishContainer;
    private GameTimer gameTimer;
    private DishManager dishManager;
    private Bitmap mBitmap;
    private List<ImagePiece> imagePieces;
    private ImageView srcImg;

    private int time = 0;
    private JigsawPuzzlePref jigsawPuzzlePref;

    /**
     * Keyed by row-major piece index i * level + j, so on level 3 the piece in row 1, column 2 is
     * key 5. reset clears and refills it each round.
     */
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, View> pieceList = new HashMap<>();

    private void reset() {
        // Clearing the container and the map first keeps last round's views out of the new tray
        // and out of ImageMoveEvent lookups.
        dishContainer.removeAllViews();
        pieceList.clear();

        // The dish size in dp is converted to pixels, and that one width and height sizes the
        // loaded bitmap, the scaled copy and the split.
        int width = DensityUtil.dip2px(this, DishManager.DISH_WIDTH);
        int height = DensityUtil.dip2px(this, DishManager.DISH_HEIGHT);

        // A null or empty uri falls back to the bundled drawable.
        if (TextUtils.isEmpty(jigsawPuzzlePref.uri)) {
            mBitmap = Util.loadImage(this, R.drawable.fruits, width, height);
        } else {
            mBitmap = Util.loadImage(this, Uri.parse(jigsawPuzzlePref.uri), width, height);
        }

        dishManager = new DishManager(this, jigsawPuzzlePref.level);
        dishManager.initNewGame(mBitmap, dish);

        try {
            // The scaled copy is only needed for splitting and is recycled right after. mBitmap
            // stays alive because srcImg shows it (restartGame sets it after reset).
            Bitmap bitmap = BitmapUtils.createNoRecycleScaleBitmap(mBitmap, width, height);
            imagePieces = ImageSplitter.split(bitmap, jigsawPuzzlePref.level, width, height);
            bitmap.recycle();

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // setMarginEnd exists only from API 17, so older devices get no gap between pieces.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                params.setMarginEnd(20);
            }
            int level = jigsawPuzzlePref.level;
            for (int i = 0; i < level; i++) {
                for (int j = 0; j < level; j++) {
                    DragImageView imageView = new DragImageView(this);
                    imageView.setLayoutParams(params);
                    imageView.setImageBitmap(imagePieces.get(i * level + j).bitmap);
                    imageView.setIndex(i * level + j);
                    pieceList.put(imageView.getIndex(), imageView);
                }
            }

            // Views are added in the sequence getRandomList returns, so the tray order follows
            // that list rather than the row-major creation order.
            int[] order = GlobalUtils.getRandomList(level * level);
            if (dishContainer != null) {
                for (int pieceIndex : order) {
                    dishContainer.addView(pieceList.get(pieceIndex), params);
                }
            }

            // The clock resets only when the split succeeded. On an exception the trace is
            // printed, time keeps its old value, and the tray may be empty or partly filled.
            time = 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected BaseScorePref getPref() {
        return jigsawPuzzlePref;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The pref must be loaded before restartGame, which reads its uri and level.
        jigsawPuzzlePref = PrefUtil.loadPref(JigsawPuzzlePref.class);
        setContentView(app.zip.viewer.R.layout.game_jigsaw_puzzle);
        initTitle(GoogleMaterial.Icon.gmd_av_timer, FontAwesome.Icon.faw_layer_group);
        initMenu(app.zip.viewer.R.id.menu_undo, GoogleMaterial.Icon.gmd_photo_album, v -> {
            choosePicFromAlbum();
        });
        showMoreMenu(app.zip.viewer.R.id.menu_restart, app.zip.viewer.R.id.menu_level, app.zip.viewer.R.id.more_root);

        dish = findViewById(app.zip.viewer.R.id.dish);
        dishContainer = findViewById(app.zip.viewer.R.id.dish_container);
        gameTimer = new GameTimer();
        srcImg = findViewById(app.zip.viewer.R.id.src_img);
        srcImg.setOnClickListener(v -> choosePicFromAlbum());

        restartGame();
        // Subscribing last means no bus event reaches the handlers before pieceList and the timer
        // are set up.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The isRecycled check avoids recycling twice. The pieces are recycled one by one and the
        // list is dropped, so nothing keeps their bitmaps after the activity is gone.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        dishManager.recycle();

        if (imagePieces != null) {
            for (int i = 0; i < imagePieces.size(); i++) {
                imagePieces.get(i).recycleBitmap();
            }
            imagePieces.clear();
            imagePieces = null;
        }
        if (gameTimer != null) {
            gameTimer.recycle();
            gameTimer = null;
        }
        System.gc();
    }

    @SuppressLint("DefaultLocale")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TimeUpdateEvent event) {
        // Each event adds one unit, which the format shows as minutes and seconds: time 75 shows
        // 01:15.
        time++;
        titleLeftTV.setText(String.format("%02d:%02d", time / 60, time % 60));
    }

    @Override
    protected void onPhotoChoose(Uri uri) {
        // Only stores the choice. The picture is loaded by reset the next time restartGame runs.
        jigsawPuzzlePref.uri = uri.toString();
    }

    @Override
    protected void restartGame() {
        reset();
        startTimer();
        updateColor();
        srcImg.setImageBitmap(mBitmap);
    }

    public void startTimer() {
        gameTimer.startTimer();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void updateColor() {
        super.updateColor();
        titleRightTV.setText("" + jigsawPuzzlePref.level);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ImageMoveEvent imageMoveEvent) {
        int index = imageMoveEvent.getIndex();
        DragImageView imageView = (DragImageView) pieceList.get(index);
        if (imageView != null) {
            // GONE takes the placed piece out of the tray layout so the remaining pieces close the
            // gap. An index with no view is ignored.
            imageView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameWinEvent gameWinEvent) {
        gameTimer.stopTimer();
        DialogUtil.showNextLevelDialog(this, (dialog, which) -> {
            // The level grows by one per win, so the next split makes (level+1)² pieces: 3 becomes
            // 4, giving 16.
            jigsawPuzzlePref.level++;
            restartGame();
        });
    }
}
