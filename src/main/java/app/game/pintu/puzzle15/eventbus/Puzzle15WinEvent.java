package app.game.pintu.puzzle15.eventbus;

/**
 * Posted when the board is solved.
 */
public class Puzzle15WinEvent {
}
