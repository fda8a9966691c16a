/*
 * Browses a remote device's music library through the session's service and keeps each loaded list
 * as a paged collection. A getter finds or makes its collection, either per key in an LRU cache or
 * in a field for the whole library, resets it with prepareRequest, requests the next page only in
 * state 1 and returns a snapshot at once. The request's callback later merges the page with
 * applyPage, refreshes the session and passes a new snapshot to the listeners. Across these
 * methods totalCount serves as the load state and offset holds the total the server last reported.
 */
package app.media.source;

import android.content.Context;

import androidx.collection.LruCache;

import app.mix.model.MediaSource.MediaResults;
import app.mix.model.impl.Availability;
import app.mix.model.impl.DownloadListener;
import app.mix.model.impl.MusicSource;
import app.music.network.download.FileCache;
import app.music.network.download.TrackDownloadCallback;
import app.music.network.session.SessionHolder;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.datamodels.User;
import com.belberio.android.sdk.multisource.network.client.v1.ErrorHandlingCallback;
import com.belberio.android.sdk.multisource.network.model.NetworkCollectionJson;
import com.belberio.android.sdk.multisource.network.model.NetworkUser;

import music.http.error.HttpStatusException;
import music.http.error.CustomStatusException;
import music.http.error.client.BadRequestException;
import music.http.error.client.ForbiddenException;
import music.http.error.client.NotFoundException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit.client.Response;

public class RemoteMediaSource extends MusicSource
{

    /**
     * Per-key collections, keyed by the string given to the getter (an id or a query); an evicted
     * collection starts again from its first page on the next call with that key.
     */
    private LruCache<String, MediaResults<Track>> tracksByArtist;

    private LruCache<String, MediaResults<Track>> tracksByAlbum;

    private LruCache<String, MediaResults<Track>> tracksByPlaylist;

    private LruCache<String, MediaResults<Album>> albumsByTrack;

    private LruCache<String, MediaResults<Album>> albumsByArtist;

    private LruCache<String, MediaResults<Track>> tracksBySearch;

    private LruCache<String, MediaResults<Artist>> artistsBySearch;

    private LruCache<String, MediaResults<Album>> albumsBySearch;

    private LruCache<String, MediaResults<Playlist>> playlistsBySearch;

    private LruCache<String, MediaResults<Track>> trackById;

    private LruCache<String, MediaResults<Artist>> artistById;

    private LruCache<String, MediaResults<Album>> albumById;

    private LruCache<String, MediaResults<Playlist>> playlistById;

    /**
     * Whole-library collections, created on first use by ensureCollection and then reused for the
     * source's lifetime.
     */
    private MediaResults<Track> tracks;

    private MediaResults<Artist> artists;

    private MediaResults<Album> albums;

    private MediaResults<Playlist> playlists;

    /**
     * Downloaded track files keyed by track data id; read by isTrackOnStorage and getTrackFile,
     * emptied by release.
     */
    private FileCache downloads;

    /**
     * Session holder of the device: supplies the service for every request, is reported as the
     * availability and is refreshed after each successful page.
     */
    private SessionHolder cache;

    /**
     * Builds a new, uncached collection whose only item is the session's user and which is already
     * complete: offset 1 matches the one item and state 2 is set, so prepareRequest would request
     * nothing more.
     */
    public MediaResults<User> getCurrentUserCollection()
    {
        NetworkUser session = cache.getSession().getUser();

        List<User> list = new ArrayList<>();
        list.add(session);

        MediaResults<User> sessionResults = ensureCollection(null);
        sessionResults.setItems(list);
        sessionResults.setOffset(1);
        sessionResults.setTotalCount(2);
        // Both page URLs carry the user's data id rather than a URL.
        sessionResults.setNextPageUrl(session.getDataId());
        sessionResults.setPreviousPageUrl(session.getDataId());

        return sessionResults;
    }

