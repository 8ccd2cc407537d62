/*
 * Robolectric tests that play TastySnakeActivity through its GameEngine and pref, both read by
 * reflection. Time moves one tick at a time by idling the main looper for Level_1_Delay. start
 * puts the food at (1, 1) so no tick eats unless a test places food. The snake's head starts at
 * (14, 21) heading right, with y growing downward.
 */
package app.game.snake.tastysnake;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import app.game.util.Direction;
import app.game.util.ScoreActivity;
import app.util.PrefUtil;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.ColorChooserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TastySnakeActivityTest {

    private ActivityController<TastySnakeActivity> controller;
    private TastySnakeActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(TastySnakeActivity.class).setup();
        activity = controller.get();
        // Right after setup, so the first tick cannot land on randomly placed food.
        keepFoodAway();
    }

    private GameEngine engine() {
        return ReflectionHelpers.getField(activity, "gameEngine");
    }

    private SnakePref pref() {
        return ReflectionHelpers.getField(activity, "snakePref");
    }

    private void keepFoodAway() {
        // Written straight into the engine; later ticks rely on (1, 1) being off the snake's path.
        engine().food = new Coordinate(1, 1);
    }

    /** One tick at level 1 with a score below 1. */
    private void tick() {
        ShadowLooper.idleMainLooper(SnakePref.Level_1_Delay, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void assertHead(int x, int y) {
        // Compared as one string so a failure shows both coordinates.
        assertEquals(x + "," + y, engine().getSnakeHead().getX() + "," + engine().getSnakeHead().getY());
    }

    private MaterialDialog dialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private void choose(int menuId, int which) {
        click(menuId);
        RecyclerView list = dialog().getRecyclerView();
        // Laid out by hand because findViewHolderForAdapterPosition only finds holders for items
        // that have been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(which).itemView.performClick();
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private void touch(int action, float x, float y) {
        // A single event at (x, y) with time 0.
        activity.findViewById(R.id.snakeView).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void snakeMovesEachTickTurnsByButtonsAndPauses() {
        start();
        assertHead(14, 21);
        tick();
        // One tick moves the head one cell right, from x 14 to 15.
        assertHead(15, 21);
        click(R.id.up);
        tick();
        assertHead(15, 20);
        // A turn straight back is not taken.
        click(R.id.down);
        tick();
        assertHead(15, 19);
        click(R.id.left);
        tick();
        assertHead(14, 19);

        // Pause toggles: two ticks while paused leave the head still, and the second press
        // resumes.
        click(R.id.pause);
        tick();
        tick();
        assertHead(14, 19);
        click(R.id.pause);
        tick();
        assertHead(13, 19);
        // A pause and resume within one tick leave one loop running.
        click(R.id.pause);
        click(R.id.pause);
        tick();
        assertHead(12, 19);
    }

    @Test
    public void turnsBySwipeTapAndTiltAsTheModeSets() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        start();
        // A swipe from (100, 100) to (110, 300) moves 200 down and 10 across, so it reads as Down.
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 110, 300);
        assertEquals(Direction.Down, engine().currentDirection());
        tick();
        // Tilting to the left counts only in a gravity mode.
        float[] left = {5, 1, 9};
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, left).build());
        assertEquals(Direction.Down, engine().currentDirection());
        // The mode constant doubles as its list position in the settings dialog.
        choose(R.id.more_setting, SnakePref.Mode_Gravity);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, left).build());
        assertEquals(Direction.Left, engine().currentDirection());
        tick();

        choose(R.id.more_setting, SnakePref.Mode_Click);
        assertEquals(SnakePref.Mode_Click, pref().mode);
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        // In click mode, a tap near the top-left corner turns the snake Up.
        assertEquals(Direction.Up, engine().currentDirection());
        controller.pause().stop().destroy();
        // Destroying the activity unregisters its sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void eatingGrowsTheSnakeAndHittingAWallOrItselfEndsTheGame() {
        start();
        // Thirteen ticks straight right from x 14 run the head into the wall.
        for (int i = 0; i < 13; i++) {
            tick();
        }
        assertEquals(GameState.Lost, engine().getCurrentGameState());
        // A score of 0 gets a plain content dialog, and its positive button starts a new game at
        // (14, 21).
        assertEquals("Score:0", dialog().getContentView().getText().toString());
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(GameState.Running, engine().getCurrentGameState());
        assertHead(14, 21);

        for (int i = 1; i <= 2; i++) {
            // Food goes right ahead of the head, so each tick eats. For i = 1 the head reaches
            // (15, 21), the score becomes 1 and the length goes from 3 to 4.
            engine().food = new Coordinate(14 + i, 21);
            tick();
            assertEquals(i, engine().getScore());
            assertEquals(3 + i, engine().snake.size());
        }
        keepFoodAway();
        // With length 5, turning up, left and down drives the head into its own body.
        for (int id : new int[]{R.id.up, R.id.left, R.id.down}) {
            click(id);
            tick();
        }
        assertEquals(GameState.Lost, engine().getCurrentGameState());
        // A top-ten score shows the win dialog and enters the level's list.
        assertEquals("Score : 2", ((TextView) dialog().getCustomView().findViewById(R.id.score)).getText().toString());
        assertEquals(Arrays.asList(2), pref().levelScoreMap.get(1));
    }

    @Test
    public void restartAndLevelStartANewGameThatTicksOnce() {
        start();
        // One tick moves the head to x 15 before the restart.
        tick();
        click(R.id.more_restart);
        dialog().getActionButton(DialogAction.POSITIVE).performClick();
        keepFoodAway();
        tick();
        // After the restart the head is back at 14, and a single tick moves it one cell, so only
        // one loop is running.
        assertHead(15, 21);

        // Position 2 is level 3. The head resets, and one Level_3_Delay moves it one cell.
        choose(R.id.more_level, 2);
        assertEquals(3, pref().level);
        assertHead(14, 21);
        keepFoodAway();
        ShadowLooper.idleMainLooper(SnakePref.Level_3_Delay, TimeUnit.MILLISECONDS);
        assertHead(15, 21);
    }

    @Test
    public void colorItemsChangeTheColorsAndTheyAreKept() {
        start();
        click(R.id.more_color_1);
        ColorChooserDialog dialog = ColorChooserDialog.findVisible(activity.getSupportFragmentManager(), ColorChooserDialog.TAG_PRIMARY);
        assertNotNull(dialog);
        activity.onColorSelection(dialog, 0xff0000ff);
        assertEquals(0xff0000ff, pref().snakeColor);
        // The same chooser instance is passed again; the last item clicked decides whether the
        // callback sets the snake or the root colour.
        click(R.id.more_root);
        activity.onColorSelection(dialog, 0xff123456);
        // The root colour shows as the background of the content view's first child.
        ColorDrawable root = (ColorDrawable) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getBackground();
        assertEquals(0xff123456, root.getColor());
        click(R.id.more_score);
        assertEquals(ScoreActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Destroying the activity saves both colours to the pref.
        controller.pause().stop().destroy();
        SnakePref saved = PrefUtil.loadPref(SnakePref.class);
        assertEquals(0xff0000ff, saved.snakeColor);
        assertEquals(0xff123456, saved.rootBgColor);
    }
}
