/*
 * The only two states a game can be in.
 */
package app.game.snake.tastysnake;

/**
 * A game runs until the snake hits a wall or itself.
 */
public enum GameState {
    Running, Lost
}
