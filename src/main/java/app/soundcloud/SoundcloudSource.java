/*
 * Serves SoundCloud tracks, playlists and explore genres as one music source. Each query is
 * answered at once from an in-memory page, while the next page is fetched in the background.
 * Lookups, searches and user listings each key a PagedList in an LruCache, and prepareForLoad, a
 * SingleCallback or PagedCallback request, and updateResults or setSingleResult move that page
 * between the HAS_MORE, COMPLETE and FAILED states held in its total count. Query methods return a
 * copy stamped with this source's id, and each callback hands a fresh copy to the inherited
 * listeners once a reply or failure lands. init registers the account listener, refreshes the
 * session and reads the explore categories; release undoes this and empties the caches and
 * download folder. A track file is fetched in two steps: first the track's media info, then its
 * HTTP url.
 */
package app.soundcloud;

import android.content.Context;
import android.util.Log;

import androidx.collection.LruCache;

import app.mix.model.MediaSource.MediaResults;
import app.mix.model.MediaSourceListener;
import app.mix.model.impl.Availability;
import app.mix.model.impl.DownloadError;
import app.mix.model.impl.DownloadListener;
import app.mix.model.impl.MusicSource;
import app.mix.source.Preconditions;
import app.download.network.SoundcloudApi;
import app.download.crypt.ApiCache;
import app.download.callback.TrackDownloader;
import app.download.callback.TrackFileStore;
import app.download.storage.CredentialStore;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Genre;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.soundcloud.model.renvoza.RenvozaExplore;
import com.belberio.android.sdk.multisource.soundcloud.model.renvoza.SoundcloudExploreCategory;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudPlaylist;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrack;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.SoundcloudTrackMedia;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudCollection;
import com.belberio.android.sdk.multisource.soundcloud.model.soundcloud.collection.SoundcloudExploreCollection;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The listeners notified throughout this class are inherited from MusicSource, since they are not
 * declared here.
 */
public class SoundcloudSource extends MusicSource {

    private static final String LOG_TAG = "SoundcloudSource";

    // more results can be loaded
    private static final int HAS_MORE = 1;
    // all results are loaded
    private static final int COMPLETE = 2;
    /**
     * All three constants are written into a page's total count, so that field holds a load state
     * rather than a count; prepareForLoad turns FAILED back into HAS_MORE, so the next call for
     * the same key retries.
     */
    private static final int FAILED = 42;

    private SoundcloudApi mApiClient;
    private SoundcloudConnection mSession;
    private RestAdapter.LogLevel mLogLevel;
    /**
     * Folder under the app cache that TrackDownloader writes into and that clearCaches deletes on
     * a background thread.
     */
    private File mCacheDir;

    /**
     * Handed unchanged to every TrackDownloader started by downloadFromUrl.
     */
    private ApiCache mApiCache;

    /**
     * Each cache maps its key (search text, track or playlist id, or user urn) to the page built
     * so far; LruCache counts every entry as one by default, so with CACHE_SIZE 20 the least
     * recently used key is dropped once a 21st arrives.
     */
    private LruCache<String, PagedList<Track>> mSearchTracksCache;
    private LruCache<String, PagedList<Playlist>> mSearchPlaylistsCache;
    private LruCache<String, PagedList<Track>> mTrackByIdCache;
    private LruCache<String, PagedList<Playlist>> mPlaylistByIdCache;
    private LruCache<String, PagedList<Track>> mPlaylistTracksCache;
    private LruCache<String, PagedList<Track>> mUserTracksCache;
    private LruCache<String, PagedList<Track>> mUploadTracksCache;
    private LruCache<String, PagedList<Playlist>> mUserPlaylistsCache;
    private LruCache<String, PagedList<Track>> mFavoriteTracksCache;

    /**
     * Media info from the last lookup of each track, stored by track id in getTrackFile and
     * emptied by clearCaches.
     */
    private LruCache<String, SoundcloudTrackMedia> mTrackMediaCache;
    /**
     * Passed to clearCache, which takes an LruCache keyed by String, so it is one; downloadFromUrl
     * checks it by track id before any download.
     */
    private TrackFileStore mTrackFileStore;

    /**
     * Makes init and release run their work once per pairing, so repeated calls neither add the
     * account listener twice nor clear twice.
     */
    private boolean mInitialized;
    private SoundcloudConnection.AccountListener mSessionListener;

    /**
     * The explore categories (the genres of the explore pages) and the tracks read per genre name.
     */
    private final PagedList<Genre> mExploreCategories = new PagedList<>();
    /**
     * Genre pages are keyed by genre name; this cache is built at declaration with its own size of
     * 20 rather than in the constructor.
     */
    private final LruCache<String, PagedList<Track>> mGenreTracksCache = new LruCache<>(20);

    /**
     * System properties holding the SoundCloud application credentials.
     */
    public static final String PROPERTY_CLIENT_ID = "renvoza.soundcloud.client.id";
    public static final String PROPERTY_CLIENT_SECRET = "renvoza.soundcloud.client.secret";

