package app.game.pintu.jigsaw.event;

/**
 * Posted by GameTimer each second.
 */
public class TimeUpdateEvent {
}