    /**
     * On a miss the new collection is stored before it is returned, so the callback and later
     * calls with the same key share one object.
     */
    private static <T extends Data> MediaResults<T> obtainCollection(LruCache<String, MediaResults<T>> cache, String url)
    {
        MediaResults<T> collection0 = cache.get(url);

        if (collection0 == null)
        {
            collection0 = new MediaResults<>();
            collection0.setTotalCount(1);
            // The key is kept as both page URLs.
            collection0.setNextPageUrl(url);
            collection0.setPreviousPageUrl(url);
            cache.put(url, collection0);
        }
        return collection0;
    }

    /**
     * The getAll getters assign the result back to their field, so each field's collection is
     * created once, in state 1 and with no page URLs.
     */
    private static <T extends Data> MediaResults<T> ensureCollection(MediaResults<T> input)
    {
        MediaResults<T> collection0 = input;

        if (collection0 == null)
        {
            collection0 = new MediaResults<>();
            collection0.setTotalCount(1);
        }
        return collection0;
    }

    /**
     * Copies a collection for callers and listeners under its lock, the same lock prepareRequest
     * and applyPage take, so items, offset and state in a copy belong to one merged page.
     */
    static <T extends Data> MediaResults<T> snapshot(MediaResults<T> input, int sourceId)
    {
        MediaResults<T> collection0 = new MediaResults<>();
        synchronized (input)
        {
            collection0.setNextPageUrl(input.getNextPageUrl());
            // Only the list is new; its items are the shared objects, so setSourceId writes onto
            // the cached items themselves.
            List<T> items = new ArrayList<>();
            items.addAll(input.getItems());
            for (T item : items)
            {
                item.setSourceId(sourceId);
            }
            // The unmodifiable wrapper keeps receivers from adding to or removing from the copy.
            collection0.setItems(Collections.unmodifiableList(items));
            collection0.setOffset(input.getOffset());
            collection0.setTotalCount(input.getTotalCount());
            collection0.setPreviousPageUrl(input.getPreviousPageUrl());
        }
        return collection0;
    }

    /**
     * Returns a new list instead of adding to the current one, so the list held before the merge
     * stays unchanged.
     */
    private static <T> List<T> concat(List<T> original, List<? extends T> extra)
    {
        List<T> list = new ArrayList<>();
        list.addAll(original);
        list.addAll(extra);
        return list;
    }

    // Sets state 1 (next page to be requested) unless the collection is complete; returns the loaded item count
    private static <T> int prepareRequest(MediaResults<T> input)
    {
        // On leaving, the state is 2 only when the stored total equals the loaded count and the
        // collection was already complete; any other state, including error codes such as 404 or
        // 42, becomes 1, so a failed load is retried on the next call.
        synchronized (input)
        {
            int size = input.getItems().size();
            // Example: 20 items loaded and a stored total of 30 gives state 1 and returns 20; with
            // 30 loaded and state 2 nothing changes and no request follows.
            if (input.getOffset() != size)
            {
                input.setTotalCount(1);
            }
            int total = input.getTotalCount();
            if (total != 2)
            {
                input.setTotalCount(1);
            }

            // The loaded count is the offset the getter sends with its next request.
            return size;
        }
    }


    // Appends the page only when it starts where the loaded items end, otherwise drops it, with state 42 if it starts past them
    private static <T extends Data> void applyPage(MediaResults<T> input, NetworkCollectionJson<? extends T> page)
    {
        // The fields cross over here: the page's total becomes the collection's offset, and the
        // page's own offset is compared with the loaded count.
        synchronized (input)
        {
            int offset = input.getOffset();
            int sizeBefore = input.getItems().size();
            int newOffset = page.getTotal();
            int newSizeBefore = page.getOffset();

            if (offset != newOffset)
            {
                // The stored offset ends up equal to the page's total even when the page itself is
                // dropped below.
                input.setOffset(newOffset);
            }

            // Example: with 20 items loaded, a page starting at 20 that carries 10 items and
            // reports a total of 30 gives 30 items and state 2. Had it reported a total of 50, the
            // state would be 0. A page starting at 10 repeats loaded items and would be dropped,
            // leaving the state as is. A page starting at 30 would be dropped, with state 42.
            if (sizeBefore == newSizeBefore)
            {
                List<? extends T> extra = page.getData();
                List<T> items = concat(input.getItems(), extra);
                input.setItems(items);
                if (items.size() == newOffset)
                {
                    input.setTotalCount(2);
                }
                else
                {
                    input.setTotalCount(0);
                }
            }
            else if (newSizeBefore > sizeBefore)
            {
                // With 42 set, the next prepareRequest turns the state back to 1 and asks again
                // from the loaded count.
                input.setTotalCount(42);
            }
        }
    }

