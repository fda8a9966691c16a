package app.mix.model.impl;

import app.mix.model.MediaSource;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;

import java.io.File;

/**
 * Media source that serves tracks, artists, albums and playlists through paged result sets.
 */
public abstract class MusicSource extends MediaSource {
    /**
     * Construit un nouveu MusicSource
     *
     * @param id L'identifiant de cette source
     */
    public MusicSource(int id) {
        super(id);
    }

    public abstract Availability getAvailability();

    /**
     * The generation argument is passed along with each request to its MediaResults.
     */
    public abstract MediaResults<Track> getTopTracks(int generation);
    public abstract MediaResults<Track> searchTracks2(String request, int generation);
    public abstract MediaResults<Track> getTracks2(int generation);

    public abstract MediaResults<Artist> getArtists2(int generation);

    public abstract MediaResults<Album> getAlbums2(int generation);

    public abstract MediaResults<Playlist> getPlaylists2(int generation);
    public abstract MediaResults<Playlist> searchPlaylists2(String query, int generation);

    /**
     * Returns a local file for the track; download progress and errors reach the listener.
     */
    public abstract File getTrackFile(Track track, DownloadListener listener);

    /**
     * The signed-in user's own albums, artists and favourite tracks. A source without user
     * accounts has none: its page is empty and complete (total count 2, no more data). Sources
     * with accounts override these.
     */
    public MediaResults<Album> getAlbumsForMe(int offset) {
        return completeEmptyPage(offset);
    }

    public MediaResults<Artist> getArtistsForMe(int offset) {
        return completeEmptyPage(offset);
    }

    public MediaResults<Track> getFavoritedTracksForMe(int offset) {
        return completeEmptyPage(offset);
    }

    private static <T> MediaResults<T> completeEmptyPage(int offset) {
        MediaResults<T> results = new MediaResults<>();
        results.setOffset(offset);
        results.setTotalCount(2);
        return results;
    }
}
