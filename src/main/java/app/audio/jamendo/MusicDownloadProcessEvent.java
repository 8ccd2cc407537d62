/*
 * Plain event payload pairing a Song with an int process value, both set at construction.
 */
package app.audio.jamendo;

import app.audio.song.Song;

public class MusicDownloadProcessEvent {
    public Song song;
    public int process;

    public MusicDownloadProcessEvent(Song song, int process) {
        this.song = song;
        this.process = process;
    }
}
