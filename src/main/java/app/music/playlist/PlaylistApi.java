/*
 * Playlist operations addressed by path: create, rename, add tracks, remove a track at a position,
 * move a member and delete. Each returns a boolean except the move.
 */
package app.music.playlist;

import com.belberio.android.sdk.multisource.datamodels.Track;

import java.util.List;

public interface PlaylistApi {
    boolean createPlaylist(String name, List<Track> tracks);

    boolean editPlaylistName(String path, String name);

    boolean addTracksToPlaylist(String path, List<Track> tracks);

    boolean removeFromPlaylist(String path, Track track, int position);

    void movePlaylistMember(String path, int from, int to);

    boolean deletePlaylist(String path);
}
