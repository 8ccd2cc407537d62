/*
 * Shows the device's music as a list and starts playback from it. loadSongs fills mSongs from
 * MediaStore and refreshes the adapter. A tap copies that list into appPref.playingQueue with the
 * tapped index, then sends ACTION_PLAY to AudioService. Loading runs in onCreate and again on
 * PermissionGrantedEvent, since the query throws until storage access is granted; the screen is on
 * EventBus from onCreate to onDestroy.
 */
package app.audio;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import app.ToolsApplication;
import app.audio.base.BasePanelActivity;
import app.audio.playing.AudioService;
import app.audio.playing.PlayingAdapter;
import app.audio.song.Song;
import app.event.PermissionGrantedEvent;
import app.tools.toolbox.util.ToolboxUtils;
import app.zip.viewer.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The music screen: the songs on the device. Tapping one makes the list the playing queue from
 * that song and plays it.
 */
public class MusicActivity extends BasePanelActivity {
    /**
     * Shared with the adapter, which reads this same list; loadSongs clears and refills it in
     * place, so the adapter never needs a new list.
     */
    private final ArrayList<Song> mSongs = new ArrayList<>();
    private PlayingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.audio);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        ToolboxUtils.colorBar(this, findViewById(R.id.root));

        mAdapter = new PlayingAdapter(this, mSongs, R.layout.item_list, true, position -> {
            // A copy, so a later reload of mSongs doesn't change the queue the service is playing.
            ToolsApplication.appPref.playingQueue = new ArrayList<>(mSongs);
            ToolsApplication.appPref.currentTrackIndex = position;
            // The queue and index must be set before the service starts, because ACTION_PLAY plays
            // appPref's current track.
            startService(new Intent(this, AudioService.class).setAction(AudioService.ACTION_PLAY));
        }, null);
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(mAdapter);
        loadSongs();

        // Needs setContentView to have run, since the panel looks up its containers in this
        // layout.
        setUpPanel(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The list reads the storage only once the permission is granted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPermissionGrantedEvent(PermissionGrantedEvent event) {
        loadSongs();
    }

    /**
     * The music files of MediaStore, by title.
     */
    private void loadSongs() {
        // Cleared first, so loading again after the permission event doesn't list every song
        // twice.
        mSongs.clear();
        Cursor cursor;
        try {
            cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION},
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        } catch (SecurityException e) {
            // Not granted yet: the list loads on PermissionGrantedEvent.
            return;
        }
        // The columns are read by position in the projection's order: title, artist, file path,
        // duration. The artist goes into tags and the path into url.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Song song = new Song();
                song.name = cursor.getString(0);
                song.tags = cursor.getString(1);
                song.url = cursor.getString(2);
                song.duration = cursor.getLong(3);
                mSongs.add(song);
            }
            cursor.close();
        }
        // Runs even when the query returned no cursor, so the list is then shown empty.
        mAdapter.notifyDataSetChanged();
    }
}