    /**
     * Number of collections each per-key cache keeps.
     */
    private static final int CACHE_SIZE = 20;

    /**
     * @param id      source id, 100 or more so it does not collide with the other sources
     * @param session session of the device whose library this source browses
     */
    public RemoteMediaSource(int id, SessionHolder session)
    {
        // Every per-key cache gets the same capacity; the whole-library fields stay null until
        // their getter first runs.
        super(id);
        cache = session;
        // Each source starts with its own empty download cache.
        downloads = new FileCache();
        tracksByArtist = new LruCache<>(CACHE_SIZE);
        tracksByAlbum = new LruCache<>(CACHE_SIZE);
        tracksByPlaylist = new LruCache<>(CACHE_SIZE);
        albumsByTrack = new LruCache<>(CACHE_SIZE);
        albumsByArtist = new LruCache<>(CACHE_SIZE);
        tracksBySearch = new LruCache<>(CACHE_SIZE);
        artistsBySearch = new LruCache<>(CACHE_SIZE);
        albumsBySearch = new LruCache<>(CACHE_SIZE);
        playlistsBySearch = new LruCache<>(CACHE_SIZE);
        trackById = new LruCache<>(CACHE_SIZE);
        artistById = new LruCache<>(CACHE_SIZE);
        albumById = new LruCache<>(CACHE_SIZE);
        playlistById = new LruCache<>(CACHE_SIZE);
    }

    @Override
    public void init(Context context)
    {
        // Asks the device who it is; the source is available once it answered.
        cache.refresh();
    }

    /**
     * This source never allows recording.
     */
    @Override
    public boolean recordAllowed()
    {
        return false;
    }

    @Override
    public Availability getAvailability()
    {
        return cache;
    }

    /**
     * Returns at once with what is loaded; in state 1 it asks for the page starting at the loaded
     * count, and the callback later appends it and notifies onAlbumForArtistLoaded listeners.
     */
    @Override
    public MediaResults<Album> getAlbumForArtist(String url, int limit)
    {
        MediaResults<Album> collection = obtainCollection(albumsByArtist, url);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            try
            {
                // The key must parse as a long artist id; a key such as "abc" throws, no request
                // is made and the returned snapshot shows 42, which the next call resets to 1
                // before it tries again.
                long artistId = Long.parseLong(url);
                cache.getSession().getService()
                        .getAlbumsForArtist(
                                artistId,
                                offset,
                                null,
                                new AlbumsForArtistCallback(this, collection));
            }
            catch (NumberFormatException e)
            {
                collection.setTotalCount(42);
            }
        }
        else
        {
            // Reached only when prepareRequest left state 2, a complete collection, so nothing is
            // requested.
            collection.setTotalCount(2);
        }