    /**
     * Entry limit for every query cache made in the constructor.
     */
    private static final int CACHE_SIZE = 20;

    /**
     * @param id       source id (3)
     * @param context  context whose cache folder holds the downloaded tracks
     * @param logLevel Retrofit log level
     */
    public SoundcloudSource(int id, Context context, RestAdapter.LogLevel logLevel) {
        super(id);
        mLogLevel = logLevel;
        // The api client and the session share one CredentialStore, so credentials saved through
        // one are read by the other.
        mApiClient = new SoundcloudApi(logLevel);
        CredentialStore credentialStore = new CredentialStore(context);
        mApiClient.setCredentialStore(credentialStore);
        // System.getProperty yields null for a property that is not set, so the session can be
        // created without client credentials.
        mSession = new SoundcloudConnection(context, credentialStore, mApiClient,
                System.getProperty(PROPERTY_CLIENT_ID), System.getProperty(PROPERTY_CLIENT_SECRET));
        mCacheDir = new File(context.getCacheDir(), "soundcloud");
        mApiCache = new ApiCache(context);
        mSearchTracksCache = new LruCache<>(CACHE_SIZE);
        mSearchPlaylistsCache = new LruCache<>(CACHE_SIZE);
        mTrackByIdCache = new LruCache<>(CACHE_SIZE);
        mPlaylistByIdCache = new LruCache<>(CACHE_SIZE);
        mPlaylistTracksCache = new LruCache<>(CACHE_SIZE);
        mUserTracksCache = new LruCache<>(CACHE_SIZE);
        mUploadTracksCache = new LruCache<>(CACHE_SIZE);
        mUserPlaylistsCache = new LruCache<>(CACHE_SIZE);
        mFavoriteTracksCache = new LruCache<>(CACHE_SIZE);
        mTrackMediaCache = new LruCache<>(CACHE_SIZE);
        mTrackFileStore = new TrackFileStore();
        // Categories start in the loading state, so getGenres called before the configuration
        // reply reports HAS_MORE and does not start a second read.
        mExploreCategories.setTotalCount(HAS_MORE);
        // Account changes drop only the per-user caches; searches, track and playlist lookups and
        // downloaded files stay.
        mSessionListener = new SoundcloudConnection.AccountListener() {
            @Override
            public void onNonGoUser() {
                // Without SoundCloud Go the source is unavailable: the account's data is dropped.
                clearUserCaches();
            }

            @Override
            public void onDisconnected() {
                // A disconnect drops the same per-user data as losing SoundCloud Go.
                clearUserCaches();
            }

            @Override
            public void onGoUser() {
                Log.d(LOG_TAG, "SoundCloud Go account connected");
            }
        };
    }

    /**
     * Empties the caches holding the connected account's favorites, uploads and playlists.
     */
    private void clearUserCaches() {
        clearCache(mUserTracksCache);
        clearCache(mUploadTracksCache);
        clearCache(mUserPlaylistsCache);
        clearCache(mFavoriteTracksCache);
    }

    @Override
    public void init(Context context) {
        // A second init without a release in between does nothing.
        if (mInitialized) {
            return;
        }

        // The listener is added before the refresh, so any account event the refresh raises
        // reaches clearUserCaches.
        mSession.addListener(mSessionListener);
        mSession.refreshSession();

        // Starts the asynchronous read of the explore configuration; genres reach listeners
        // through setExploreCategories.
        loadExploreCategories();
        mInitialized = true;
    }

    @Override
    public void release() {
        if (!mInitialized) {
            return;
        }
        mSession.removeListener(mSessionListener);

        // Empties every cache and schedules deletion of the download folder; a later init starts
        // fresh and reads the categories again.
        clearCaches();
        mInitialized = false;
    }

    @Override
    public Availability getAvailability() {
        // The session itself serves as the availability, so it must implement Availability.
        return mSession;
    }

