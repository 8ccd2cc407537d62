/*
 * Adds one song to a playlist in the shared appPref.playlists. The song travels in the fragment
 * arguments as a Serializable, so create must be used to build the dialog. The first item opens a
 * name dialog that creates a new playlist and appends it. The other items map to playlists by
 * their position minus one. A song already in the chosen playlist is not added again.
 */
package app.audio.playlist;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import app.ToolsApplication;
import app.audio.playlist.data.Playlist;
import app.audio.song.Song;
import app.zip.viewer.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;

/**
 * Lists "new playlist" and the playlists of appPref.playlists; the song is added to the one
 * picked, or to a new one named in a second dialog.
 */
public class AddTrackToPlaylistDialog extends DialogFragment {
    private static final String SONG = "song";

    public static AddTrackToPlaylistDialog create(Song song) {
        AddTrackToPlaylistDialog dialog = new AddTrackToPlaylistDialog();
        Bundle args = new Bundle();
        args.putSerializable(SONG, song);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read from the arguments, which survive the fragment being recreated.
        final Song song = (Song) getArguments().getSerializable(SONG);
        final ArrayList<Playlist> playlists = ToolsApplication.appPref.playlists;
        final Context context = getActivity();
        ArrayList<String> names = new ArrayList<>();
        names.add(getString(R.string.new_playlist));
        for (Playlist playlist : playlists)
            names.add(playlist.name);
        return new MaterialDialog.Builder(context)
                .title(R.string.add_to_playlist)
                .items(names)
                .itemsCallback((dialog, itemView, position, text) -> {
                    // Position 0 is "new playlist", so position 3 picks playlists.get(2).
                    if (position > 0) {
                        add(playlists.get(position - 1), song);
                        return;
                    }
                    new MaterialDialog.Builder(context)
                            .title(R.string.new_playlist)
                            .input(context.getString(R.string.enter_name), "", false, (inputDialog, name) -> {
                                Playlist playlist = new Playlist();
                                playlist.name = name.toString();
                                // Appended to the shared list, so the next time the dialog opens
                                // it is the last item.
                                playlists.add(playlist);
                                add(playlist, song);
                            })
                            .positiveText(R.string.create)
                            .show();
                })
                .build();
    }

    private static void add(Playlist playlist, Song song) {
        // The contains check makes adding a song twice change nothing.
        if (!playlist.contains(song))
            playlist.songs.add(song);
    }
}
