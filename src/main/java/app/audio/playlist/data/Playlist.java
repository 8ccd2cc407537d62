/*
 * Holds a named, serializable list of songs; contains relies on ArrayList.contains and so on
 * Song.equals, matching any song with an equal url.
 */
package app.audio.playlist.data;

import app.audio.song.Song;

import java.io.Serializable;
import java.util.ArrayList;

public class Playlist implements Serializable {
    public String name;
    public ArrayList<Song> songs = new ArrayList<>();

    /**
     * Matches by url, as Song.equals does.
     */
    public boolean contains(Song song) {
        return songs.contains(song);
    }
}