    /**
     * Album and artist queries, and the full track and playlist lists, are not offered by this
     * source and throw instead of returning a page.
     */
    @Override
    public MediaResults<Album> getAllAlbums(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Album> getAlbumForId(String albumId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Album> getAlbums2(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Artist> getAllArtists(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Artist> getArtists2(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> getAllTracks(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> getTracks2(int offset) {
        // The signed-in user's favourites; with no user urn an empty complete page is returned and
        // nothing is requested.
        String meUrn = mSession.getMeUrn();
        if (meUrn == null) {
            return emptyCompletePage();
        }
        return getFavoriteTracksForUser(meUrn, offset);
    }

    @Override
    public MediaResults<Album> getAlbumForArtist(String artistId, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Album> getAlbumsFromTrack(String trackId, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Artist> getArtistForId(String artistId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Playlist> getAllPlaylists(int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Playlist> getPlaylists2(int offset) {
        // The signed-in user's own playlists, read through the per-user playlist listing keyed by
        // the user's urn.
        String meUrn = mSession.getMeUrn();
        if (meUrn == null) {
            return emptyCompletePage();
        }
        return searchPlaylists2(meUrn, offset);
    }

    @Override
    public MediaResults<Playlist> getPlaylistForId(String playlistId) {
        PagedList<Playlist> cache = getOrCreateEntry(mPlaylistByIdCache, playlistId);
        prepareForLoad(cache);
        // After prepareForLoad a total count of 1 (HAS_MORE) means the playlist has not been read
        // yet or its last read failed, so a request is sent.
        if (cache.getTotalCount() == 1) {
            // load from network
            mApiClient.getMwmWrapperSoundcloudService().getPlaylistForId(playlistId, new SingleCallback<Playlist, SoundcloudPlaylist>(cache) {
                @Override
                public void onResultLoaded() {
                    PagedList<Playlist> result = copyWithSourceId(cache, getId());
                    for (MediaSourceListener listener : listeners) {
                        listener.onPlaylistForIdLoaded(result);
                    }
                }
            });
        } else {
            // Only a COMPLETE entry gets here, so the cached playlist is returned without a
            // request.
            cache.setTotalCount(COMPLETE);
        }

        // The caller gets the current state at once; while loading this is an empty HAS_MORE page,
        // and the callback later sends listeners the filled copy.
        return copyWithSourceId(cache, getId());
    }

    @Override
    public MediaResults<Track> getTrackForId(final String trackId) {
        PagedList<Track> cache = getOrCreateEntry(mTrackByIdCache, trackId);
        prepareForLoad(cache);
        if (cache.getTotalCount() == 1) {
            // get song from network
            mApiClient.getMwmWrapperSoundcloudService().getTrackForId(trackId, mSession.getClientId(), new SingleCallback<Track, SoundcloudTrack>(cache) {
                @Override
                public void onResultLoaded() {
                    PagedList<Track> result = copyWithSourceId(cache, getId());
                    for (MediaSourceListener listener : listeners) {
                        listener.onTrackRetrieved(result);
                    }
                }
            });
        } else {
            cache.setTotalCount(COMPLETE);
        }
        return copyWithSourceId(cache, getId());
    }

    @Override
    public MediaResults<Track> getTracksForAlbum(String albumId, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> getTracksForArtist(String artistId, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> getTracksForPlaylist(final String playlistId, int offset) {
        PagedList<Track> cache = getOrCreateEntry(mPlaylistTracksCache, playlistId);
        prepareForLoad(cache);
        if (cache.getTotalCount() == 1) {
            // The request offset follows from the last page read: for example, after a page at
            // offset 20 with limit 20, nextOffset is 40. Each request asks for 20 items.
            int nextOffset = cache.getOffset2() + cache.getLimit();
            mApiClient.getMwmWrapperSoundcloudService().getTracksForPlaylist(playlistId, mSession.getClientId(), nextOffset, 20, new PagedCallback<Track, SoundcloudTrack, List<SoundcloudTrack>>(cache, nextOffset, 20) {
                @Override
                protected boolean isEmptyResponse() {
                    // This endpoint replies with a bare list, so emptiness is checked on the list
                    // itself.
                    return response.isEmpty();
                }

                @Override
                public void notifyListeners() {
                    PagedList<Track> result = copyWithSourceId(cache, getId());
                    for (MediaSourceListener listener : listeners) {
                        listener.onTrackLoaded(result);
                    }
                }

                @Override
                public List<SoundcloudTrack> extractItems(List<SoundcloudTrack> response) {
                    // The reply is already a list of tracks and is passed through unchanged.
                    return asTracks(response);
                }

                public List<SoundcloudTrack> asTracks(List<SoundcloudTrack> items) {
                    return items;
                }
            });

        } else {
            cache.setTotalCount(COMPLETE);
        }

        return copyWithSourceId(cache, getId());
    }

    @Override
    public MediaResults<Track> getTopTracks(int offset) {
        // The signed-in user's uploads are used as top tracks, read through searchTracks2 with the
        // user's urn.
        String meUrn = mSession.getMeUrn();
        if (meUrn == null) {
            return emptyCompletePage();
        }
        return searchTracks2(meUrn, offset);
    }

    /**
     * An empty, complete page, returned when no user is signed in.
     */
    private static <T extends Data> PagedList<T> emptyCompletePage() {
        // The page is COMPLETE and empty, so callers do not wait for more.
        PagedList<T> page = new PagedList<>();
        page.setTotalCount(COMPLETE);
        return page;
    }

    public MediaResults<Track> getFavoriteTracksForUser(final String userId, int offset) {
        final PagedList<Track> cache = getOrCreateEntry(mFavoriteTracksCache, userId);
        prepareForLoad(cache);
        // Favourites of any user are paged 20 at a time and cached by user id.
        if (cache.getTotalCount() == 1) {
            int nextOffset = cache.getOffset2() + cache.getLimit();
            mApiClient.getMwmWrapperSoundcloudService().getFavoritedTracksForUser(userId, mSession.getClientId(), nextOffset, 20, new PagedCallback<Track, SoundcloudTrack, SoundcloudCollection<SoundcloudTrack>>(cache, nextOffset, 20) {

                @Override
                protected boolean isEmptyResponse() {
                    return response.getList().isEmpty();
                }

                @Override
                public void notifyListeners() {
                    PagedList<Track> result = copyWithSourceId(cache, getId());
                    // The same listing goes to different callbacks depending on whether the user
                    // id is the session's urn: onTracksForAlbumLoaded for the signed-in user and
                    // onTracksForArtistLoaded for others.
                    if (userId.equals(mSession.getMeUrn())) {
                        for (MediaSourceListener listener : listeners) {
                            listener.onTracksForAlbumLoaded(result);
                        }
                    } else {
                        for (MediaSourceListener listener : listeners) {
                            listener.onTracksForArtistLoaded(result);
                        }
                    }
                }

                @Override
                public List<SoundcloudTrack> extractItems(SoundcloudCollection<SoundcloudTrack> response) {
                    return response.getList();
                }
            });

        } else {
            cache.setTotalCount(COMPLETE);
        }
        return copyWithSourceId(cache, getId());
    }

    @Override
    public MediaResults<Track> searchTracks(String request, int offset) {
        PagedList<Track> cache = getOrCreateEntry(mSearchTracksCache, request);
        prepareForLoad(cache);
        // Each search text is its own cache key, so repeating a finished search returns the cached
        // results without a request.
        if (cache.getTotalCount() == 1) {
            // search songs from network
            int nextOffset = cache.getOffset2() + cache.getLimit();
            mApiClient.getMwmWrapperSoundcloudService().getTracksForSearch(mSession.getClientId(), request, nextOffset, 20, new PagedCallback<Track, SoundcloudTrack, SoundcloudCollection<SoundcloudTrack>>(cache, nextOffset, 20) {
                @Override
                protected boolean isEmptyResponse() {
                    return response.getList().isEmpty();
                }

                @Override
                public void notifyListeners() {
                    PagedList<Track> result = copyWithSourceId(cache, getId());
                    for (MediaSourceListener listener : listeners) {
                        listener.onTracksSearched(result);
                    }
                }

                @Override
                public List<SoundcloudTrack> extractItems(SoundcloudCollection<SoundcloudTrack> response) {
                    return response.getList();
                }
            });

        } else {
            cache.setTotalCount(COMPLETE);
        }

        return copyWithSourceId(cache, getId());
    }

    @Override
    public MediaResults<Track> searchTracks2(String userId, int offset) {
        // Despite its name, this lists the uploaded tracks of the given user, cached by user id.
        PagedList<Track> cache = getOrCreateEntry(mUploadTracksCache, userId);
        prepareForLoad(cache);
        if (cache.getTotalCount() == 1) {
            int nextOffset = cache.getOffset2() + cache.getLimit();
            mApiClient.getMwmWrapperSoundcloudService().getUploadedTracksForUser(userId, mSession.getClientId(), nextOffset, 20, new PagedCallback<Track, SoundcloudTrack, SoundcloudCollection<SoundcloudTrack>>(cache, nextOffset, 20) {

                @Override
                protected boolean isEmptyResponse() {
                    return response.getList().isEmpty();
                }

                @Override
                public void notifyListeners() {
                    PagedList<Track> result = copyWithSourceId(cache, getId());
                    // onTracksLoadedFromPlaylist is used for the session user's uploads and
                    // onTrackSearched for other users.
                    if (userId.equals(mSession.getMeUrn())) {
                        for (MediaSourceListener listener : listeners) {
                            listener.onTracksLoadedFromPlaylist(result);
                        }
                    } else {
                        for (MediaSourceListener listener : listeners) {
                            listener.onTrackSearched(result);
                        }
                    }
                }

                @Override
                public List<SoundcloudTrack> extractItems(SoundcloudCollection<SoundcloudTrack> response) {
                    return response.getList();
                }
            });

        } else {
            cache.setTotalCount(COMPLETE);
        }
        return copyWithSourceId(cache, getId());
    }


    @Override
    public MediaResults<Album> searchAlbums(String request, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Artist> searchArtists(String request, int offset) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Playlist> searchPlaylists(String request, int offset) {
        PagedList<Playlist> cache = getOrCreateEntry(mSearchPlaylistsCache, request);
        prepareForLoad(cache);
        if (cache.getTotalCount() == 1) {
            int nextOffset = cache.getOffset2() + cache.getLimit();
            // Playlist search replies with a bare list, unlike track search, which replies with a
            // collection.
            mApiClient.getMwmWrapperSoundcloudService().getPlaylistsForSearch(mSession.getClientId(), request, nextOffset, 20, new PagedCallback<Playlist, SoundcloudPlaylist, List<SoundcloudPlaylist>>(cache, nextOffset, 20) {
                @Override
                protected boolean isEmptyResponse() {
                    return response.isEmpty();
                }

                @Override
                public void notifyListeners() {
                    PagedList<Playlist> result = copyWithSourceId(cache, getId());
                    for (MediaSourceListener listener : listeners) {
                        listener.onPlaylistsRetrieved(result);
                    }
                }

                @Override
                public List<SoundcloudPlaylist> extractItems(List<SoundcloudPlaylist> response) {
                    return asPlaylists(response);
                }

                public List<SoundcloudPlaylist> asPlaylists(List<SoundcloudPlaylist> items) {
                    return items;
                }
            });
        } else {
            cache.setTotalCount(COMPLETE);
        }

        return copyWithSourceId(cache, getId());
    }

    @Override
    public MediaResults<Playlist> searchPlaylists2(final String userId, int offset) {
        final PagedList<Playlist> cache = getOrCreateEntry(mUserPlaylistsCache, userId);
        prepareForLoad(cache);
        if (cache.getTotalCount() == 1) {
            int nextOffset = cache.getOffset2() + cache.getLimit();
            // Lists the playlists of the given user, cached by user id; getPlaylists2 calls it
            // with the session user's urn.
            mApiClient.getMwmWrapperSoundcloudService().getPlaylistsForUser(userId, mSession.getClientId(), nextOffset, 20, new PagedCallback<Playlist, SoundcloudPlaylist, SoundcloudCollection<SoundcloudPlaylist>>(cache, nextOffset, 20) {
                @Override
                protected boolean isEmptyResponse() {
                    return response.getList().isEmpty();
                }

                @Override
                public void notifyListeners() {
                    PagedList<Playlist> result = copyWithSourceId(cache, getId());
                    // onPlaylistsSearched is used for the session user's playlists and
                    // onPlaylistsLoaded for other users.
                    if (userId.equals(mSession.getMeUrn())) {
                        for (MediaSourceListener listener : listeners) {
                            listener.onPlaylistsSearched(result);
                        }
                    } else {
                        for (MediaSourceListener listener : listeners) {
                            listener.onPlaylistsLoaded(result);
                        }
                    }
                }

                @Override
                public List<SoundcloudPlaylist> extractItems(SoundcloudCollection<SoundcloudPlaylist> response) {
                    return response.getList();
                }
            });

        } else {
            cache.setTotalCount(COMPLETE);
        }
        return copyWithSourceId(cache, getId());
    }

    @Override
    public boolean isTrackOnStorage(Track track) {
        // Tracks are never reported as stored on the device; they are downloaded on demand.
        return false;
    }

    @Override
    public boolean isTrackPresent(Track track) {
        // Every track from this source is reported present.
        return true;
    }

    @Override
    public boolean recordAllowed() {
        // Recording is not allowed for this source.
        return false;
    }

    @Override
    public File getTrackFile(Track track, final DownloadListener listener) {

        // The track's data id is the SoundCloud id used both for the media request and for the
        // file store key.
        final String trackId = track.getDataId();

        // Each media request carries a freshly generated random UUID string. The call is
        // asynchronous, and its result reaches only the listener.
        mApiClient.getMwmWrapperSoundcloudService().getTrackMediaForId(trackId, mSession.getClientId(), UUID.randomUUID().toString(), new Callback<SoundcloudTrackMedia>() {
            @Override
            public void success(SoundcloudTrackMedia trackMedia, Response response) {
                // cache data
                mTrackMediaCache.put(trackId, trackMedia);

                // request url
                String urlRequest = getStreamUrl(trackMedia);
                // A media reply without an HTTP url cannot be downloaded, and the listener gets
                // onError with DownloadError.NO_DOWNLOAD_URL.
                if (urlRequest != null) {
                    downloadFromUrl(track, urlRequest, listener);
                } else {
                    if (listener != null) {
                        listener.onError(3, DownloadError.NO_DOWNLOAD_URL);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.e(LOG_TAG, "SoundcloudDownload Failed to request track media information! " + error.getLocalizedMessage());
                if (listener != null) {
                    // A failed media request is logged and reported as DownloadError.UNKNOWN; a
                    // null listener is tolerated on every path.
                    listener.onError(3, DownloadError.UNKNOWN);
                }
            }
        });

        // The file is never returned here: callers must wait for the listener's onComplete or
        // onError.
        return null;
    }

    private void downloadFromUrl(Track track, String urlRequest, DownloadListener listener) {
        // Both arguments are checked with Preconditions before any file lookup or request.
        Preconditions.checkNotNull(track);
        Preconditions.checkNotNull(urlRequest);

        // A file already in the store for this track completes the listener at once without
        // touching the network.
        File temp = mTrackFileStore.get(track.getDataId());
        if (temp != null) {
            if (listener != null) {
                listener.onComplete(temp);
            }
            return;
        }

        // Build Request
        Request trackRequest = new Request.Builder()
                .url(urlRequest)
                .build();

        // The download runs on the api client's OkHttp client; TrackDownloader receives the cache
        // folder, the listener, the file store and the api cache to finish the work.
        mApiClient.getOkHttpClient().newCall(trackRequest)
                .enqueue(new TrackDownloader(track.getDataId(), mCacheDir, listener, mTrackFileStore, mApiCache));
    }

    /* ------------ */
    /* - internal - */
    /* ------------ */

    private abstract class SingleCallback<T extends Data, U extends T> implements Callback<U> {

        /**
         * Fills a one-item page for id lookups: a reply replaces the items and marks the page
         * COMPLETE, while a failure marks it FAILED, and either way onResultLoaded tells the
         * listeners.
         */
        private final PagedList<T> cache;

        private SingleCallback(PagedList<T> cache) {
            Preconditions.checkNotNull(cache);
            this.cache = cache;
        }

        @Override
        public void success(U item, Response response) {
            setSingleResult(cache, item);
            onResultLoaded();
        }

        @Override
        public void failure(RetrofitError error) {
            // Items already held are kept on failure; only the state changes, so the next lookup
            // retries.
            cache.setTotalCount(FAILED);
            onResultLoaded();
        }

        public abstract void onResultLoaded();
    }

    /**
     * Handles one page request: T is the item type held in the page, U the SoundCloud model
     * returned, and V the raw reply, which may be a bare list or a collection wrapper.
     */
    private abstract class PagedCallback<T extends Data, U extends T, V> implements Callback<V> {

        /**
         * Holds the raw reply so that isEmptyResponse can inspect it; it is set only in success.
         */
        V response;

        private final PagedList<T> cache;
        private final int offset;
        private final int pageSize;

        private PagedCallback(PagedList<T> cache, int offset, int pageSize) {
            Preconditions.checkNotNull(cache);
            this.cache = cache;
            this.offset = offset;
            this.pageSize = pageSize;
        }

        @Override
        public void success(V items, Response response) {
            // The reply must be stored before isEmptyResponse runs, since subclasses read it
            // through this field.
            this.response = items;
            List<U> typedItems = extractItems(items);
            // updateResults always sets the state back to HAS_MORE, so the empty check that marks
            // the end must come after it; reversed, a finished listing would never become
            // COMPLETE.
            updateResults(offset, pageSize, cache, typedItems);

            // Only an empty page marks the end, so a full final page leads to one more request
            // that returns nothing. For example, 40 favourites take three requests: 20, 20, then
            // 0.
            if (isEmptyResponse()) {
                cache.setTotalCount(COMPLETE);
            }

            notifyListeners();
        }

        protected abstract boolean isEmptyResponse();

        @Override
        public void failure(RetrofitError error) {
            // A failure keeps the items read so far; only the state becomes FAILED, and the next
            // call asks for the same offset again.
            cache.setTotalCount(FAILED);
            notifyListeners();
        }

        public abstract void notifyListeners();

        public abstract List<U> extractItems(V response);
    }

    /**
     * Builds the copy handed to callers and listeners. The list is new and unmodifiable, but it
     * holds the same item objects, so setSourceId also marks the cached items.
     */
    private static <T extends Data> PagedList<T> copyWithSourceId(final PagedList<T> cache, final int id) {
        PagedList<T> copy = new PagedList<>();
        // The page is read under its own monitor, the same one updateResults and setSingleResult
        // hold, so a copy never mixes two updates.
        synchronized (cache) {
            copy.setNextPageUrl(cache.getNextPageUrl());
            List<T> items = new ArrayList<>();
            items.addAll(cache.getItems());
            for (T d : items) {
                if (d != null) {
                    d.setSourceId(id);
                }
            }
            copy.setItems(Collections.unmodifiableList(items));
            copy.setOffset(cache.getOffset());
            copy.setTotalCount(cache.getTotalCount());
            // getOrCreateEntry sets both urls to the cache key, so the copy's previous page url
            // carries the same key.
            copy.setPreviousPageUrl(cache.getNextPageUrl());
            copy.setOffset2(cache.getOffset2());
            copy.setLimit(cache.getLimit());
        }
        return copy;
    }

    /**
     * New entries start in HAS_MORE, so the first call for a key always sends a request.
     */
    private static <T extends Data> PagedList<T> getOrCreateEntry(LruCache<String, PagedList<T>> cache, String key) {
        PagedList<T> entry = cache.get(key);
        if (entry == null) {
            entry = new PagedList<>();
            entry.setTotalCount(HAS_MORE);
            // The query key (search text, id, user urn or genre name) is kept in both page urls,
            // so copies show which query they answer.
            entry.setNextPageUrl(key);
            entry.setPreviousPageUrl(key);
            cache.put(key, entry);
        }
        return entry;
    }

    private static <U> void clearCache(LruCache<String, U> cache) {
        // Removal goes through a snapshot of the keys, so removing entries does not alter the map
        // being iterated.
        Map<String, U> map = cache.snapshot();
        for (String key : map.keySet()) {
            cache.remove(key);
        }
    }

    private void clearCaches() {
        clearCache(mSearchTracksCache);
        clearCache(mSearchPlaylistsCache);
        clearCache(mTrackByIdCache);
        // The per-playlist track pages are emptied here, along with the search and per-user
        // caches.
        clearCache(mPlaylistTracksCache);
        clearCache(mUserTracksCache);
        clearCache(mUploadTracksCache);
        clearCache(mUserPlaylistsCache);
        clearCache(mFavoriteTracksCache);

        clearCache(mTrackMediaCache);
        // Downloaded files are forgotten here; the files themselves are removed by the cleaner
        // thread below.
        clearCache(mTrackFileStore);

        // Deletion runs on a new thread so that release does not wait on disk work.
        if (mCacheDir.exists()) {
            Thread deleteCacheDir = new Thread(createCacheCleaner());
            deleteCacheDir.start();
        }
    }

    private Runnable createCacheCleaner() {
        return new Runnable() {
            @Override
            public void run() {
                // File.delete removes a folder only when it is empty, so the files are deleted
                // first and the folder last.
                final File[] files = mCacheDir.listFiles();
                for (final File file : files) {
                    file.delete();
                }

                mCacheDir.delete();
            }
        };
    }

    /**
     * Merges one page into the cached list. offset becomes the merged count, offset2 the offset
     * requested and limit the page size, so the next request starts at offset2 plus limit. For
     * example, a page at offset 20 with 20 items, 5 of them already held, gives 35 items, offset
     * 35, offset2 20 and a next request at 40.
     */
    private static <T extends Data> void updateResults(final int offset, final int pageSize, final PagedList<T> cache, final List<? extends T> results) {
        synchronized (cache) {
            List<T> entries = mergeUnique(cache.getItems(), results);
            cache.setItems(entries);
            cache.setOffset(entries.size());
            cache.setTotalCount(HAS_MORE);
            cache.setOffset2(offset);
            cache.setLimit(pageSize);
        }
    }

    private static <T> void prepareForLoad(PagedList<T> cache) {
        synchronized (cache) {
            // COMPLETE is final for a page, while FAILED and HAS_MORE both become HAS_MORE, which
            // is what the callers test before sending a request.
            if (cache.getTotalCount() != COMPLETE) {
                cache.setTotalCount(HAS_MORE);
            }
        }
    }

    /**
     * An id lookup always holds exactly one item, so a reply replaces the list instead of merging
     * into it.
     */
    private static <T extends Data, U extends T> void setSingleResult(PagedList<T> cache, U item) {
        synchronized (cache) {
            List<T> items = new ArrayList<>();
            items.add(item);
            cache.setItems(items);
            cache.setOffset(1);
            cache.setTotalCount(COMPLETE);
        }
    }

    /**
     * Keeps the held items in order and appends only new ones, using Data.Utils.equals; new items
     * are compared only with the held list, not with each other. For example, held [a, b] merged
     * with [b, c] gives [a, b, c].
     */
    private static <T extends Data> List<T> mergeUnique(final List<T> items, final List<? extends T> toAdd) {
        List<T> result = new ArrayList<>(items);
        for (T entry2 : toAdd) {
            // found stays true while no held item equals the new one, and only then is the new
            // item appended.
            boolean found = true;
            for (T entry1 : items) {
                if (Data.Utils.equals(entry1, entry2)) {
                    found = false;
                    break;
                }
            }
            if (found) {
                result.add(entry2);
            }
        }
        return result;
    }

    private void loadExploreCategories() {
        mApiClient.getRenvozaService().getCategoriesForSoundcloudExplore(new Callback<RenvozaExplore>() {
            @Override
            public void success(RenvozaExplore renvozaExplore, Response response) {
                // The configuration's base url is passed to the api client before the categories
                // are stored and listeners told, so that any genre request made on hearing of them
                // follows the update.
                mApiClient.updateBaseUrl(renvozaExplore.getBaseUrl(), mLogLevel);
                setExploreCategories(renvozaExplore.getCategories(), COMPLETE);
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure no categories are passed; setExploreCategories keeps any it already
                // has and sets FAILED.
                setExploreCategories(null, FAILED);
            }
        });
    }

    /**
     * Returns the media's HTTP url or null; a null makes getTrackFile report NO_DOWNLOAD_URL.
     */
    private String getStreamUrl(SoundcloudTrackMedia trackMedia) {
        String urlReq;

        Preconditions.checkNotNull(trackMedia);

        // use the HTTP url
        urlReq = trackMedia.getMedia().getHttpUrl();
        if(urlReq != null) {
            return urlReq;
        }

        return null;
    }

    /* ---------------------------------------- */
    /* - the signed-in user's favourite tracks - */
    /* ---------------------------------------- */

    /**
     * The favourites of the signed-in user, delivered like any user's favourites read for the session
     * user (onTracksForAlbumLoaded). Signed out, there is no user: the page is empty and complete.
     */
    @Override
    public MediaResults<Track> getFavoritedTracksForMe(int offset) {
        // Signed out, the inherited implementation answers; signed in, the favourites are the same
        // page and listeners as getFavoriteTracksForUser with the session urn.
        String meUrn = mSession.getMeUrn();
        if (meUrn == null) {
            return super.getFavoritedTracksForMe(offset);
        }
        return getFavoriteTracksForUser(meUrn, offset);
    }

    /* ------------------ */
    /* - explore genres - */
    /* ------------------ */

    /**
     * The explore categories, in the order the explore configuration lists them. The page is
     * loading (HAS_MORE) until the configuration has been read and FAILED when it could not be; a
     * failed read is asked again here. Listeners get onGenresLoaded and onTrendingGenresLoaded.
     */
    public MediaResults<Genre> getGenres() {
        boolean reload;
        // The FAILED check and the switch to HAS_MORE happen under one lock, so two callers cannot
        // both start a reload; the request itself is sent outside the lock.
        synchronized (mExploreCategories) {
            reload = mExploreCategories.getTotalCount() == FAILED;
            if (reload) {
                mExploreCategories.setTotalCount(HAS_MORE);
            }
        }
        if (reload) {
            loadExploreCategories();
        }
        return copyWithSourceId(mExploreCategories, getId());
    }

    /**
     * The trending genres are the explore categories, ranked as the explore configuration lists them.
     */
    public MediaResults<Genre> getTrendingGenres() {
        return getGenres();
    }

    /**
     * Tracks of the explore category named genreName, read 20 at a time from the explore service
     * and delivered through onTracksLoaded. The page's key (its previous page url) is the genre
     * name. A name that is not among the explore categories fails (FAILED).
     */
    public MediaResults<Track> getGenreTracks(final String genreName, int offset) {
        // Genre pages follow the same paging as the other listings, but the category id must be
        // found among the loaded categories first.
        final PagedList<Track> cache = getOrCreateEntry(mGenreTracksCache, genreName);
        prepareForLoad(cache);
        // Before the categories arrive, no name is found and the page is FAILED; prepareForLoad
        // turns that back into HAS_MORE on the next call, so the same name is looked up again once
        // categories exist.
        String categoryId = findExploreCategoryId(genreName);
        if (categoryId == null) {
            cache.setTotalCount(FAILED);
        } else if (cache.getTotalCount() == HAS_MORE) {
            int nextOffset = cache.getOffset2() + cache.getLimit();
            // Genre tracks come from the explore service, not the SoundCloud wrapper service, and
            // need no client id.
            mApiClient.getSoundcloudExploreService().getTracksForCategorie(categoryId, nextOffset, 20, new PagedCallback<Track, SoundcloudTrack, SoundcloudExploreCollection<SoundcloudTrack>>(cache, nextOffset, 20) {

                @Override
                protected boolean isEmptyResponse() {
                    return response.getList().isEmpty();
                }

                @Override
                public void notifyListeners() {
                    PagedList<Track> result = copyWithSourceId(cache, getId());
                    for (MediaSourceListener listener : listeners) {
                        listener.onTracksLoaded(result);
                    }
                }

                @Override
                public List<SoundcloudTrack> extractItems(SoundcloudExploreCollection<SoundcloudTrack> response) {
                    return response.getList();
                }
            });
        }
        return copyWithSourceId(cache, getId());
    }

    /**
     * Returns the data id of the first category whose genre name equals the given name, or null
     * when the categories are not loaded or none matches.
     */
    private String findExploreCategoryId(String genreName) {
        synchronized (mExploreCategories) {
            for (Genre genre : mExploreCategories.getItems()) {
                if (genre.getGenreName() != null && genre.getGenreName().equals(genreName)) {
                    return genre.getDataId();
                }
            }
        }
        return null;
    }

    /**
     * Keeps the categories read from the explore configuration (none on a failure) with their load
     * state, and tells the listeners.
     */
    private void setExploreCategories(List<SoundcloudExploreCategory> categories, int state) {
        synchronized (mExploreCategories) {
            List<Genre> items = new ArrayList<>();
            if (categories != null) {
                items.addAll(categories);
            }
            // A successful read always replaces the list, while a failure only sets the empty list
            // when nothing was held. For example, 12 categories from an earlier read survive a
            // later failed read, with the state set to FAILED.
            if (state == COMPLETE || mExploreCategories.getItems().isEmpty()) {
                mExploreCategories.setItems(items);
                mExploreCategories.setOffset(items.size());
            }
            mExploreCategories.setTotalCount(state);
        }
        PagedList<Genre> result = copyWithSourceId(mExploreCategories, getId());
        // Both genre callbacks receive the same copy, because trending genres are the explore
        // categories.
        for (MediaSourceListener listener : listeners) {
            listener.onGenresLoaded(result);
            listener.onTrendingGenresLoaded(result);
        }
    }
}
