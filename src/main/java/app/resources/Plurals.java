/*
 * Integer ids of plural string resources for track-count labels on albums, playlists and
 * selections.
 */
package app.resources;

public final class Plurals {
    public static final int row_album_library_number_of_tracks = 2131689472;
    public static final int row_playlist_library_number_of_tracks = 2131689473;
    public static final int selected_number_of_tracks = 2131689474;
}
