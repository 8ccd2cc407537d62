/*
 * Carries the service's current track to subscribers; song may be null.
 */
package app.audio.event;

import app.audio.song.Song;

/**
 * Posted by the audio service on every change of track or play state, with the current track.
 */
public class PlayingRadioEvent {
    public Song song;

    public PlayingRadioEvent(Song song) {
        this.song = song;
    }
}
