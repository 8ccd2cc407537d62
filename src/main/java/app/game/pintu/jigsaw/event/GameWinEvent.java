package app.game.pintu.jigsaw.event;

/**
 * Posted when every piece is on the dish.
 */
public class GameWinEvent {
}
