/*
 * A FrameLayout that rotates itself endlessly at a steady speed. doStart begins or continues the
 * turn, and stop freezes it at its current angle.
 */
package app.audio.playing;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Holds the player's cover and turns it, one round in 20 seconds, while the track plays.
 */
public class PlayerRotateView extends FrameLayout {
    private final ObjectAnimator mAnimator = ObjectAnimator.ofFloat(this, View.ROTATION, 0, 360);

    public PlayerRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnimator.setDuration(20000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Linear, with endless repeats, so each 20-second round runs 0 to 360 at an even speed and
        // the next one starts at 0 with no visible jump.
        mAnimator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Starts turning, or goes on from where stop left it.
     */
    public void doStart() {
        // start is used only the first time; after that resume continues from the paused angle
        // rather than restarting at 0.
        if (!mAnimator.isStarted())
            mAnimator.start();
        else
            mAnimator.resume();
    }

    public void stop() {
        // pause keeps the current angle for the next doStart.
        mAnimator.pause();
    }
}
