package app.game.pintu.puzzle15.eventbus;

/**
 * Posted when the moves or the time of the game change.
 */
public class Puzzle15UpdateEvent {
}
