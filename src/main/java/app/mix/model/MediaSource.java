package app.mix.model;

import android.content.Context;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base class for a library backend. Its id identifies the source, and local entities use 0. Every
 * query method takes an offset for paging and returns its page in MediaResults.
 */
public abstract class MediaSource {

    protected final int id;
    protected boolean isInitialized = false;

    /**
     * A copy-on-write list, so listeners can be added or removed while callbacks are iterating
     * over it.
     */
    public CopyOnWriteArrayList<MediaSourceListener> listeners;

    public MediaSource(int id) {
        this.id = id;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public int getId() {
        return id;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    /**
     * Null is ignored and duplicates are skipped, so each listener is notified at most once per
     * event.
     */
    public void register(MediaSourceListener listener) {
        if (listener != null)
            if (!listeners.contains(listener))
                listeners.add(listener);
    }

    /**
     * Null or unknown listeners are ignored.
     */
    public void unregister(MediaSourceListener listener) {
        if (listener != null)
            if (listeners.contains(listener))
                listeners.remove(listener);
    }

    /**
     * Returns the tracks of a playlist.
     * @param playlistId The id of the playlist.
     * @return A list of tracks.
     */
    public abstract MediaResults<Track> getTracksForPlaylist(String playlistId, int offset);

    /**
     * Initializes the media source.
     * @param context A context.
     */
    public abstract void init(Context context);

    /**
     * Release the media source.
     * */
    public abstract void release();

    /**
     * Returns all the albums of this source.
     * @return A list of albums.
     */
    public abstract MediaResults<Album> getAllAlbums(int offset);

    /**
     * Returns all the albums of this author.
     * @param authorId The id of the author.
     * @return A list of albums.
     */
    public abstract MediaResults<Album> getAlbumForArtist(String authorId, int offset);

    /**
     * Returns albums that contains this track.
     * @param trackId The id of the track.
     * @return A list of album containing the track.
     */
    public abstract MediaResults<Album> getAlbumsFromTrack(String trackId, int offset);

    /**
     * Returns this album.
     * @param albumId The id of the album.
     * @return One album.
     */
    public abstract MediaResults<Album> getAlbumForId(String albumId);

    /**
     * Returns all the artists of this source.
     * @return A list of artists.
     */
    public abstract MediaResults<Artist> getAllArtists(int offset);

    /**
     * Return a specific artist.
     * @param artistId The id of the artist.
     * @return An artist.
     */
    public abstract MediaResults<Artist> getArtistForId(String artistId);

    /**
     * Returns all the playlists of this source.
     * @return A list of playlists.
     */
    public abstract MediaResults<Playlist> getAllPlaylists(int offset);

    /**
     * Returns a specific playlist.
     * @param playlistId The id of the playlist.
     * @return A playlist.
     */
    public abstract MediaResults<Playlist> getPlaylistForId(String playlistId);

    /**
     * Returns the tracks of this album.
     * @param albumId The id of the album.
     * @return A list of tracks in the album.
     */
    public abstract MediaResults<Track> getTracksForAlbum(String albumId, int offset);

    /**
     * Returns tracks of this artist.
     * @param artistId The id of the artist.
     * @return A list of tracks of this artist.
     */
    public abstract MediaResults<Track> getTracksForArtist(String artistId, int offset);

    /**
     * Return all the tracks from the library.
     * @return A list of all the tracks.
     */
    public abstract MediaResults<Track> getAllTracks(int offset);

    /**
     * Returns a specific track.
     * @param trackId The id of the track.
     * @return A track.
     */
    public abstract MediaResults<Track> getTrackForId(String trackId);

    /**
     * Returns true if the track has been added to the library.
     * @return true if the track is in the library.
     */
    public abstract boolean isTrackPresent(Track track);

    /**
     * Returns true if the stream of the given track is stored on the device.
     * @param track The track to check.
     * @return true if the track is stored on the device, and a direct access to the file is possible.
     */
    public abstract boolean isTrackOnStorage(Track track);

    /**
     * Search for digital media.
     * @param key The string to search for.
     */
    public abstract MediaResults<Album> searchAlbums(String key, int offset);
    /**
     * Like searchAlbums, these search by key and return the page starting at offset.
     */
    public abstract MediaResults<Artist> searchArtists(String key, int offset);
    public abstract MediaResults<Playlist> searchPlaylists(String key, int offset);
    public abstract MediaResults<Track> searchTracks(String key, int offset);

    /**
     * Indicates whether or not this service provides a way to search for digital media.
     * @return True if the search option can be used.
     */
    public boolean isSearchAvailable() {
        // Sources that cannot search override this to return false.
        return true;
    }

    /**
     * Indicate if a specific connector allows the track to be recorded by the system.
     * @return true if the record is allowed.
     */
    public abstract boolean recordAllowed();

    /**
     * One page of results: items starts as an empty list and the page urls as empty strings, so
     * callers can read them before they are set. totalCount counts every match across pages, while
     * items holds only this page.
     */
    public static class MediaResults<T> {

        protected int totalCount;
        protected int offset;

        protected List<T> items = new ArrayList<>();
        protected String nextPageUrl = "";

        protected String previousPageUrl = "";

        public MediaResults() {
        }

        public String getNextPageUrl() {
            return nextPageUrl;
        }

        public String getPreviousPageUrl() {
            return previousPageUrl;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public List<T> getItems() {
            return items;
        }

        public int getOffset() {
            return offset;
        }

        public void setNextPageUrl(String next) {
            this.nextPageUrl = next;
        }

        public void setPreviousPageUrl(String previous) {
            this.previousPageUrl = previous;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setItems(List<T> items) {
            this.items = items;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }
    }
}
