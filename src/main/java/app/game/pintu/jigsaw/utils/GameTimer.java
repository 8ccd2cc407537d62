/*
 * Drives a TimeUpdateEvent once a second from the main looper: tick reposts itself and then posts
 * the event, until stopTimer removes it.
 */
package app.game.pintu.jigsaw.utils;

import android.os.Handler;
import android.os.Looper;

import app.game.pintu.jigsaw.event.TimeUpdateEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts a TimeUpdateEvent each second while started.
 */
public class GameTimer {
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(this, 1000);
            EventBus.getDefault().post(new TimeUpdateEvent());
        }
    };

    /**
     * Starts anew: the first event comes a second from now.
     */
    public void startTimer() {
        // Removing any pending tick first keeps a second start from running two chains at twice
        // the rate.
        stopTimer();
        handler.postDelayed(tick, 1000);
    }

    public void stopTimer() {
        handler.removeCallbacks(tick);
    }

    public void recycle() {
        stopTimer();
    }
}