        // The snapshot shows the state at return; the page requested above reaches callers only
        // through the listeners.
        return snapshot(collection, getId());
    }

    /**
     * Unlike the numeric lookups, the key goes to the service as a string, so any key leads to a
     * request.
     */
    @Override
    public MediaResults<Album> getAlbumForId(String url)
    {
        MediaResults<Album> collection = obtainCollection(albumById, url);
        collection.setPreviousPageUrl(url);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            cache.getSession().getService().getAlbums(url,
                    offset,
                    null,
                    new AlbumByIdCallback(this, collection));
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * Same flow as getAlbumForArtist, keyed by track id; a non-numeric key sets 42 without a
     * request.
     */
    @Override
    public MediaResults<Album> getAlbumsFromTrack(String url, int limit)
    {
        MediaResults<Album> collection = obtainCollection(albumsByTrack, url);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            try
            {
                long trackId = Long.parseLong(url);
                cache.getSession().getService()
                        .getAlbumsForTrack(
                                trackId,
                                offset,
                                null,
                                new AlbumsForTrackCallback(this, collection));
            }
            catch (NumberFormatException e)
            {
                collection.setTotalCount(42);
            }
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * Pages through the whole album library in one field-held collection; the callback receives
     * that same object, so its page lands in what later calls return.
     */
    @Override
    public MediaResults<Album> getAllAlbums(int limit)
    {
        albums = ensureCollection(albums);
        int offset = prepareRequest(albums);

        if (albums.getTotalCount() == 1)
        {
            cache.getSession().getService().getAlbums(
                    offset,
                    null,
                    new AllAlbumsCallback(this, albums));
        }
        else
        {
            albums.setTotalCount(2);
        }

        return snapshot(albums, getId());
    }

    /**
     * Same paging as getAllAlbums, for artists; pages reach onAllArtistsLoaded listeners.
     */
    @Override
    public MediaResults<Artist> getAllArtists(int limit)
    {
        artists = ensureCollection(artists);
        int offset = prepareRequest(artists);

        if (artists.getTotalCount() == 1)
        {
            cache.getSession().getService().getArtists(
                    offset,
                    null,
                    new AllArtistsCallback(this, artists));
        }
        else
        {
            artists.setTotalCount(2);
        }

        return snapshot(artists, getId());
    }

    /**
     * Same paging as getAllAlbums, for playlists; pages reach onAllPlaylistsLoaded listeners.
     */
    @Override
    public MediaResults<Playlist> getAllPlaylists(int limit)
    {
        playlists = ensureCollection(playlists);
        int offset = prepareRequest(playlists);

        if (playlists.getTotalCount() == 1)
        {
            cache.getSession().getService().getPlaylists(
                    offset,
                    null,
                    new AllPlaylistsCallback(this, playlists));
        }
        else
        {
            playlists.setTotalCount(2);
        }

        return snapshot(playlists, getId());
    }

    /**
     * The tracks collection filled here is also scanned by isTrackPresent.
     */
    @Override
    public MediaResults<Track> getAllTracks(int limit)
    {
        tracks = ensureCollection(tracks);
        int offset = prepareRequest(tracks);

        if (tracks.getTotalCount() == 1)
        {
            cache.getSession().getService().getTracks(
                    offset,
                    null,
                    new AllTracksCallback(this, tracks));
        }
        else
        {
            tracks.setTotalCount(2);
        }

        return snapshot(tracks, getId());
    }

    /**
     * The key goes to the service as a string; the result reaches onArtistForIdLoaded listeners.
     */
    @Override
    public MediaResults<Artist> getArtistForId(String url)
    {
        MediaResults<Artist> collection = obtainCollection(artistById, url);
        collection.setPreviousPageUrl(url);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            cache.getSession().getService().getArtists(url,
                    offset,
                    null,
                    new ArtistByIdCallback(this, collection));
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * The key goes to the service as a string; the result reaches onPlaylistForIdLoaded listeners.
     */
    @Override
    public MediaResults<Playlist> getPlaylistForId(String url)
    {
        MediaResults<Playlist> collection = obtainCollection(playlistById, url);
        collection.setPreviousPageUrl(url);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            cache.getSession().getService().getPlaylists(url,
                    offset,
                    null,
                    new PlaylistByIdCallback(this, collection));
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * Once this lookup has returned items, isTrackPresent finds the track through trackById under
     * the same key.
     */
    @Override
    public MediaResults<Track> getTrackForId(String url)
    {
        MediaResults<Track> collection = obtainCollection(trackById, url);
        collection.setPreviousPageUrl(url);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            cache.getSession().getService().getTracks(url,
                    offset,
                    null,
                    new TrackByIdCallback(this, collection));
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * The key must parse as a long album id; otherwise the state becomes 42 and nothing is
     * requested.
     */
    @Override
    public MediaResults<Track> getTracksForAlbum(String url, int limit)
    {
        MediaResults<Track> collection = obtainCollection(tracksByAlbum, url);
        collection.setPreviousPageUrl(url);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            try
            {
                long albumId = Long.parseLong(url);
                cache.getSession().getService()
                        .getTracksForAlbum(
                                albumId,
                                offset,
                                null,
                                new TracksForAlbumCallback(this, collection));
            }
            catch (NumberFormatException e)
            {
                collection.setTotalCount(42);
            }
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * Same flow as getTracksForAlbum, keyed by artist id; pages reach onTracksForArtistLoaded
     * listeners.
     */
    @Override
    public MediaResults<Track> getTracksForArtist(String url, int limit)
    {
        MediaResults<Track> collection = obtainCollection(tracksByArtist, url);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            try
            {
                long artistId = Long.parseLong(url);
                cache.getSession().getService()
                        .getTracksForArtist(
                                artistId,
                                offset,
                                null,
                                new TracksForArtistCallback(this, collection));
            }
            catch (NumberFormatException e)
            {
                collection.setTotalCount(42);
            }
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * The key must parse as a long and is sent as the playlist id; a non-numeric key sets 42
     * without a request.
     */
    @Override
    public MediaResults<Track> getTracksForPlaylist(String url, int limit)
    {
        MediaResults<Track> collection = obtainCollection(tracksByPlaylist, url);
        collection.setPreviousPageUrl(url);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            try
            {
                long artistId = Long.parseLong(url);
                cache.getSession().getService()
                        .getTracksForPlaylist(
                                artistId,
                                offset,
                                null,
                                new TracksForPlaylistCallback(this, collection));
            }
            catch (NumberFormatException e)
            {
                collection.setTotalCount(42);
            }
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * No top tracks here: the call throws UnsupportedOperationException, as do the getters and
     * searches whose names end in 2.
     */
    @Override
    public MediaResults<Track> getTopTracks(int limit)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * A track counts as stored when the download cache holds a file under its data id.
     */
    @Override
    public boolean isTrackOnStorage(Track track)
    {
        return downloads.get(track.getDataId()) != null;
    }

    @Override
    public boolean isTrackPresent(Track track)
    {
        // Present when downloaded, or loaded from the device: by its id, or among all its tracks. A
        // network track rebuilt from a playlist is null, as it keeps no JSON form.
        if (track == null)
        {
            return false;
        }
        // Looks up the per-id cache under the track's data id, so only a lookup made with that
        // same string key is found.
        MediaResults<Track> byId = trackById.get(track.getDataId());
        if (isTrackOnStorage(track) || (byId != null && !byId.getItems().isEmpty()))
        {
            return true;
        }
        // Linear scan of the whole-library tracks paged in so far, matched by data id; tracks on
        // pages not yet loaded are not found.
        if (tracks != null)
        {
            for (Track loaded : tracks.getItems())
            {
                if (loaded.getDataId().equals(track.getDataId()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the cached file, or null when none is cached yet; in that case a download by data id
     * is started, with the listener and the download cache given to TrackDownloadCallback.
     */
    @Override
    public File getTrackFile(Track track, DownloadListener downloadListener)
    {
        File file = downloads.get(track.getDataId());
        if (file == null)
        {
            cache.getSession().getService().downloadTrack(track.getDataId(),
                    new TrackDownloadCallback(track.getDataId(), downloadListener, downloads));
        }
        return file;
    }


    @Override
    public MediaResults<Album> getAlbums2(int limit)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Artist> getArtists2(int limit)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> getTracks2(int limit)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Playlist> getPlaylists2(int limit)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Results are cached per query string, so repeating a query returns the pages already loaded
     * and asks for more only while the collection is incomplete.
     */
    @Override
    public MediaResults<Album> searchAlbums(String query, int limit)
    {
        MediaResults<Album> collection = obtainCollection(albumsBySearch, query);

        collection.setPreviousPageUrl(query);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            cache.getSession().getService().getAlbumsForSearch(
                    query,
                    offset,
                    null,
                    new AlbumsForSearchCallback(this, collection));
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * Same flow as searchAlbums, for artists; pages reach onArtistsSearched listeners.
     */
    @Override
    public MediaResults<Artist> searchArtists(String query, int limit)
    {
        MediaResults<Artist> collection = obtainCollection(artistsBySearch, query);

        collection.setPreviousPageUrl(query);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            cache.getSession().getService().getArtistsForSearch(
                    query,
                    offset,
                    null,
                    new ArtistsForSearchCallback(this, collection));
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    /**
     * Same flow as searchAlbums, for playlists; pages reach onPlaylistsSearched listeners.
     */
    @Override
    public MediaResults<Playlist> searchPlaylists(String query, int limit)
    {
        MediaResults<Playlist> collection = obtainCollection(playlistsBySearch, query);

        collection.setPreviousPageUrl(query);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            cache.getSession().getService().getPlaylistsForSearch(
                    query,
                    offset,
                    null,
                    new PlaylistsForSearchCallback(this, collection));
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    @Override
    public MediaResults<Playlist> searchPlaylists2(String query, int limit)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Same flow as searchAlbums, for tracks; pages reach onTracksSearched listeners.
     */
    @Override
    public MediaResults<Track> searchTracks(String query, int limit)
    {
        MediaResults<Track> collection = obtainCollection(tracksBySearch, query);

        collection.setPreviousPageUrl(query);
        int offset = prepareRequest(collection);

        if (collection.getTotalCount() == 1)
        {
            cache.getSession().getService().getTracksForSearch(
                    query,
                    offset,
                    null,
                    new TracksForSearchCallback(this, collection));
        }
        else
        {
            collection.setTotalCount(2);
        }

        return snapshot(collection, getId());
    }

    @Override
    public MediaResults<Track> searchTracks2(String query, int limit)
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Empties the download cache key by key; the collections and their LRU caches are kept.
     */
    @Override
    public void release()
    {
        for (String k : downloads.snapshot().keySet())
        {
            downloads.remove(k);
        }
    }

    /**
     * Base of the collection callbacks; as an inner class it reaches the source's session holder
     * through cache, and each subclass only picks the listener method in notifyListeners.
     */
    abstract class CollectionCallback<T extends Data, U extends T> extends ErrorHandlingCallback<NetworkCollectionJson<U>>
    {

        /**
         * The same object the source keeps in its cache or field, so changes made here are seen by
         * later getter calls.
         */
        protected MediaResults<T> collection;

        public CollectionCallback(MediaResults<T> collection)
        {
            this.collection = collection;
        }

        /**
         * Maps the failure to a code stored as totalCount and then notifies, so the listeners'
         * snapshot carries the error; the next getter call resets it to 1 and requests again.
         */
        @Override
        public void handleError(HttpStatusException e)
        {
            // The first matching check decides the code, so the order of these branches matters
            // for related exception types.
            if (e instanceof NotFoundException)
            {
                collection.setTotalCount(404);
            }
            else if (e instanceof BadRequestException)
            {
                collection.setTotalCount(400);
            }
            else if (e instanceof ForbiddenException)
            {
                collection.setTotalCount(401);
            }
            else if (e instanceof CustomStatusException)
            {
                collection.setTotalCount(505);
                // A custom status also clears the session holder.
                cache.clear();
            }
            else
            {
                collection.setTotalCount(42);
            }
            notifyListeners();
        }

        /**
         * Each subclass sends a snapshot of collection to its own listener method.
         */
        public abstract void notifyListeners();

        @Override
        public void success(NetworkCollectionJson<U> result, Response response)
        {
            // The page is merged before notifying, so the snapshot sent to the listeners already
            // includes it.
            applyPage(collection, result);
            cache.refresh();
            notifyListeners();
        }
    }

}
