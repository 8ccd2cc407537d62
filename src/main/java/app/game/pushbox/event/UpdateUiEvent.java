/*
 * Carries the level and the step count to whoever listens for push-box UI updates.
 */
package app.game.pushbox.event;

/**
 * Posted by the push-box board after each step, so the title shows the level and the steps taken.
 */
public class UpdateUiEvent {
    public int level;
    public int step;

    public UpdateUiEvent(int level, int step) {
        this.level = level;
        this.step = step;
    }
}
