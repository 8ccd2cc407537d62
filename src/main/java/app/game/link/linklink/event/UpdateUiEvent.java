/*
 * Carries the countdown value; GameView posts it from startGame and from every clock tick, down to
 * 0.
 */
package app.game.link.linklink.event;

/**
 * Posted by the board when a game starts and each second after, with the seconds left.
 */
public class UpdateUiEvent {
    public int currentTime;

    public UpdateUiEvent(int currentTime) {
        this.currentTime = currentTime;
    }
}
