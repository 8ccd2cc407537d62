/*
 * The player behind the music screens. onStartCommand maps each intent action to play,
 * performAction or the favorite toggle. play resets the MediaPlayer, sets the current queue track
 * and prepares it asynchronously, and onPrepared starts it. Every state change goes through
 * notifyChange, which posts the event, updates the widget and moves the service into or out of the
 * foreground. The queue, index, cycle mode and playlists all live in the shared appPref. sInstance
 * lets screens call the service directly while it exists.
 */
package app.audio.playing;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import app.audio.event.CycleModeEvent;
import app.audio.event.PlayingRadioEvent;
import app.audio.song.Song;
import app.tools.AppPref;
import app.util.IconUtil;
import app.zip.viewer.R;

import com.mikepenz.google_material_typeface_library.GoogleMaterial;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

import static app.ToolsApplication.appPref;

/**
 * Plays appPref.playingQueue from appPref.currentTrackIndex. Every change is posted as a
 * PlayingRadioEvent and drawn on the widget and, while playing, on the notification.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * The notification buttons send these through the PendingIntents that action() builds; each is
     * handled in onStartCommand.
     */
    public static final String ACTION_FAV_TRACK = "app.radio.action.FAV_TRACK";
    public static final String ACTION_TOGGLE_PLAYBACK = "app.radio.action.TOGGLE_PLAYBACK";
    public static final String ACTION_NEXT_TRACK = "app.radio.action.NEXT_TRACK";
    public static final String ACTION_PREVIOUS_TRACK = "app.radio.action.PREVIOUS_TRACK";
    /**
     * Plays the current track from its start (the music list sets the queue first).
     */
    public static final String ACTION_PLAY = "app.radio.action.PLAY";
    /**
     * The notification's close button: stops playing and removes the notification. The service
     * stays, so that the open screens keep working and a tap on play plays again.
     */
    public static final String ACTION_STOP = "app.radio.action.STOP";
    private static final String CHANNEL_ID = "music";
    private static final int NOTIFICATION_ID = 1;
    /**
     * Set in onCreate and cleared in onDestroy, so callers must check it for null.
     */
    public static AudioService sInstance;
    private final Random mRandom = new Random();
    private MediaPlayer mPlayer;
    /**
     * Never true together with mPrepared; both false means the player is idle, reset or failed.
     */
    private boolean mPreparing;
    private boolean mPrepared;
    /**
     * The current track's embedded picture, set in play and drawn on the notification.
     */
    private Bitmap mBitmap;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        MusicWidget.checkEnabled(this, AppWidgetManager.getInstance(this));
        // Channels exist only from Android O on; low importance keeps the notification silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.audio), NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * The state is posted once more with the player released, before sInstance goes.
     */
    @Override
    public void onDestroy() {
        // A released player can't be used again; the flags are cleared so that isPlaying and
        // getPosition no longer ask it.
        mPlayer.release();
        mPrepared = false;
        mPreparing = false;
        notifyChange();
        sInstance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A start with no known action (INIT, or the screens starting the service) posts the current
     * state.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives an empty action, and a null action becomes "null"; neither matches a
        // case, so both only post the state.
        String action = intent == null ? "" : String.valueOf(intent.getAction());
        switch (action) {
            case ACTION_FAV_TRACK:
                toggleFavorite();
                break;
            case ACTION_TOGGLE_PLAYBACK:
                performAction(Action.PlayPause);
                break;
            case ACTION_NEXT_TRACK:
                performAction(Action.NextTrack);
                break;
            case ACTION_PREVIOUS_TRACK:
                performAction(Action.PreviousTrack);
                break;
            case ACTION_PLAY:
                play();
                break;
            case ACTION_STOP:
                // reset, unlike release, keeps the player reusable; with both flags false,
                // notifyChange calls stopForeground(true), which removes the notification.
                mPlayer.reset();
                mPrepared = false;
                mPreparing = false;
                notifyChange();
                break;
            default:
                notifyChange();
        }
        // The system won't recreate the service on its own after killing it.
        return START_NOT_STICKY;
    }

    /**
     * PlayPause loads the current track when nothing is loaded yet and does nothing while it
     * loads.
     */
    public void performAction(Action action) {
        switch (action) {
            case PlayPause:
                // Playing pauses, prepared and paused resumes, idle starts loading; while
                // preparing it touches nothing and only posts the state.
                if (isPlaying()) {
                    mPlayer.pause();
                } else if (mPrepared) {
                    mPlayer.start();
                } else if (!mPreparing) {
                    // play posts its own change, so returning here avoids a second notifyChange.
                    play();
                    return;
                }
                break;
            case NextTrack:
                moveTo(1);
                return;
            case PreviousTrack:
                moveTo(-1);
                return;
            case SwitchCycleMode:
                // normal, repeat one, shuffle, then normal again
                appPref.cycleMode = (appPref.cycleMode + 1) % 3;
                // Only CycleModeEvent is posted: neither the track nor the play state changed.
                EventBus.getDefault().post(new CycleModeEvent());
                return;
        }
        notifyChange();
    }

    public boolean isPlaying() {
        // The flag is checked first, so the player is never asked after onDestroy has released it.
        return mPrepared && mPlayer.isPlaying();
    }

    /**
     * True while the track is being prepared.
     */
    public boolean isLoading() {
        return mPreparing;
    }

    /**
     * Milliseconds played of the current track, 0 when none is loaded.
     */
    public int getPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    /**
     * Seeks to progress thousandths of the track, e.g. 500 goes to its middle.
     */
    public void seekToProgress(int progress) {
        // The long cast keeps the product from overflowing int: a 3,000,000 ms track at progress
        // 800 gives 2,400,000,000, past int's maximum, then 2,400,000 ms after dividing.
        if (mPrepared)
            mPlayer.seekTo((int) ((long) mPlayer.getDuration() * progress / 1000));
    }

    /**
     * The picture embedded in the current track, or null.
     */
    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPreparing = false;
        mPrepared = true;
        // Starts as soon as it is ready, so ACTION_PLAY and track moves play without a second tap.
        mp.start();
        notifyChange();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Moves on by the cycle mode, so repeat one replays the track and normal wraps from the
        // last track to the first.
        performAction(Action.NextTrack);
    }

    /**
     * Leaves the player idle; returning true keeps onCompletion from being called.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPreparing = false;
        mPrepared = false;
        notifyChange();
        return true;
    }

    /**
     * Steps through the queue by the cycle mode: normal wraps around its ends, repeat one stays on
     * the track and shuffle picks any track.
     */
    private void moveTo(int step) {
        int size = appPref.playingQueue.size();
        // An empty queue changes nothing and posts no state.
        if (size == 0)
            return;
        if (appPref.cycleMode == AppPref.CYCLE_SHUFFLE) {
            // Shuffle may pick the current track again.
            appPref.currentTrackIndex = mRandom.nextInt(size);
        } else if (appPref.cycleMode != AppPref.CYCLE_REPEAT) {
            // Adding size keeps the sum non-negative: with size 5, index 0 and step -1 give (0 - 1
            // + 5) % 5 = 4, the last track, and index 4 with step 1 gives 0. Repeat skips this
            // branch, so play restarts the same track.
            appPref.currentTrackIndex = (appPref.currentTrackIndex + step + size) % size;
        }
        play();
    }

    /**
     * Loads the current track and plays it once prepared; it goes first in the recent playlist.
     */
    private void play() {
        Song song = appPref.getCurrentTrack();
        if (song == null)
            return;
        // The old track's state is dropped first, since a new data source is set only on a reset
        // player.
        mPlayer.reset();
        mPrepared = false;
        mPreparing = false;
        // The cover is read on the calling thread before the track loads.
        mBitmap = cover(song);
        try {
            mPlayer.setDataSource(song.url);
            mPlayer.prepareAsync();
            // Set only once prepareAsync has returned, so a setDataSource failure leaves both
            // flags false and the player idle.
            mPreparing = true;
            ArrayList<Song> recent = appPref.recentPlaylist.songs;
            // Removing first, by Song.equals, moves a replayed song to the front instead of
            // listing it twice.
            recent.remove(song);
            recent.add(0, song);
        } catch (IOException e) {
            e.printStackTrace();
        }
        notifyChange();
    }

    private static Bitmap cover(Song song) {
        // Songs for which isRadio is true are not opened by the retriever and get no cover.
        if (song.isRadio())
            return null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(song.url);
            byte[] picture = retriever.getEmbeddedPicture();
            retriever.release();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (Exception e) {
            // A file the retriever can't read has no cover.
            return null;
        }
    }

    /**
     * Adds the current track to the favorites, or removes it when it is there.
     */
    private void toggleFavorite() {
        Song song = appPref.getCurrentTrack();
        if (song == null)
            return;
        ArrayList<Song> favorites = appPref.favPlaylist.songs;
        // remove returns false when the song wasn't there, so one call either removes it or adds
        // it at the front.
        if (!favorites.remove(song))
            favorites.add(0, song);
        notifyChange();
    }

    private void notifyChange() {
        Song song = appPref.getCurrentTrack();
        EventBus.getDefault().post(new PlayingRadioEvent(song));
        MusicWidget.updateWidget(this, AppWidgetManager.getInstance(this), song, isLoading(), isPlaying());
        // Foreground only while playing or loading; paused or stopped, stopForeground(true)
        // removes the notification while the widget still shows the track.
        if (song != null && (isPlaying() || isLoading()))
            startForeground(NOTIFICATION_ID, notification(song));
        else
            stopForeground(true);
    }

    /**
     * The notification_expanded layout with the track, its state and the buttons' actions.
     */
    private Notification notification(Song song) {
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.notification_expanded);
        if (mBitmap == null)
            views.setImageViewResource(R.id.cover, R.drawable.ic_fallback_cover);
        else
            views.setImageViewBitmap(R.id.cover, mBitmap);
        views.setTextViewText(R.id.title, song.name);
        views.setTextViewText(R.id.artist, song.tags);
        if (appPref.favPlaylist.contains(song))
            views.setImageViewBitmap(R.id.fav, IconUtil.drawableToBitmap(IconUtil.icon(this, GoogleMaterial.Icon.gmd_favorite, appPref.accentColor)));
        else
            views.setImageViewResource(R.id.fav, R.drawable.fav_noti);
        // Only a playing track shows ic_pause; loading or paused shows ic_pause_waiting.
        views.setImageViewResource(R.id.play_pause, isPlaying() ? R.drawable.ic_pause : R.drawable.ic_pause_waiting);
        views.setOnClickPendingIntent(R.id.fav, action(ACTION_FAV_TRACK));
        views.setOnClickPendingIntent(R.id.play_pause, action(ACTION_TOGGLE_PLAYBACK));
        views.setOnClickPendingIntent(R.id.next, action(ACTION_NEXT_TRACK));
        views.setOnClickPendingIntent(R.id.previous, action(ACTION_PREVIOUS_TRACK));
        views.setOnClickPendingIntent(R.id.close, action(ACTION_STOP));
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_big)
                .setContentTitle(song.name)
                .setContentText(song.tags)
                .setCustomBigContentView(views)
                .build();
    }

    private PendingIntent action(String action) {
        // Each PendingIntent carries its own action, so with request code 0 for all they still
        // stay distinct, and each comes back to onStartCommand.
        return PendingIntent.getService(this, 0, new Intent(action).setClass(this, AudioService.class), 0);
    }
}
