package app.audio.playlist.data;

/**
 * The songs played recently.
 */
public class HistoryPlaylist extends Playlist {
}
