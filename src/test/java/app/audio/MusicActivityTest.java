package app.audio;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore.Audio.Media;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import app.audio.playing.AudioService;
import app.audio.playing.MusicWidget;
import app.audio.playing.PlayerFragment;
import app.audio.song.Song;
import app.zip.viewer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static app.ToolsApplication.appPref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicActivityTest {

    /** The "media" provider: serves the rows the test inserts. */
    public static class MediaProvider extends ContentProvider {
        private final List<ContentValues> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (ContentValues row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++)
                    values[i] = row.get(projection[i]);
                cursor.addRow(values);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return uri;
        }

        @Override
        public String getType(Uri uri) {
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

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MusicActivity> controller;
    private MusicActivity activity;

    @Before
    public void setUp() {
        // Frames (the turning cover) come only as the test moves the clock.
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put(Media.TITLE, "Song " + i);
            values.put(Media.ARTIST, "Artist " + i);
            values.put(Media.DATA, "/music/" + i + ".mp3");
            values.put(Media.DURATION, 60000 * (i + 1));
            app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/music/" + i + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60000 * (i + 1), 100));
        }
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.destroy();
        if (AudioService.sInstance != null)
            AudioService.sInstance.onDestroy();
    }

    private void open() {
        controller = Robolectric.buildActivity(MusicActivity.class).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    /** Runs the service for the next start it was given, as the system does. */
    private void runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), intent.getComponent().getClassName());
        if (AudioService.sInstance == null)
            Robolectric.buildService(AudioService.class, intent).create();
        AudioService.sInstance.onStartCommand(intent, 0, 1);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    private void click(int id) {
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The view of the activity with the id, the player's first. */
    private View view(int id) {
        View view = activity.findViewById(R.id.player_container).findViewById(id);
        return view != null ? view : activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int image(View view) {
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    private void tapSong(int position) {
        RecyclerView list = activity.findViewById(R.id.list);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        runService();
    }

    @Test
    public void tappedSongPlaysAndThePlayerControlsIt() {
        open();
        runService();
        tapSong(1);
        assertTrue(AudioService.sInstance.isPlaying());
        assertEquals("Song 1", appPref.recentPlaylist.songs.get(0).name);
        assertEquals(3, appPref.playingQueue.size());
        assertEquals("Song 1", text(R.id.mini_player_title));

        click(R.id.mini_player_container);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.player_container).getVisibility());
        assertEquals("Song 1", text(R.id.title));
        assertEquals("Artist 1", text(R.id.username));
        assertEquals("02:00", text(R.id.total_duration));
        assertEquals(R.drawable.ic_pause_player, image(view(R.id.button_play_pause)));

        click(R.id.button_play_pause);
        assertFalse(AudioService.sInstance.isPlaying());
        assertEquals(R.drawable.ic_play_player, image(view(R.id.button_play_pause)));
        click(R.id.button_play_pause);
        assertTrue(AudioService.sInstance.isPlaying());

        PlayerFragment player = (PlayerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.player_container);
        player.onProgressChanged(activity.findViewById(R.id.seek_bar), 500, true);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        for (android.os.Looper looper : ShadowLooper.getAllLoopers())
            shadowOf(looper).idle();
        ShadowLooper.idleMainLooper();
        assertEquals(60000, AudioService.sInstance.getPosition(), 100);
        assertEquals("01:00", text(R.id.current_duration));
        assertEquals(500, ((SeekBar) activity.findViewById(R.id.seek_bar)).getProgress(), 2);

        click(R.id.button_next);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("Song 2", text(R.id.title));
        click(R.id.button_previous);
        click(R.id.button_previous);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("Song 0", text(R.id.title));
        assertEquals(R.drawable.ic_pause_player, image(view(R.id.button_play_pause)));

        activity.onBackPressed();
        assertEquals(View.GONE, activity.findViewById(R.id.player_container).getVisibility());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
