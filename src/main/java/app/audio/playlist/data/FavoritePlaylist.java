package app.audio.playlist.data;

/**
 * The songs marked as favorites.
 */
public class FavoritePlaylist extends Playlist {
}
