/*
 * Carries the countdown value at the moment the board was cleared, which GameView takes from its
 * currentTime.
 */
package app.game.link.linklink.event;

/**
 * Posted by the board when its last pair is cleared, with the seconds that were left.
 */
public class LinkLinkGameWinEvent {
    public int currentTime;

    public LinkLinkGameWinEvent(int currentTime) {
        this.currentTime = currentTime;
    }
}
