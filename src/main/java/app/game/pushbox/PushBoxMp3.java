package app.game.pushbox;

import android.content.Context;
import android.media.MediaPlayer;

import app.zip.viewer.R;

/**
 * Static players are shared by all callers. pushBoxPref must be set before any method runs.
 */
public class PushBoxMp3 {
    private static MediaPlayer bgMediaPlayer, mediaplayer;

    public static PushBoxPref pushBoxPref;

    public static void playBg(Context context) {
        if (pushBoxPref.isSoundOn) {
            bgMediaPlayer = MediaPlayer.create(context, R.raw.push);
            // Each completion releases the finished player, then calls playBg again and creates a
            // fresh one, so the background keeps looping while sound is on.
            bgMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                mediaPlayer.release();
                bgMediaPlayer = null;
                playBg(context);
            });
            bgMediaPlayer.start();
        }
    }

    public static void playSound(Context context) {
        if (pushBoxPref.isSoundOn) {
            // The effect player is created once and then reused.
            if (mediaplayer == null) {
                mediaplayer = MediaPlayer.create(context, R.raw.push);
            }

            mediaplayer.start();
        }
    }

    public static void stop(boolean isStop, Context context) {
        if (isStop) {
            if (bgMediaPlayer != null) {
                bgMediaPlayer.stop();
            }
        } else {
            playBg(context);
        }
    }
}
