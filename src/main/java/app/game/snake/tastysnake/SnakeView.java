/*
 * Draws the last TileType grid handed over by setSnakeViewMap, scaled to the view. setSnakePref
 * must be called before the first draw that has a map, because every colour comes from it. Nothing
 * is drawn until a map is set.
 */
package app.game.snake.tastysnake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the map in the pref's colours: walls as squares, the snake and the food as dots, the food
 * in the snake's colour.
 */
public class SnakeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SnakePref snakePref;
    /**
     * Indexed by column, then row, as GameEngine.getMap builds it.
     */
    private GameEngine.TileType[][] snakeViewMap;

    public SnakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSnakePref(SnakePref snakePref) {
        this.snakePref = snakePref;
    }

    public void setSnakeViewMap(GameEngine.TileType[][] map) {
        this.snakeViewMap = map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (snakeViewMap == null) {
            return;
        }
        // The same cell size as TastySnakeActivity's tap handling.
        float cellWidth = getWidth() / GameEngine.GameWidth;
        // Both operands are ints, so the cells are whole pixels. Any remainder is left blank at
        // the right and bottom edges.
        float cellHeight = getHeight() / GameEngine.GameHeight;
        // Half the smaller side, so a dot fills its cell across the narrower axis and stays round.
        float dotRadius = Math.min(cellWidth, cellHeight) / 2f;
        for (int x = 0; x < GameEngine.GameWidth; x++) {
            for (int y = 0; y < GameEngine.GameHeight; y++) {
                float cx = cellWidth * x + cellWidth / 2f;
                float cy = cellHeight * y + cellHeight / 2f;
                // Nothing cells are skipped and show the view's background.
                switch (snakeViewMap[x][y]) {
                    case Wall:
                        paint.setColor(snakePref.wallColor);
                        canvas.drawRect(cellWidth * x, cellHeight * y, cellWidth * (x + 1), cellHeight * (y + 1), paint);
                        break;
                    case SnakeHead:
                        paint.setColor(snakePref.snakeHeadColor);
                        canvas.drawCircle(cx, cy, dotRadius, paint);
                        break;
                    case SnakeTail:
                    case Food:
                        paint.setColor(snakePref.snakeColor);
                        canvas.drawCircle(cx, cy, dotRadius, paint);
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
