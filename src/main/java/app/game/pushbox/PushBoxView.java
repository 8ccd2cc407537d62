/*
 * Holds one push-box level as state and draws it. reset loads the pref's level from PushBoxMap
 * into a box grid and a worker position. move and undo change that state and record or replay
 * entries in steps. After every change, update redraws the board and posts an UpdateUiEvent with
 * the level and the step count. setActivity must run before anything else, because reset, update
 * and onDraw all read pushBoxPref.
 */
package app.game.pushbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.game.pushbox.event.UpdateUiEvent;
import app.game.pushbox.level.PushBoxMap;
import app.game.util.Direction;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The board of the pref's level. The worker moves a cell a step and pushes one box at a time;
 * walls and a second box stop him. When every box is on a goal, the steps go to the level's
 * scores, fewest first, and the next level starts, up to PushBoxMap.Level_Max.
 */
public class PushBoxView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PushBoxActivity activity;
    private PushBoxPref pushBoxPref;

    /**
     * Walls and goals, by row, as PushBoxMap gives them.
     */
    private String[] map;
    /**
     * Box positions, one row per map row and the same length as that row. They are kept apart from
     * map, so a push never edits the level's strings.
     */
    private boolean[][] boxes;
    private int workerX;
    private int workerY;

    /**
     * The steps taken, last first, each as {dx, dy, 1 if it pushed a box}.
     */
    private final ArrayDeque<int[]> steps = new ArrayDeque<>();

    public PushBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActivity(PushBoxActivity activity, PushBoxPref pushBoxPref) {
        this.activity = activity;
        this.pushBoxPref = pushBoxPref;
        reset();
    }

    /**
     * Starts the pref's level anew.
     */
    public void reset() {
        // map is only read and never written. Its '$', '*', '@' and '+' cells matter only here:
        // isWall looks only for '#', and isGoal looks only for goal marks.
        map = PushBoxMap.getMap(pushBoxPref.level);
        boxes = new boolean[map.length][];
        for (int y = 0; y < map.length; y++) {
            boxes[y] = new boolean[map[y].length()];
            for (int x = 0; x < map[y].length(); x++) {
                char c = map[y].charAt(x);
                boxes[y][x] = c == '$' || c == '*';
                // If a map held more than one worker mark, the last one scanned would win.
                if (c == '@' || c == '+') {
                    workerX = x;
                    workerY = y;
                }
            }
        }
        // Clearing steps keeps undo from reaching back into an earlier level or attempt.
        steps.clear();
        update();
    }

    private boolean isWall(int x, int y) {
        return map[y].charAt(x) == '#';
    }

    private boolean isGoal(int x, int y) {
        char c = map[y].charAt(x);
        return c == '.' || c == '*' || c == '+';
    }

    public void move(Direction direction) {
        // Right gives (1, 0), Left (-1, 0), Down (0, 1) and Up (0, -1). y grows downwards, as rows
        // do.
        int dx = direction == Direction.Right ? 1 : direction == Direction.Left ? -1 : 0;
        int dy = direction == Direction.Down ? 1 : direction == Direction.Up ? -1 : 0;
        int x = workerX + dx;
        int y = workerY + dy;
        // There is no bounds check here: every shipped map rings its floor with '#', so the worker
        // meets a wall before leaving the grid.
        if (isWall(x, y)) {
            return;
        }
        boolean push = boxes[y][x];
        if (push) {
            // A push needs a free cell behind the box: a wall or a second box there blocks the
            // whole move, and nothing is recorded.
            if (isWall(x + dx, y + dy) || boxes[y + dy][x + dx]) {
                return;
            }
            boxes[y][x] = false;
            boxes[y + dy][x + dx] = true;
            PushBoxMp3.playSound(activity);
        }
        workerX = x;
        workerY = y;
        // Every move is recorded, whether it pushes or not, so the step count is the total number
        // of moves.
        steps.push(new int[]{dx, dy, push ? 1 : 0});
        update();
        // update runs before the win check, so listeners see the final count. levelWon's reset
        // then posts the new level with 0 steps.
        if (isWon()) {
            levelWon();
        }
    }

    public void undo() {
        if (steps.isEmpty()) {
            return;
        }
        // Undoing a push: with the worker at (3,2) after pushing right, the step is {1,0,1}. The
        // box at (4,2) goes back to (3,2), and the worker goes back to (2,2).
        int[] step = steps.pop();
        if (step[2] == 1) {
            boxes[workerY + step[1]][workerX + step[0]] = false;
            boxes[workerY][workerX] = true;
        }
        workerX -= step[0];
        workerY -= step[1];
        update();
    }

    private boolean isWon() {
        for (int y = 0; y < map.length; y++) {
            for (int x = 0; x < boxes[y].length; x++) {
                if (boxes[y][x] && !isGoal(x, y)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps the ten fewest steps of the level, then goes on to the next level.
     */
    private void levelWon() {
        ArrayList<Integer> scores = pushBoxPref.levelScoreMap.get(pushBoxPref.level);
        if (scores == null) {
            scores = new ArrayList<>();
            pushBoxPref.levelScoreMap.put(pushBoxPref.level, scores);
        }
        // For example, with ten scores kept and a new one added, there are eleven. After the sort,
        // index 10 is the largest, so dropping it keeps the ten lowest.
        scores.add(steps.size());
        Collections.sort(scores);
        if (scores.size() > 10) {
            scores.remove(10);
        }
        // On the last level, the level stays the same, so reset replays it.
        if (pushBoxPref.level < PushBoxMap.Level_Max) {
            pushBoxPref.level++;
        }
        reset();
    }

    private void update() {
        invalidate();
        EventBus.getDefault().post(new UpdateUiEvent(pushBoxPref.level, steps.size()));
    }

    /**
     * Walls fill their cells, boxes are smaller squares, the worker a circle in the box colour, and
     * goals dots on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        int columns = 0;
        for (String row : map) {
            columns = Math.max(columns, row.length());
        }
        // Square cells, sized so the widest row and all rows fit. The board is centred by the
        // leftover margins in left and top.
        float size = Math.min(getWidth() / (float) columns, getHeight() / (float) map.length);
        float left = (getWidth() - size * columns) / 2;
        float top = (getHeight() - size * map.length) / 2;
        paint.setColor(pushBoxPref.boxColor);
        // The worker is drawn before the cells, so the goal dot of a '+' cell shows on top of him.
        canvas.drawCircle(left + size * (workerX + 0.5f), top + size * (workerY + 0.5f), size * 3 / 8, paint);
        for (int y = 0; y < map.length; y++) {
            for (int x = 0; x < boxes[y].length; x++) {
                float l = left + size * x;
                float t = top + size * y;
                if (isWall(x, y)) {
                    paint.setColor(pushBoxPref.wallColor);
                    canvas.drawRect(l, t, l + size, t + size, paint);
                }
                if (boxes[y][x]) {
                    paint.setColor(pushBoxPref.boxColor);
                    canvas.drawRect(l + size / 8, t + size / 8, l + size * 7 / 8, t + size * 7 / 8, paint);
                }
                if (isGoal(x, y)) {
                    paint.setColor(pushBoxPref.goalColor);
                    canvas.drawCircle(l + size / 2, t + size / 2, size / 6, paint);
                }
            }
        }
    }
}
