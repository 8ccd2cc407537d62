/*
 * Runs the snake game. A Handler on the main thread ticks GameEngine at a delay that shrinks as
 * the score grows, and SnakeView draws the engine's map after each running tick. Steering comes
 * from the arrow buttons, from swipes or taps on the view, and from the accelerometer, as
 * SnakePref.mode selects. resetGame replaces the engine and restarts the tick loop. The shared
 * gamePaused flag lets the pause button and onDestroy stop the loop. A loss ends the loop and
 * shows a score dialog whose button calls resetGame again.
 */
package app.game.snake.tastysnake;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.game.solitaire.BaseAppCompatActivity;
import app.game.util.BaseScorePref;
import app.game.util.DialogUtil;
import app.game.util.Direction;
import app.lib.R;
import app.util.IconUtil;
import app.util.PrefUtil;

import com.afollestad.materialdialogs.MaterialDialog;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;

public class TastySnakeActivity extends BaseAppCompatActivity implements View.OnTouchListener {
    private GameEngine gameEngine;
    private SnakeView snakeView;

    /**
     * Created with the activity on the main thread, so every tick runs there alongside touch and
     * sensor callbacks.
     */
    private final Handler handler = new Handler();
    /**
     * Overwritten by resetGame and after every running tick; it is the delay of the next post.
     */
    private long updateDelay = 500;

    private SnakePref snakePref;

    private FloatingActionButton pauseMenu;


    /**
     * Set on each ACTION_DOWN and read on ACTION_UP to measure a swipe.
     */
    private float prevX;
    private float prevY;

    /**
     * Read at the start of each tick; while it is true, a tick returns without posting another,
     * which ends the loop.
     */
    private boolean gamePaused;

    private SensorEventListener sensorEventListener;


    /**
     * Level 1 starts at 500 ms between ticks and level 2 at 200 ms.
     */
    private void resetGame() {
        updateDelay = SnakePref.getDelay(snakePref.level);

        // The button lambdas read the gameEngine field when clicked, so they steer whichever
        // engine was made last.
        gameEngine = new GameEngine();
        gameEngine.initGame();
        // A restart during a game drops the running tick, so that only one loop moves the snake.
        handler.removeCallbacksAndMessages(null);
        startUpdateHandler();
    }

    private void startUpdateHandler() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // No tick is posted here; onPause starts the loop again when play resumes.
                if (gamePaused) {
                    return;
                }

                gameEngine.update();
                int score = gameEngine.getScore();
                if (gameEngine.getCurrentGameState() == GameState.Running) {
                    // Uses integer math. Level 2 with score 30 gives 200 * 70 / 100 = 140 ms.
                    // Level 1 with score 95 gives 25, raised to 50 below, and a score above 100
                    // gives a negative delay that is also raised to 50.
                    updateDelay = (SnakePref.getDelay(snakePref.level) * (100 - score)) / 100;
                    if (updateDelay < SnakePref.Min_Delay) {
                        updateDelay = SnakePref.Min_Delay;
                    }

                    if (!gamePaused) {
                        handler.postDelayed(this, updateDelay);
                    }

                    snakeView.setSnakeViewMap(gameEngine.getMap());
                    snakeView.invalidate();
                }

