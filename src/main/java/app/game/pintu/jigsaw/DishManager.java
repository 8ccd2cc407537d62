/*
 * Keeps a dish bitmap that the dish ImageView shows, and a Canvas that draws into it. initNewGame
 * draws the picture faintly as a guide and listens for drops. Each correct drop draws the piece
 * into its cell, invalidates the view and counts the piece. When the count reaches level squared,
 * every piece is placed.
 */
package app.game.pintu.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;

import app.game.pintu.jigsaw.event.GameWinEvent;
import app.game.pintu.jigsaw.event.ImageMoveEvent;
import app.game.pintu.jigsaw.ui.DragImageView;
import app.tools.DensityUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The dish: shows the picture faintly and takes the pieces dropped on it. A piece dropped on its
 * own cell is drawn there and an ImageMoveEvent is posted; the last one also posts GameWinEvent.
 */
public class DishManager {
    public static final int DISH_WIDTH = 240;
    public static final int DISH_HEIGHT = 240;
    private static final int GUIDE_ALPHA = 60;

    private final Context context;
    private final int level;
    private Bitmap dishBitmap;
    private Canvas canvas;
    private int placed;

    public DishManager(Context context, int level) {
        this.context = context;
        this.level = level;
    }

    public void initNewGame(Bitmap bitmap, ImageView dish) {
        // DISH_WIDTH and DISH_HEIGHT are in dp, turned into pixels for the bitmap.
        dishBitmap = Bitmap.createBitmap(DensityUtil.dip2px(context, DISH_WIDTH),
                DensityUtil.dip2px(context, DISH_HEIGHT), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(dishBitmap);
        // A picture that could not be read leaves the dish empty.
        if (bitmap != null) {
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            // An alpha of 60 out of 255 leaves the picture faint under the placed pieces.
            paint.setAlpha(GUIDE_ALPHA);
            canvas.drawBitmap(bitmap, null, new Rect(0, 0, dishBitmap.getWidth(), dishBitmap.getHeight()), paint);
        }
        dish.setImageBitmap(dishBitmap);
        dish.setOnDragListener(this::onDrag);
    }

    /**
     * Accepts drags, and places a dropped piece when the drop is on its cell.
     */
    private boolean onDrag(View dish, DragEvent event) {
        if (event.getAction() != DragEvent.ACTION_DROP) {
            // Returning true, including for the drag start, keeps this view receiving the drag's
            // later events and its drop.
            return true;
        }
        DragImageView piece = (DragImageView) event.getLocalState();
        // Scales the drop point into a cell: with level 3 on a dish 720 pixels wide, x 500 gives
        // 500 * 3 / 720 = 2.08, which is column 2.
        int column = (int) (event.getX() * level / dish.getWidth());
        int row = (int) (event.getY() * level / dish.getHeight());
        // Row by row, the same order ImageSplitter gives the pieces, so a piece's index names its
        // cell.
        int index = row * level + column;
        if (piece.getIndex() != index) {
            return false;
        }
        int width = dishBitmap.getWidth() / level;
        int height = dishBitmap.getHeight() / level;
        Rect cell = new Rect(column * width, row * height, (column + 1) * width, (row + 1) * height);
        // The piece view must show a BitmapDrawable; its bitmap is scaled into the cell.
        canvas.drawBitmap(((BitmapDrawable) piece.getDrawable()).getBitmap(), null, cell, null);
        dish.invalidate();
        EventBus.getDefault().post(new ImageMoveEvent(index));
        if (++placed == level * level) {
            EventBus.getDefault().post(new GameWinEvent());
        }
        return true;
    }

    public void recycle() {
        dishBitmap.recycle();
    }
}
