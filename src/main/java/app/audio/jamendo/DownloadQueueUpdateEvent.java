/*
 * Plain event payload that carries one Song, set at construction.
 */
package app.audio.jamendo;

import app.audio.song.Song;

public class DownloadQueueUpdateEvent {
    public Song song;

    public DownloadQueueUpdateEvent(Song song) {
        this.song = song;
    }
}