                // A state other than Running or Lost ends the loop here, with no tick posted and
                // nothing drawn.
                if (gameEngine.getCurrentGameState() == GameState.Lost) {
                    handler.removeCallbacks(this);
                    handler.removeCallbacksAndMessages(null);

                    // The dialog depends on whether BaseScorePref.isLevelTopTen accepts this score
                    // for the level; either way its button starts a new game through resetGame.
                    if (BaseScorePref.isLevelTopTen(snakePref, score)) {
                        DialogUtil.showWinDialogScore(TastySnakeActivity.this, (dialog, which) -> resetGame(), score);
                    } else {
                        DialogUtil.showGameOverDialogScore(TastySnakeActivity.this, (dialog, which) -> resetGame(), score);
                    }
                }
            }
        }, updateDelay);
    }

    @Override
    protected BaseScorePref getPref() {
        return snakePref;
    }

    // region onCreate
    public void initGravityMode() {
        // Errors while setting up the sensor are printed and swallowed, leaving touches and
        // buttons as the only controls.
        try {
            final SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            if (sensorManager == null) {
                // Without a SensorManager, sensorEventListener stays null, which onDestroy checks
                // before unregistering.
                return;
            }

            Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // The listener stays registered in every mode, so this check lets a mode
                    // change from the dialog take effect without registering again.
                    if (snakePref.mode != SnakePref.Mode_Gravity && snakePref.mode != SnakePref.Mode_Swipe_Gravity && snakePref.mode != SnakePref.Mode_Click_Gravity) {
                        return;
                    }

                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];

                    Direction direction = gameEngine.currentDirection();

                    // Only readings with z above 0 steer. Positive x turns Left and negative x
                    // turns Right; positive y turns Down and negative y turns Up. The larger of
                    // |x| and |y| decides, and equal values change nothing. For x 3 and y 5 the y
                    // axis wins, and the snake turns Down unless it is moving Up.
                    if (z > 0) {
                        if (x > 0 && y > 0) {
                            // Each turn is refused when it would reverse the current direction,
                            // here from Right to Left.
                            if (x > y && direction != Direction.Right) {
                                updateDir(Direction.Left);
                            }
                            if (x < y && direction != Direction.Up) {
                                updateDir(Direction.Down);
                            }
                        }
                        if (x > 0 && y < 0) {
                            if (x > -y && direction != Direction.Right) {
                                updateDir(Direction.Left);
                            }
                            if (x < -y && direction != Direction.Down) {
                                updateDir(Direction.Up);
                            }
                        }
                        if (x < 0 && y > 0) {
                            if (y > -x && direction != Direction.Up) {
                                updateDir(Direction.Down);
                            }
                            if (y < -x && direction != Direction.Left) {
                                updateDir(Direction.Right);
                            }
                        }
                        if (x < 0 && y < 0) {
                            // When both are negative, x > y means |x| < |y|, so the y axis wins
                            // and the snake turns Up.
                            if (x > y && direction != Direction.Down) {
                                updateDir(Direction.Up);
                            }
                            if (x < y && direction != Direction.Left) {
                                updateDir(Direction.Right);
                            }
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                }

                private void updateDir(Direction direction) {
                    // Skips the engine call when the direction is already set, since sensor events
                    // keep arriving.
                    if (gameEngine.currentDirection() != direction) {
                        gameEngine.updateDirection(direction);
                    }
                }
            };
            sensorManager.registerListener(sensorEventListener, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void modeClicked(View view) {
        final int currentMode = snakePref.mode;

        new MaterialDialog.Builder(this)
            .title(R.string.select)
            .items(new String[]{
                "Swipe",
                "Click",
                "Gravity",
                "Swipe & Gravity",
                "Click & Gravity"
            })
            .itemsCallbackSingleChoice(currentMode, (dialog, itemView, which, text) -> {
                // Choosing the current mode again leaves the mode as it is.
                if (which == currentMode) {
                    return true;
                }

                // The list index is stored as the mode, so the item order must match the SnakePref
                // mode constants 0 to 4.
                snakePref.mode = which;
                moreMenu.collapse();

                return true;
            })
            .positiveText(android.R.string.ok)
            .show();
    }


    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(app.zip.viewer.R.layout.game_snake);

        // Loaded before the menus and the view are set up, since their color lambdas and drawing
        // read this object.
        snakePref = PrefUtil.loadPref(SnakePref.class);

        initTitle(null, null);
        findViewById(R.id.title).setVisibility(View.GONE);

        pauseMenu = findViewById(app.zip.viewer.R.id.pause);
        // Binds the button to the onPause(View) overload below, a click handler separate from the
        // lifecycle onPause().
        initMenu(app.zip.viewer.R.id.pause, FontAwesome.Icon.faw_pause, this::onPause);


        initMenu(R.id.left, FontAwesome.Icon.faw_angle_left, v -> gameEngine.updateDirection(Direction.Left));
        initMenu(R.id.right, FontAwesome.Icon.faw_angle_right, v -> gameEngine.updateDirection(Direction.Right));
        initMenu(R.id.up, FontAwesome.Icon.faw_angle_up, v -> gameEngine.updateDirection(Direction.Up));
        initMenu(R.id.down, FontAwesome.Icon.faw_angle_down, v -> gameEngine.updateDirection(Direction.Down));

        showMoreMenu(app.zip.viewer.R.id.more_restart, app.zip.viewer.R.id.more_root, app.zip.viewer.R.id.more_level, app.zip.viewer.R.id.more_score);

        initMenu(app.zip.viewer.R.id.more_color_1, v -> showColorDialog(snakePref.snakeColor, color -> snakePref.snakeColor = color));
        initMenu(app.zip.viewer.R.id.more_color_2, v -> showColorDialog(snakePref.wallColor, color -> snakePref.wallColor = color));
        initMenu(app.zip.viewer.R.id.more_color_3, v -> showColorDialog(snakePref.snakeHeadColor, color -> snakePref.snakeHeadColor = color));
        initMenu(app.zip.viewer.R.id.more_setting, this::modeClicked);



        snakeView = findViewById(app.zip.viewer.R.id.snakeView);
        // The view needs the pref before its first draw.
        snakeView.setSnakePref(snakePref);
        snakeView.setOnTouchListener(this);

        initGravityMode();
        // Creates the engine and posts the first tick after updateDelay.
        resetGame();
        updateColor();
    }
    // endregion onCreate

    @Override
    protected void onDestroy() {
        // Makes any tick still queued return without posting another.
        gamePaused = true;
        if (sensorEventListener != null)
            ((SensorManager) getSystemService(Context.SENSOR_SERVICE)).unregisterListener(sensorEventListener);
        super.onDestroy();
    }


    public void onPause(View view) {
        // Pause acts only on a running game, so a lost game cannot be unpaused into a new loop.
        if (gameEngine.getCurrentGameState() != GameState.Running) {
            return;
        }

        gamePaused = !gamePaused;
        // While paused, the button shows a play icon in the head color; while running, it shows a
        // pause icon in white.
        pauseMenu.setIconDrawable(IconUtil.icon(this, gamePaused ? FontAwesome.Icon.faw_play : FontAwesome.Icon.faw_pause, gamePaused ? snakePref.snakeHeadColor : getResources().getColor(R.color.md_white_1000)));
        if (!gamePaused) {
            // A tick posted before the pause may still be queued: drop it, so that one loop runs.
            handler.removeCallbacksAndMessages(null);
            startUpdateHandler();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Touches that arrive before resetGame has built an engine are consumed and ignored.
        if (gameEngine == null) {
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Stored in every mode, since a later ACTION_UP needs the start point of a swipe.
                prevX = event.getX();
                prevY = event.getY();

                if ((snakePref.mode == SnakePref.Mode_Click || snakePref.mode == SnakePref.Mode_Click_Gravity)) {
                    // The touch is in the view's own coordinates. Taps outside it are ignored.
                    if (prevX < 0 || prevX > snakeView.getWidth() || prevY < 0 || prevY > snakeView.getHeight()) {
                        break;
                    }
                    // Assumes a 28x42 grid. The divisions are integer before the float store, e.g.
                    // width 1080 gives 1080/28 = 38, not 38.57; with height 1600 (38) dotRadius is
                    // 19.
                    float cellWidth = snakeView.getWidth() / GameEngine.GameWidth;
                    float cellHeight = snakeView.getHeight() / GameEngine.GameHeight;
                    float dotRadius = Math.min(cellWidth, cellHeight) / 2f;

                    // Example: with cellHeight 38, dotRadius 19 and the head at row 10, headY is
                    // 380 + 19 + 9.5 = 408.5. A tap at y 300 while moving sideways then turns Up.
                    float headX = ((cellWidth * gameEngine.getSnakeHead().getX()) + (cellWidth / 2f)) + (dotRadius / 2f);
                    float headY = ((cellHeight * gameEngine.getSnakeHead().getY()) + (cellHeight / 2f)) + (dotRadius / 2f);
                    Direction direction = gameEngine.currentDirection();

                    Log.d("snake", "x:" + prevX + " headX:" + headX + " y:" + prevY + " headY:" + headY);

                    // Only right-angle turns are taken. Moving sideways, a tap above or below the
                    // head picks Up or Down; moving vertically, a tap left or right picks Left or
                    // Right. A tap exactly in line changes nothing.
                    if (direction == Direction.Left || direction == Direction.Right) {
                        if (prevY < headY) {
                            gameEngine.updateDirection(Direction.Up);
                        } else if (prevY > headY) {
                            gameEngine.updateDirection(Direction.Down);
                        }
                    } else if (direction == Direction.Down || direction == Direction.Up) {
                        if (prevX < headX) {
                            gameEngine.updateDirection(Direction.Left);
                        } else if (prevX > headX) {
                            gameEngine.updateDirection(Direction.Right);
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Only the two click modes skip swipes; every other mode, Gravity alone included,
                // also steers by swipe.
                if (snakePref.mode == SnakePref.Mode_Click || snakePref.mode == SnakePref.Mode_Click_Gravity) {
                    break;
                }

                float x = event.getX();
                float y = event.getY();
                float dx = Math.abs(x - prevX);
                float dy = Math.abs(y - prevY);

                // The longer axis wins, and a tie goes vertical. A press at (100,100) released at
                // (160,120) gives dx 60 and dy 20 and turns Right. A tap with no movement gives dx
                // and dy of 0 and turns Down.
                if (dx > dy) {
                    if (x < prevX) {
                        gameEngine.updateDirection(Direction.Left);
                    } else {
                        gameEngine.updateDirection(Direction.Right);
                    }
                } else {
                    if (y < prevY) {
                        gameEngine.updateDirection(Direction.Up);
                    } else {
                        gameEngine.updateDirection(Direction.Down);
                    }
                }
                break;
            }
        }
        // Returning true claims the gesture, so the view keeps getting the ACTION_UP that follows
        // ACTION_DOWN.
        return true;

    }

    @Override
    protected void restartGame() {
        // resetGame reads the level again, so a level change applies from the new game on.
        resetGame();
        updateColor();
    }

    @Override
    protected void updateColor() {
        super.updateColor();

        // Redraws the view so new colors show without waiting for a tick.
        snakeView.invalidate();
    }
}
