/*
 * Runs the snake game's rules, with no drawing. initGame must run first. After that, each update
 * call moves the snake one cell in the direction last accepted by updateDirection, and getMap
 * turns the snake, the food and the walls into a column-by-row grid for SnakeView. The game stays
 * Lost once the snake hits something, until initGame runs again.
 */
package app.game.snake.tastysnake;

import app.game.util.Direction;

import java.util.LinkedList;
import java.util.Random;

/**
 * The snake on a 28 by 42 map whose border is wall. Each update moves the head one cell; eating the
 * food grows the snake by one and adds one to the score.
 */
public class GameEngine {
    public static final int GameWidth = 28;
    public static final int GameHeight = 42;

    /**
     * What a map cell holds.
     */
    public enum TileType {
        Nothing, Wall, SnakeHead, SnakeTail, Food
    }

    private final Random random = new Random();

    /**
     * Head first.
     */
    final LinkedList<Coordinate> snake = new LinkedList<>();
    /**
     * Always inside the walls and never on the snake when it is placed.
     */
    Coordinate food;

    private Direction currentDirection;
    /**
     * The direction of the last real move. Turns are checked against it, not against
     * currentDirection, so two quick presses between updates can't reverse the snake.
     */
    private Direction movedDirection;
    private GameState currentGameState;
    private int score;

    /**
     * A snake of three cells in the middle, heading right.
     */
    public void initGame() {
        snake.clear();
        for (int i = 0; i < 3; i++) {
            // This builds head (14,21), then (13,21) and (12,21): the body trails to the left of a
            // snake heading right.
            snake.add(new Coordinate(GameWidth / 2 - i, GameHeight / 2));
        }
        currentDirection = movedDirection = Direction.Right;
        currentGameState = GameState.Running;
        score = 0;
        addFood();
    }

    private void addFood() {
        do {
            // The food is drawn from x 1 to 26 and y 1 to 40, the cells inside the border. Draws
            // repeat until one misses the snake.
            food = new Coordinate(1 + random.nextInt(GameWidth - 2), 1 + random.nextInt(GameHeight - 2));
        } while (snake.contains(food));
    }

    /**
     * Only a turn at right angles to the last move is taken, so the snake never turns back into
     * itself.
     */
    public void updateDirection(Direction direction) {
        // After a move Right (ordinal 2), Up (1) is accepted. A following Left (0) has the same
        // parity as the moved Right, so it is ignored until the Up move has happened.
        if (direction.ordinal() % 2 != movedDirection.ordinal() % 2) {
            currentDirection = direction;
        }
    }

    public Direction currentDirection() {
        return currentDirection;
    }

    public void update() {
        if (currentGameState != GameState.Running) {
            return;
        }
        Coordinate head = snake.getFirst();
        int x = head.getX() + (currentDirection == Direction.Right ? 1 : currentDirection == Direction.Left ? -1 : 0);
        int y = head.getY() + (currentDirection == Direction.Down ? 1 : currentDirection == Direction.Up ? -1 : 0);
        Coordinate next = new Coordinate(x, y);
        // The move counts as made from here on, so turns are checked against it.
        movedDirection = currentDirection;

        boolean eats = next.equals(food);
        // The tail leaves its cell in the same move, so the head may follow it there.
        if (!eats) {
            snake.removeLast();
        }
        // The border cells are index 0 and the last index on each axis, so reaching either means a
        // wall hit. Checking the body after the tail has left lets the head follow its tail.
        if (x <= 0 || x >= GameWidth - 1 || y <= 0 || y >= GameHeight - 1 || snake.contains(next)) {
            currentGameState = GameState.Lost;
            return;
        }
        snake.addFirst(next);
        if (eats) {
            score++;
            addFood();
        }
    }

    public int getScore() {
        return score;
    }

    public GameState getCurrentGameState() {
        return currentGameState;
    }

    public Coordinate getSnakeHead() {
        return snake.getFirst();
    }

    /**
     * The map by column, then row.
     */
    public TileType[][] getMap() {
        TileType[][] map = new TileType[GameWidth][GameHeight];
        for (int x = 0; x < GameWidth; x++) {
            for (int y = 0; y < GameHeight; y++) {
                // This matches the collision test in update.
                boolean wall = x == 0 || x == GameWidth - 1 || y == 0 || y == GameHeight - 1;
                map[x][y] = wall ? TileType.Wall : TileType.Nothing;
            }
        }
        for (Coordinate c : snake) {
            map[c.getX()][c.getY()] = TileType.SnakeTail;
        }
        // The head is written after the body pass, so it overrides the SnakeTail mark on its cell.
        map[snake.getFirst().getX()][snake.getFirst().getY()] = TileType.SnakeHead;
        // The food is written last.
        map[food.getX()][food.getY()] = TileType.Food;
        return map;
    }
}
