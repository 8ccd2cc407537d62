/*
 * Drives MusicActivity and AudioService under Robolectric, with a fake MediaStore of three songs
 * and fake media player lengths. The system does not run the service here: starts queue up in the
 * shadow application, and runService runs them one at a time, so each test chooses when a queued
 * action takes effect. The main looper's clock moves only through idle, which makes player
 * preparation, frames and posted UI updates happen at known times. Results are read from appPref,
 * the views and the service.
 */
package app.audio;

import android.app.Application;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.playing.AudioService;
import app.audio.playing.MusicWidget;
import app.audio.playing.PlayerFragment;
import app.audio.playlist.data.Playlist;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import static app.ToolsApplication.appPref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /** MediaStore's audio table with three songs, the projection's columns in order. */
    public static class Media extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row values follow the projection the app asks for, so that projection must have
            // exactly four columns, or addRow throws.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = 0; i < 3; i++)
                cursor.addRow(new Object[]{"Song " + i, "Artist " + i, "/music/" + i + ".mp3", 60000 * (i + 1)});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Robolectric's manager applies updates by widget id only; this one also by provider. */
    @Implements(AppWidgetManager.class)
    public static class WidgetManager extends ShadowAppWidgetManager {
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            // Looks up every widget id of the provider and hands them to the id-based update.
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MusicActivity> controller;
    private MusicActivity activity;

    @Before
    public void setUp() {
        // Frames (the turning cover) come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        // "media" is MediaStore's authority, so the app's audio queries land in Media.
        Robolectric.setupContentProvider(Media.class, "media");
        // Each file gets its length and a 100 ms preparation delay, so a player is ready only
        // after the clock moves 100 ms. runService's 200 ms covers that delay.
        for (int i = 0; i < 3; i++)
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000 * (i + 1), 100));
        // setup runs the activity through create, start and resume; idle(20) then runs what it
        // posted.
        controller = Robolectric.buildActivity(MusicActivity.class).setup();
        activity = controller.get();
        idle(20);
    }

    @After
    public void tearDown() {
        controller.destroy();
        // The test built the service, not the system, so its onDestroy is called here to end it
        // along with the activity.
        if (AudioService.sInstance != null)
            AudioService.sInstance.onDestroy();
    }

    private void idle(long ms) {
        // Advances the main looper's clock by ms, running the tasks that come due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Runs the service with the next start it was given, and ends it once it stops itself, as the system does. */
    private void runService() {
        // getNextStartedService removes the intent from the queue, so each start is taken only
        // once.
        Intent intent = shadowOf(app).getNextStartedService();
        // The service is created once per test and then receives every later start.
        if (AudioService.sInstance == null)
            Robolectric.buildService(AudioService.class, intent).create();
        AudioService.sInstance.onStartCommand(intent, 0, 1);
        if (shadowOf(AudioService.sInstance).isStoppedBySelf())
            AudioService.sInstance.onDestroy();
        // 200 ms lets a 100 ms player preparation finish.
        idle(200);
    }

    /** Drags the player's seek bar, and runs the player's seek thread. */
    private void seek(int progress) {
        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
        // fromUser true makes the fragment treat the change as a drag, which starts its seek.
        player.onProgressChanged((SeekBar) view(R.id.seek_bar), progress, true);
        idle(200);
        // The seek thread has its own looper, which idling the main one does not run.
        for (Looper looper : ShadowLooper.getAllLoopers())
            shadowOf(looper).idle();
        // The last idle lets results posted back from that thread reach the views.
        idle(20);
    }

    /** The view with the id, the player's first. */
    private View view(int id) {
        // Ids such as title exist both in the player and elsewhere, so the player is searched
        // first.
        View view = activity.findViewById(R.id.player_container).findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        // 20 ms lets posted UI updates run.
        idle(20);
    }

    private String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private int image(View view) {
        // Gives the drawable resource id the image was loaded from, so icons can be compared by
        // id.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private void tap(int song) {
        RecyclerView list = activity.findViewById(R.id.list);
        // Needs the list laid out, which setup in setUp did. It does not idle, so callers follow
        // it with runService.
        list.findViewHolderForAdapterPosition(song).itemView.performClick();
    }

    private void playSong(int song) {
        // Takes the start queued at launch before the tap queues its own.
        runService();
        tap(song);
        runService();
        // The mini player opens the full player, whose views the assertions read.
        click(R.id.mini_player_container);
    }

    @Test
    public void tappedSongPlaysInThePlayer() {
        playSong(1);
        assertTrue(AudioService.sInstance.isPlaying());
        // The played song is put first in the recent playlist.
        assertEquals("Song 1", appPref.recentPlaylist.songs.get(0).name);
        assertEquals("Song 1", text(view(R.id.title)));
        assertEquals("Artist 1", text(view(R.id.username)));
        // Song 1 lasts 120000 ms.
        assertEquals("02:00", text(view(R.id.total_duration)));
        assertEquals(R.drawable.ic_pause_player, image(view(R.id.button_play_pause)));
        idle(500);
        // With frames paused, the cover turns only because idle moved the clock 500 ms.
        assertTrue(view(R.id.rotate_view).getRotation() > 0);

        click(R.id.button_play_pause);
        assertFalse(AudioService.sInstance.isPlaying());
        assertEquals(R.drawable.ic_play_player, image(view(R.id.button_play_pause)));
        click(R.id.button_play_pause);
        assertTrue(AudioService.sInstance.isPlaying());

        // Progress is in thousandths of the song: 500 gives 60000 ms of 120000, checked to within
        // 100 ms.
        seek(500);
        assertEquals(60000, AudioService.sInstance.getPosition(), 100);
        assertEquals("01:00", text(view(R.id.current_duration)));

        // The last notification passed to startForeground. bigContentView is its expanded layout,
        // inflated here so its button can be clicked.
        Notification notification = shadowOf(AudioService.sInstance).getLastForegroundNotification();
        View expanded = notification.bigContentView.apply(app, null);
        assertEquals("Song 1", text(expanded.findViewById(R.id.title)));
        // close queues a service start, which the next runService runs.
        expanded.findViewById(R.id.close).performClick();
        runService();
        // The open player keeps working: a seek does nothing, and play plays again.
        seek(300);
        assertEquals(R.drawable.ic_play_player, image(view(R.id.button_play_pause)));
        // The foreground notification was removed as well.
        assertTrue(shadowOf(AudioService.sInstance).getNotificationShouldRemoved());
        click(R.id.button_play_pause);
        // 200 ms for the new player's preparation.
        idle(200);
        assertTrue(AudioService.sInstance.isPlaying());

        // The first back hides the player and keeps the activity; the second finishes it.
        activity.onBackPressed();
        assertEquals(View.GONE, view(R.id.player_container).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void seekBarFollowsASongPastHalfAnHour() {
        // Replaces song 2's file length with one hour before it is played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/2.mp3"), new ShadowMediaPlayer.MediaInfo(3600000, 100));
        playSong(2);
        // The provider still reported 180000 ms, so the track's length is set to the hour
        // directly.
        appPref.getCurrentTrack().duration = 3600000;
        click(R.id.button_play_pause);
        click(R.id.button_play_pause);
        // Worked: 700 thousandths of 3600000 ms is 2520000 ms, or 2520 s, shown as "42:00".
        seek(700);
        assertEquals("42:00", text(view(R.id.current_duration)));
        // The bar stays where it was dragged rather than being moved back by a later update.
        assertEquals(700, ((SeekBar) view(R.id.seek_bar)).getProgress());
    }

    @Test
    public void nextAndPreviousFollowTheCycleMode() {
        playSong(0);
        // Previous from the first song wraps to the last, index 2, and next from 2 wraps back to
        // 0.
        click(R.id.button_previous);
        assertEquals(2, appPref.currentTrackIndex);
        click(R.id.button_next);
        assertEquals(0, appPref.currentTrackIndex);

        // Each click moves the mode on: repeat_once, then shuffle, then back to repeat.
        click(R.id.button_cycle_mode);
        assertEquals(R.drawable.repeat_once, image(view(R.id.button_cycle_mode)));
        // The index is still 0 after this next and after the song's end, so in repeat_once both
        // keep the same song.
        click(R.id.button_next);
        // The song ends and plays again. The clock moves in short steps, so each player event
        // runs at its time even while a frame is pending.
        for (int i = 0; i < 610; i++)
            idle(100);
        // 610 steps of 100 ms, 61 s in all, pass the 60000 ms end of song 0.
        assertEquals(0, appPref.currentTrackIndex);
        assertTrue(AudioService.sInstance.isPlaying());

        click(R.id.button_cycle_mode);
        assertEquals(R.drawable.shuffle, image(view(R.id.button_cycle_mode)));
        // Shuffle picks a track that cannot be known here, so the title is only checked against
        // whichever track is current.
        click(R.id.button_next);
        idle(200);
        assertEquals(appPref.getCurrentTrack().name, text(view(R.id.title)));
        click(R.id.button_cycle_mode);
        assertEquals(R.drawable.repeat, image(view(R.id.button_cycle_mode)));
    }

    private void touch(View view, int action, float x, float y) {
        // Sends one event at the current clock with a single pointer at x, y in the view's
        // coordinates; idle(20) lets the drag handling react.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
        idle(20);
    }

    @Test
    public void draggingAQueueRowKeepsTheCurrentSong() {
        playSong(1);
        click(R.id.show_list_button);
        idle(100);
        RecyclerView queue = (RecyclerView) view(R.id.playing_queue);
        View row = queue.findViewHolderForAdapterPosition(0).itemView;
        View handle = row.findViewById(R.id.drag_view);
        // x is the handle's centre and y is 2 px below its top, in the queue's coordinates. That
        // sum assumes the handle sits directly in the row.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = row.getTop() + handle.getTop() + 2;
        touch(queue, MotionEvent.ACTION_DOWN, x, y);
        // 25 moves of a tenth of a row each carry the row 2.5 rows down, past the middle of the
        // third row.
        for (int i = 1; i <= 25; i++)
            touch(queue, MotionEvent.ACTION_MOVE, x, y + i * row.getHeight() / 10f);
        touch(queue, MotionEvent.ACTION_UP, x, y + 2.5f * row.getHeight());
        // A second for the drop to settle.
        idle(1000);

        // Worked: the queue 0, 1, 2 becomes 1, 2, 0, and the current song is still Song 1, so the
        // current index followed it from 1 to 0.
        assertEquals("Song 1", appPref.playingQueue.get(0).name);
        assertEquals("Song 0", appPref.playingQueue.get(2).name);
        assertEquals("Song 1", appPref.getCurrentTrack().name);
    }

    private void pick(int position) {
        // The dialog's list is not laid out by itself here, so it is measured and laid out at 1000
        // by 1000 px to create its rows.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getRecyclerView();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(20);
    }

    @Test
    public void favouritePlaylistAndShareActOnTheSong() {
        playSong(0);
        // Each toggle queues a service start that runService runs, and the second toggle removes
        // the song again.
        click(R.id.add_to_favorites_button);
        runService();
        assertTrue(appPref.favPlaylist.contains(appPref.getCurrentTrack()));
        click(R.id.add_to_favorites_button);
        runService();
        assertTrue(appPref.favPlaylist.songs.isEmpty());
        // The icon returns to fav_player once the song is no longer a favourite.
        assertEquals(R.drawable.fav_player, image(view(R.id.add_to_favorites_button)));

        click(R.id.add_to_playlist_button);
        // Row 0 of the playlist dialog opens a name dialog, so it makes a new playlist, and the
        // song is added to it.
        pick(0);
        MaterialDialog nameDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        nameDialog.getInputEditText().setText("Mix");
        nameDialog.getActionButton(DialogAction.POSITIVE).performClick();
        // next moves to Song 1, and row 1 is then the Mix playlist.
        click(R.id.button_next);
        click(R.id.add_to_playlist_button);
        pick(1);
        Playlist mix = appPref.playlists.get(0);
        assertEquals("Mix", mix.name);
        assertEquals("Song 0", mix.songs.get(0).name);
        assertEquals("Song 1", mix.songs.get(1).name);

        click(R.id.button_share);
        // share starts an ACTION_SEND activity whose text is the app's store link.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("market://details?id=app.zip.viewer", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void miniPlayerStartsTheServiceAndDrivesIt() {
        // The tap alone does not run the service, so its start stays queued.
        tap(1);
        // The player opened before the service runs shows the song.
        click(R.id.mini_player_container);
        assertEquals("Song 1", text(view(R.id.title)));
        activity.onBackPressed();
        // Three starts are queued by now: the launch, the tap and this play.
        click(R.id.mini_player_play_pause);
        assertEquals(3, shadowOf(app).getAllStartedServices().size());
        // runService runs only the first of them.
        runService();
        assertEquals("Song 1", text(view(R.id.mini_player_title)));
        // The song is loaded but not playing.
        assertEquals(R.drawable.ic_play_big, image(view(R.id.mini_player_play_pause)));

        // Drops the other two, so no queued start can account for what follows.
        shadowOf(app).clearStartedServices();
        click(R.id.mini_player_play_pause);
        // The waiting icon shows until the 100 ms preparation ends.
        assertEquals(R.drawable.ic_pause_waiting, image(view(R.id.mini_player_play_pause)));
        idle(200);
        assertTrue(AudioService.sInstance.isPlaying());
        assertEquals(R.drawable.ic_pause, image(view(R.id.mini_player_play_pause)));
        click(R.id.mini_player_next);
        assertEquals("Song 2", text(view(R.id.mini_player_title)));
        click(R.id.mini_player_previous);
        assertEquals("Song 1", text(view(R.id.mini_player_title)));
        // No start was queued, so with the service running the mini player calls it directly.
        assertNull(shadowOf(app).getNextStartedService());
    }

    /**
     * The WidgetManager shadow makes the service's provider-wide updates reach the widget made
     * here.
     */
    @Test
    @Config(shadows = WidgetManager.class)
    public void widgetShowsTheSongAndSendsTheServiceActions() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // notification_expanded serves as the widget's layout.
        int widget = widgets.createWidget(MusicWidget.class, R.layout.notification_expanded);
        runService();
        // This intent is taken off the queue and never run, so the next runService gets the tap's
        // start.
        assertEquals("app.radio.action.INIT", shadowOf(app).getNextStartedService().getAction());
        tap(2);
        runService();
        View view = widgets.getViewFor(widget);
        assertEquals("Song 2", text(view.findViewById(R.id.title)));
        // The song is playing, so the widget shows the pause icon.
        assertEquals(R.drawable.ic_pause, image(view.findViewById(R.id.play_pause)));

        // A click on a widget view starts the service with an action, which runService then runs.
        view.findViewById(R.id.play_pause).performClick();
        runService();
        assertEquals(R.drawable.ic_play_big, image(view.findViewById(R.id.play_pause)));
        view.findViewById(R.id.next).performClick();
        runService();
        // next wraps from song 2 to song 0.
        assertEquals("Song 0", text(view.findViewById(R.id.title)));
        view.findViewById(R.id.fav).performClick();
        runService();
        assertTrue(appPref.favPlaylist.contains(appPref.getCurrentTrack()));
    }
}
