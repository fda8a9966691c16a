/*
 * Serves the device's local audio library from MediaStore as a media source. A background
 * LoadThread fills in-memory caches of tracks, genres, artists, albums and playlists, and the
 * getters, finders and result builders answer from those caches. While loading, it holds a shared
 * lock and moves state from -1 (never loaded) through 0 (loading) to 1 (loaded). It posts a load
 * event for each category, and the optional completion callback, to the main thread. Searches and
 * per-item lookups ask MediaStore for matching ids and map them onto cached entities. Playlist
 * edits write through the content resolver, and some also update the playlist cache; init must run
 * first because it supplies the context every query uses.
 */
package app.library.cache;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.local.model.LocalAlbum;
import app.local.model.LocalArtist;
import app.local.model.LocalGenre;
import app.local.model.LocalPlaylist;
import app.local.model.LocalTrack;
import app.mix.model.MediaSource;
import app.mix.model.MediaSourceListener;
import app.music.playlist.PlaylistApi;
import app.mix.source.MediaStoreQuery;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Data;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class LocalMediaSource extends MediaSource implements PlaylistApi {

    /**
     * Projection for queries that only need row ids, which are then resolved against a cache.
     */
    private static final String[] ID_COLUMNS = new String[]{
            MediaStore.MediaColumns._ID
    };

    /**
     * Full track projection handed to the track cache on every reload; TITLE_KEY is the sort key
     * used by the load query.
     */
    private static final String[] TRACK_COLUMNS = new String[]{
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ARTIST_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.TITLE_KEY};
    private static final String[] ARTIST_ID_COLUMNS = new String[]{
            MediaStore.Audio.Media.ARTIST_ID
    };

    /**
     * Artist projection read from the audio media table during loadArtists, so one row comes back
     * per track rather than per artist.
     */
    private static final String ARTIST_COLUMNS[] = new String[]{
            MediaStore.Audio.Artists.Albums.ARTIST_ID,
            MediaStore.Audio.Artists.Albums.ARTIST,
            MediaStore.Audio.Artists.Albums.ARTIST_KEY,
    };
    private static final String[] ALBUM_ID_COLUMNS = new String[]{
            MediaStore.Audio.Media.ALBUM_ID
    };
    /**
     * Album projection, also read from the audio media table, so the same album can appear once
     * per track; getAllAlbumsList removes repeats by id.
     */
    private static final String ALBUM_COLUMNS[] = new String[]{
            MediaStore.Audio.Albums.ALBUM_ID,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Albums.ALBUM_KEY
    };

    private static final String[] PLAYLIST_ID_COLUMNS = new String[]{
            MediaStore.Audio.Playlists._ID
    };
    /**
     * Playlist projection shared by loadPlaylists and by the read-back of a newly created playlist
     * in createPlaylist(String, List).
     */
    private static final String[] PLAYLIST_COLUMNS = new String[]{
            MediaStore.Audio.Playlists._ID,
            MediaStore.Audio.Playlists.NAME,
            MediaStore.Audio.Playlists.DATA,
            MediaStore.Audio.Playlists.DATE_ADDED,
    };

    private static final String[] GENRE_COLUMNS = new String[]{
            MediaStore.Audio.Genres._ID,
            MediaStore.Audio.Genres.NAME
    };

    /**
     * Extra tracks supplied at construction; they are appended to the track cache after every
     * MediaStore reload.
     */
    private final List<LocalTrack> initialTracks;

    /**
     * The caches stay null until the first LoadThread reaches them; most readers check for null
     * and return an empty list instead.
     */
    private CursorEntityCache<LocalTrack> tracks = null;
    private CursorEntityCache<LocalArtist> artists = null;
    private CursorEntityCache<LocalAlbum> albums = null;
    private CursorEntityCache<LocalPlaylist> playlists = null;

    /**
     * Genres are kept in a plain list because nothing looks them up by id.
     */
    private List<LocalGenre> genres;

    /**
     * Application context set by init; every MediaStore query and playlist edit dereferences it,
     * so those calls need init to have run.
     */
    Context context = null;


    /**
     * Held by LoadThread for a whole load, so two refreshes run one after the other instead of
     * clearing each other's caches mid-load.
     */
    final Object lock = new Object();


    /**
     * Runs one full reload of every cache off the main thread and reports progress through
     * dispatchLoadEvent and the listener.
     */
    class LoadThread extends Thread {

        final LocalMediaSource mediaSource;
        final ResultListener listener;
        final boolean shouldNotify;

        LoadThread(final LocalMediaSource mediaSource, final ResultListener listener, final boolean shouldNotify) {
            this.mediaSource = mediaSource;
            this.listener = listener;
            this.shouldNotify = shouldNotify;
        }

        @Override
        public void run() {
            // Readers do not take this lock, so they can see partly loaded caches while state is
            // 0.
            synchronized (mediaSource.lock) {

                // loading
                mediaSource.state = 0;

                Hashtable<Long, Integer> albumCounts = new Hashtable<>();
                Hashtable<Long, Integer> artistCounts = new Hashtable<>();

                // Tracks must load first: fillCounts below walks the track cache to build the
                // per-artist and per-album counts passed to the artist and album loads.
                mediaSource.loadTracks(context);
                mediaSource.dispatchLoadEvent(0);

                // Genres send no load event, unlike the four other categories.
                mediaSource.loadGenres(context);

                mediaSource.fillCounts(artistCounts, albumCounts);

                mediaSource.loadArtists(context, artistCounts);
                mediaSource.dispatchLoadEvent(1);

                mediaSource.loadAlbums(context, albumCounts);
                mediaSource.dispatchLoadEvent(2);

                mediaSource.loadPlaylists(context);
                mediaSource.dispatchLoadEvent(3);

                // loaded
                mediaSource.state = 1;

                // The callback is posted to the main looper so listeners run on the UI thread,
                // after every load event already posted from this thread.
                if (listener != null) {
                    mediaSource.handler.post(new LoadCallbackRunnable(this));
                }
            }
        }

        /**
         * Carries the result back to the main thread; it passes the shouldNotify flag given to
         * refresh, which is false for the load started by init.
         */
        class LoadCallbackRunnable implements Runnable {

            final LoadThread thread;

            LoadCallbackRunnable(final LoadThread thread) {
                this.thread = thread;
            }

            @Override
            public void run() {
                // Only posted when the listener is non-null, so this dereference is guarded by the
                // check in run.
                thread.listener.onResult(shouldNotify);
            }
        }
    }

    /**
     * -1 before any load, 0 while a LoadThread is running, 1 once it has finished; exposed through
     * getState.
     */
    protected int state = -1;

    /**
     * Bound to the main looper so every callback and load event posted here runs on the UI thread,
     * whichever thread created this object.
     */
    Handler handler = new Handler(Looper.getMainLooper());


    /**
     * The list is copied, so later changes to the caller's list do not reach the cache.
     */
    public LocalMediaSource(List<LocalTrack> initialTracks) {
        super(0);
        this.initialTracks = new ArrayList<>(initialTracks);
    }

    private Track getTrackById(long id) {
        return tracks.get(id);
    }

    /**
     * Reuses the cache object across reloads and clears it, so callers holding the field keep
     * seeing the same instance; rows are sorted by ALBUM_KEY, and albumCounts carries the track
     * count per album id computed by fillCounts.
     */
    final void loadAlbums(final Context context, final Hashtable<Long, Integer> albumCounts) {
        if (albums == null) {
            albums = new CursorEntityCache<>();
        } else {
            albums.clear();
        }
        albums.reload(context,
                LocalAlbum.class,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                ALBUM_COLUMNS,
                null,
                null,
                MediaStore.Audio.Albums.ALBUM_KEY + " ASC",
                albumCounts);
    }

    /**
     * Same reuse-and-clear pattern as loadAlbums, sorted by artist key and given the per-artist
     * track counts.
     */
    final void loadArtists(final Context context, final Hashtable<Long, Integer> artistCounts) {
        if (artists == null) {
            artists = new CursorEntityCache<LocalArtist>();
        } else {
            artists.clear();
        }
        artists.reload(context,
                LocalArtist.class,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                ARTIST_COLUMNS,
                null,
                null,
                MediaStore.Audio.Artists.ARTIST_KEY + " ASC",
                artistCounts);
    }

    /**
     * Reads every genre row in name order into a fresh or cleared list; a permission or argument
     * failure is logged and leaves the list empty or partly filled.
     */
    final void loadGenres(final Context context) {
        if (genres == null) {
            genres = new ArrayList<>();
        } else {
            genres.clear();
        }
        try {
            final Cursor cursor = context.getContentResolver().query(
                    MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                    GENRE_COLUMNS,
                    null,
                    null,
                    MediaStore.Audio.Genres.NAME);
            // A null cursor means the provider returned nothing, and the list stays empty.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    LocalGenre genre = new LocalGenre(cursor);
                    genres.add(genre);
                }
                cursor.close();
            }
        } catch (SecurityException e) {
            Log.e("LocalSource",
                    "initGenres() permission denial, requires android.permission.READ_EXTERNAL_STORAGE",
                    e);
        } catch (IllegalArgumentException e) {
            Log.e("LocalSource", "initGenres() exception occur :", e);

        }
    }

    final void loadTracks(final Context context) {
        // Bound to the two placeholders below: IS_MUSIC != 0 and DURATION > 5000. DURATION is in
        // milliseconds, so clips of five seconds or less are left out.
        final String args[] = new String[]{"0", "5000"};


        if (tracks == null) {
            tracks = new CursorEntityCache<LocalTrack>();
        } else {
            tracks.clear();
        }
        tracks.reload(context,
                LocalTrack.class,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                TRACK_COLUMNS,
                MediaStore.Audio.Media.IS_MUSIC + "!=? AND " + MediaStore.Audio.Media.DURATION + ">?",
                args,
                MediaStore.Audio.Media.TITLE_KEY + " ASC",
                null);

        // Added after the reload, so these tracks survive each refresh even though MediaStore does
        // not return them.
        tracks.addAll(initialTracks);
    }

    /**
     * Playlists are fetched newest first by DATE_ADDED; getPlaylists later reverses what the cache
     * returns.
     */
    final void loadPlaylists(final Context context) {
        if (playlists == null) {
            playlists = new CursorEntityCache<LocalPlaylist>();
        } else {
            playlists.clear();
        }
        playlists.reload(context,
                LocalPlaylist.class,
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                PLAYLIST_COLUMNS,
                null,
                null,
                MediaStore.Audio.Playlists.DATE_ADDED + " DESC",
                null);
    }

    /**
     * Builds one member row per media id and inserts them all in a single bulkInsert. Play orders
     * count up from startingPlayOrder: ids [11, 12, 13] with start 5 get play orders 5, 6 and 7.
     * Returns the number of rows the provider reports inserted.
     */
    private int insertPlaylistMembers(final ContentResolver resolver,
                                      long playlistId,
                                      List<Long> mediaIds,
                                      int startingPlayOrder) {
        final int size = mediaIds.size();
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);

        final ContentValues[] values = new ContentValues[size];
        for (int i = 0; i < size; ++i) {
            final ContentValues v = new ContentValues(2);
            v.put(MediaStore.Audio.Playlists.Members.AUDIO_ID, mediaIds.get(i));
            v.put(MediaStore.Audio.Playlists.Members.PLAY_ORDER, startingPlayOrder + i);
            values[i] = v;
        }

        return resolver.bulkInsert(uri, values);
    }

    /**
     * Each call starts a new thread; the shared lock makes overlapping refreshes run in sequence.
     */
    private void refresh(final ResultListener listener, final boolean shouldNotify) {
        new LoadThread(this, listener, shouldNotify).start();
    }

    /**
     * Counts tracks per album id and per artist id from the track cache, skipping null ids. Three
     * tracks with album ids 7, 7 and 9 give albumCounts {7=2, 9=1}. If the track cache was never
     * created, both maps stay empty.
     */
    final void fillCounts(Hashtable<Long, Integer> artistCounts,
                          Hashtable<Long, Integer> albumCounts) {
        if (tracks == null) {
            return;
        }
        final List<LocalTrack> tracks = this.tracks.getAll();
        for (LocalTrack t : tracks) {
            final Long albumId = t.getAlbumId();
            final Long artistId = t.getArtistId();

            if (albumId != null) {
                // containsKey is checked first because Hashtable.get returns null for a missing
                // key, and unboxing that null to add 1 would throw.
                if (albumCounts.containsKey(albumId)) {
                    albumCounts.put(albumId, albumCounts.get(albumId) + 1);
                } else {
                    albumCounts.put(albumId, 1);
                }
            }
            if (artistId != null) {
                if (artistCounts.containsKey(artistId)) {
                    artistCounts.put(artistId, artistCounts.get(artistId) + 1);
                } else {
                    artistCounts.put(artistId, 1);
                }
            }
        }
    }

    // event: 0 tracks, 1 artists, 2 albums, 3 playlists
    final void dispatchLoadEvent(final int event) {
        // Posts one runnable per registered listener; each runnable builds its list on the main
        // thread when it runs, not at dispatch time.
        for (final MediaSourceListener listener : listeners) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    switch (event) {
                        // Case numbers follow the comment above the method, not numeric order; any
                        // other value posts runnables that do nothing.
                        case 0: {
                            MediaResults<Track> r = new MediaResults<Track>();
                            r.setItems(getTrackList());
                            listener.onAllTracksLoaded(r);
                        }
                        break;
                        case 2: {
                            MediaResults<Album> r = new MediaResults<Album>();
                            r.setItems(getAllAlbumsList());
                            listener.onAllAlbumsLoaded(r);
                        }
                        break;
                        case 1: {
                            MediaResults<Artist> r = new MediaResults<Artist>();
                            r.setItems(getAllArtistsList());
                            listener.onAllArtistsLoaded(r);
                        }
                        break;
                        case 3: {
                            MediaResults<Playlist> r = new MediaResults<Playlist>();
                            r.setItems(getPlaylists());
                            listener.onAllPlaylistsLoaded(r);
                        }
                        break;
                    }
                }
            });
        }
    }

    /**
     * Keeps the first item for each data id and drops later ones, preserving order: ids "a", "b",
     * "a" yield the first two items. Needed because album and artist rows are loaded once per
     * track.
     */
    private static <T extends Data> List<T> distinctById(List<T> values) {
        final List<T> distinctList = new ArrayList<>();
        final Set<String> uids = new HashSet<>();
        for (T val : values) {
            final String id = val.getDataId();
            if (uids.contains(id)) {
                continue;
            }
            distinctList.add(val);
            uids.add(id);
        }
        return distinctList;
    }

    private LocalAlbum getAlbumById(final long id) {
        return albums.get(id);
    }

    private LocalArtist getArtistById(final long id) {
        return artists.get(id);
    }

    private List<Track> getTrackList() {
        // The double cast through List<?> reinterprets the cache's LocalTrack list as a Track list
        // without copying it.
        return tracks != null ? (List<Track>) (List<?>) tracks.getAll() : new ArrayList<Track>();
    }

    /**
     * Returns cached tracks whose given column equals id, with the same music-only rule as
     * loadTracks but a longer minimum duration. Only ids are projected; the cache's queryList is
     * given the "track" label and maps them to entities.
     */
    private <U> List<U> queryTracks(Context context, Long id, String column) {
        if (tracks == null) {
            return new ArrayList<U>();
        }
        // Order matches the placeholders: column value, IS_MUSIC != 0, DURATION > 10000, so tracks
        // of ten seconds or less are excluded here.
        final String args[] = new String[]{String.valueOf(id), "0", "10000"};
        return (List<U>) tracks.queryList(context,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                ID_COLUMNS,
                column + "=? AND " + MediaStore.Audio.Media.IS_MUSIC + "!=? AND " + MediaStore.Audio.Media.DURATION + ">?",
                args,
                "track");
    }

    private LocalPlaylist getPlaylistById(long id) {
        return playlists.get(id);
    }

    /**
     * Collections.reverse works in place on the list getAll returns, turning the DESC load order
     * around.
     */
    public List<Playlist> getPlaylists() {
        if (playlists != null) {
            List<LocalPlaylist> playlists = this.playlists.getAll();
            Collections.reverse(playlists);
            return (List<Playlist>) (List<?>) playlists;
        } else {
            return new ArrayList<>();
        }
    }

    public int getState() {
        return state;
    }

    /**
     * Public refresh always asks for notification; init uses the private form with false and no
     * listener.
     */
    public void refresh(final ResultListener listener) {
        refresh(listener, true);
    }

    /**
     * Finds albums whose name contains the text anywhere: "rock" becomes the pattern "%rock%".
     * Matching ids come from MediaStore, are mapped through the album cache, and are sorted with
     * LibraryUtils.compareByWords against the raw search text.
     */
    public List<Album> findAlbums(final String args0) {
        final String args[] = new String[]{"%" + args0 + "%"};
        final List<Long> ids = LibraryUtils.queryIds(context,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                ALBUM_ID_COLUMNS,
                MediaStore.Audio.Media.ALBUM + " LIKE ?",
                args,
                MediaStore.Audio.Media.TITLE_KEY + " ASC");

        // With no album cache yet, the ids fetched above are discarded and an empty list is
        // returned.
        if (albums != null) {
            List<Album> albums = (List<Album>) (List<?>) this.albums.getAllByIds(ids);
            Collections.sort(albums, new Comparator<Album>() {
                @Override
                public int compare(Album a, Album b) {
                    int v = LibraryUtils.compareByWords(a.getAlbumName(), b.getAlbumName(), args0);
                    return v;
                }
            });
            return albums;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Same two-step search as findAlbums, matching on the artist column and resolving through the
     * artist cache.
     */
    public List<Artist> findArtists(final String args0) {
        final String args[] = new String[]{"%" + args0 + "%"};
        final List<Long> ids = LibraryUtils.queryIds(context,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                ARTIST_ID_COLUMNS,
                MediaStore.Audio.Media.ARTIST + " LIKE ?",
                args,
                MediaStore.Audio.Media.TITLE_KEY + " ASC");

        if (artists != null) {
            List<Artist> artists = (List<Artist>) (List<?>) this.artists.getAllByIds(ids);
            Collections.sort(artists, new Comparator<Artist>() {
                @Override
                public int compare(Artist a, Artist b) {
                    int v = LibraryUtils.compareByWords(a.getArtistName(), b.getArtistName(), args0);
                    return v;
                }
            });
            return artists;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * The three copies of the pattern fill the title, artist and album LIKE placeholders in order;
     * the last two arguments apply IS_MUSIC != 0 and DURATION > 10000.
     */
    public List<Track> findTracks(final String args0) {
        final String args[] = new String[]{"%" + args0 + "%",
                "%" + args0 + "%",
                "%" + args0 + "%",
                "0", "10000"};

        final List<Long> ids = LibraryUtils.queryIds(context,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                ID_COLUMNS,
                "( " + MediaStore.Audio.Media.TITLE + " LIKE ? OR " +
                        MediaStore.Audio.Media.ARTIST + " LIKE ? OR " +
                        MediaStore.Audio.Media.ALBUM + " LIKE ? ) AND " +
                        MediaStore.Audio.Media.IS_MUSIC + "!=? AND " +
                        MediaStore.Audio.Media.DURATION + ">?",
                args,
                MediaStore.Audio.Media.TITLE_KEY + " ASC");

        if (tracks != null) {
            List<Track> tracks = (List<Track>) (List<?>) this.tracks.getAllByIds(ids);
            Collections.sort(tracks, new Comparator<Track>() {
                @Override
                public int compare(Track a, Track b) {
                    int v = LibraryUtils.compareTracks(a, b, args0);
                    return v;
                }
            });
            return tracks;
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Playlist search queries the playlists table by name, then resolves ids through the playlist
     * cache and sorts them by word match.
     */
    public List<Playlist> findPlaylists(final String args0) {
        final String args[] = new String[]{"%" + args0 + "%"};
        final List<Long> ids = LibraryUtils.queryIds(context,
                MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
                PLAYLIST_ID_COLUMNS,
                MediaStore.Audio.Playlists.NAME + " LIKE ?",
                args,
                MediaStore.Audio.Playlists.NAME + " ASC");

        if (playlists != null) {
            List<Playlist> playlists = (List<Playlist>) (List<?>) this.playlists.getAllByIds(ids);
            Collections.sort(playlists, new Comparator<Playlist>() {
                @Override
                public int compare(Playlist a, Playlist b) {
                    int v = LibraryUtils.compareByWords(a.getPlaylistName(), b.getPlaylistName(), args0);
                    return v;
                }
            });
            return playlists;
        } else {
            return new ArrayList<>();
        }
    }

    @Override
    public boolean addTracksToPlaylist(String playlistId, List<Track> tracks) {
        final ContentResolver resolver = context.getContentResolver();
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(playlistId));
        long base = 0;
        try {
            final Cursor cursor = resolver.query(uri, new String[]{
                    BaseColumns._ID,
                    MediaStore.Audio.Playlists.Members.PLAY_ORDER
            }, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER + " DESC");

            // The cursor is sorted by PLAY_ORDER DESC, so the first row holds the largest play
            // order.
            if (cursor != null && cursor.moveToFirst()) {
                base = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
                cursor.close();
            }

            List<Long> mediaIds = new ArrayList<>();
            for (Track track : tracks) {
                // Track data ids must parse as longs; a non-numeric id throws
                // NumberFormatException, which the catch below does not handle.
                mediaIds.add(Long.parseLong(track.getDataId()));
            }

            final int numInserted = insertPlaylistMembers(resolver,
                    Long.parseLong(playlistId),
                    mediaIds,
                    (int) base + 1);

            return numInserted == mediaIds.size();
        } catch (SecurityException e) {
            Log.e("LocalSource", "addTracksToPlaylist() app has no access available.", e);
            return false;
        }
    }

    /**
     * Inserts only the playlist row, with no members, and returns the new row's URI, or null if
     * the provider inserts nothing; the playlist cache is not updated here.
     */
    public Uri createPlaylist(String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Playlist name must not be empty.");
        }
        final ContentResolver resolver = context.getContentResolver();
        final ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Audio.Playlists.NAME, name);
        // DATE_ADDED is filled from System.currentTimeMillis, which counts milliseconds since the
        // epoch.
        contentValues.put(MediaStore.Audio.Playlists.DATE_ADDED, System.currentTimeMillis());
        return resolver.insert(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, contentValues);
    }

    @Override
    public boolean deletePlaylist(String playlistId) {
        final ContentResolver resolver = context.getContentResolver();
        int rowDeleted = resolver.delete(Uri.withAppendedPath(
                MediaStore.Audio.Playlists.getContentUri("external"),
                String.valueOf(playlistId)),
                null,
                null);

        if (rowDeleted > 0) {
            playlists.remove(Long.parseLong(playlistId));
            return true;
        }
        return false;
    }

    @Override
    public boolean editPlaylistName(String playlistId, String name) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("New playlist name must not be null.");
        }
        final ContentValues values = new ContentValues(1);
        values.put(MediaStore.Audio.Playlists.NAME, name);
        final ContentResolver resolver = context.getContentResolver();
        int numRowsUpdated = resolver.update(MediaStore.Audio.Playlists.getContentUri("external"),
                values, MediaStore.Audio.Playlists._ID + " = ?", new String[]{String.valueOf(playlistId)});

        if (numRowsUpdated > 0) {
            // A playlist renamed in MediaStore but not in the cache yet is renamed in MediaStore
            // only.
            final LocalPlaylist playlist = playlists != null ? playlists.get(Long.parseLong(playlistId)) : null;
            if (playlist != null) {
                playlist.setPlaylistName(name);
            }
            return true;
        }
        return false;
    }

    @Override
    public MediaResults<Album> getAlbumForArtist(String artistId, int pageNumber) {
        MediaResults<Album> results = new MediaResults<Album>();
        results.setPreviousPageUrl(artistId);
        results.setTotalCount(0);

        List<Album> items;
        if (tracks == null || tracks.isEmpty()) {
            items = new ArrayList<Album>();
        } else {
            items = getAlbumsByArtistId(Long.valueOf(artistId));
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public MediaResults<Album> getAlbumForId(String albumId) {
        MediaResults<Album> results = new MediaResults<Album>();
        results.setTotalCount(0);

        List<Album> items = new ArrayList<Album>();
        if (tracks != null && !tracks.isEmpty()) {
            // Adds whatever the album cache returns for the id without a null check, so an unknown
            // id can put a null element in the list.
            items.add(getAlbumById(Long.parseLong(albumId)));
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public MediaResults<Album> getAllAlbums(int pageNumber) {
        MediaResults<Album> results = new MediaResults<Album>();
        results.setTotalCount(0);

        List<Album> items;
        if (tracks == null || tracks.isEmpty()) {
            items = new ArrayList<Album>();
        } else {
            items = getAllAlbumsList();
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public MediaResults<Artist> getAllArtists(int pageNumber) {
        MediaResults<Artist> results = new MediaResults<Artist>();
        results.setTotalCount(0);

        List<Artist> items;
        if (tracks == null || tracks.isEmpty()) {
            items = new ArrayList<Artist>();
        } else {
            items = getAllArtistsList();
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public MediaResults<Playlist> getAllPlaylists(int pageNumber) {
        MediaResults<Playlist> results = new MediaResults<Playlist>();
        results.setTotalCount(0);

        List<Playlist> items;
        if (tracks == null || tracks.isEmpty()) {
            items = new ArrayList<Playlist>();
        } else {
            items = getPlaylists();
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public MediaResults<Track> getAllTracks(int pageNumber) {
        MediaResults<Track> results = new MediaResults<Track>();
        results.setTotalCount(0);

        List<Track> items;
        if (tracks == null || tracks.isEmpty()) {
            items = new ArrayList<Track>();
        } else {
            items = getTrackList();
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public MediaResults<Artist> getArtistForId(String artistId) {
        MediaResults<Artist> results = new MediaResults<Artist>();
        results.setTotalCount(0);

        List<Artist> items = new ArrayList<Artist>();
        if (tracks != null && !tracks.isEmpty()) {
            items.add(getArtistById(Long.parseLong(artistId)));
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public MediaResults<Playlist> getPlaylistForId(String playlistId) {
        MediaResults<Playlist> results = new MediaResults<Playlist>();
        results.setTotalCount(0);

        List<Playlist> items = new ArrayList<Playlist>();
        if (tracks != null && !tracks.isEmpty()) {
            items.add(getPlaylistById(Long.parseLong(playlistId)));
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public MediaResults<Track> getTrackForId(String trackId) {
        MediaResults<Track> results = new MediaResults<Track>();
        results.setTotalCount(0);

        List<Track> items = new ArrayList<Track>();
        if (tracks != null && !tracks.isEmpty()) {
            items.add(getTrackById(Long.parseLong(trackId)));
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public MediaResults<Track> getTracksForAlbum(final String albumId, int pageNumber) {
        MediaResults<Track> mediaResults = new MediaResults<Track>();
        mediaResults.setPreviousPageUrl(albumId);
        mediaResults.setTotalCount(0);

        List<Track> items;
        if (tracks == null || tracks.isEmpty()) {
            items = new ArrayList<Track>();
        } else {
            items = getTracksForAlbumId(Long.valueOf(albumId));
        }
        mediaResults.setItems(items);
        mediaResults.setOffset(mediaResults.getItems().size());
        return mediaResults;
    }

    @Override
    public MediaResults<Track> getTracksForArtist(String artistId, int pageNumber) {
        MediaResults<Track> mediaResults = new MediaResults<Track>();
        mediaResults.setPreviousPageUrl(artistId);
        mediaResults.setTotalCount(0);

        List<Track> items;
        if (tracks == null || tracks.isEmpty()) {
            items = new ArrayList<Track>();
        } else {
            items = getTracksForArtistId(Long.valueOf(artistId));
        }
        mediaResults.setItems(items);
        mediaResults.setOffset(mediaResults.getItems().size());
        return mediaResults;
    }

    @Override
    public MediaResults<Track> getTracksForPlaylist(String playlistId, int pageNumber) {
        MediaResults<Track> mediaResults = new MediaResults<Track>();
        mediaResults.setPreviousPageUrl(playlistId);
        mediaResults.setTotalCount(0);

        List<Track> items;
        if (tracks == null || tracks.isEmpty()) {
            items = new ArrayList<Track>();
        } else {
            items = getTracksForPlaylistId(Long.valueOf(playlistId));
        }
        mediaResults.setItems(items);
        mediaResults.setOffset(mediaResults.getItems().size());
        return mediaResults;
    }

    @Override
    public MediaResults<Album> getAlbumsFromTrack(String trackId, int pageNumber) {
        MediaResults<Album> results = new MediaResults<Album>();
        results.setTotalCount(0);

        List<Album> items = new ArrayList<Album>();
        LocalTrack track = tracks != null ? (LocalTrack) getTrackById(Long.parseLong(trackId)) : null;
        if (track != null && track.getAlbumId() != null && albums != null) {
            LocalAlbum album = getAlbumById(track.getAlbumId());
            if (album != null) {
                items.add(album);
            }
        }
        results.setItems(items);
        results.setOffset(results.getItems().size());
        return results;
    }

    @Override
    public boolean recordAllowed() {
        return true;
    }

    @Override
    public void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        this.context = context.getApplicationContext();
        refresh(null, false);
    }

    @Override
    public boolean isTrackOnStorage(Track track) {
        return isTrackPresent(track);
    }

    @Override
    public boolean isTrackPresent(Track track) {
        if (!(track instanceof LocalTrack)) {
            return false;
        }
        Track t = tracks != null ? getTrackById(((LocalTrack) track).getId().longValue()) : null;
        return t != null;
    }

    @Override
    public void movePlaylistMember(final String playlistId, int from, int to) {
        final ContentResolver resolver = context.getContentResolver();
        MediaStore.Audio.Playlists.Members.moveItem(resolver, Long.parseLong(playlistId), from, to);
    }


    /**
     * Album ids come from media rows whose ARTIST_ID matches the given id with LIKE and no
     * wildcards, then map through the album cache. Albums with several tracks by the artist can
     * appear more than once, because one id is returned per track.
     */
    public List<Album> getAlbumsByArtistId(final Long artistId) {
        if (tracks == null) {
            return new ArrayList<>();
        }
        final String args[] = new String[]{String.valueOf(artistId)};
        final List<Long> ids = LibraryUtils.queryIds(context,
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                ALBUM_ID_COLUMNS,
                MediaStore.Audio.Media.ARTIST_ID + " LIKE ? ",
                args,
                MediaStore.Audio.Media.TITLE_KEY + " ASC");

        if (albums != null) {
            return (List<Album>) (List<?>) albums.getAllByIds(ids);
        } else {
            return new ArrayList<>();
        }
    }


    /**
     * Both list getters remove repeats by id, because their caches are filled from per-track rows.
     */
    public List<Album> getAllAlbumsList() {
        return albums != null ? distinctById((List<Album>) (List<?>) albums.getAll()) : new ArrayList<Album>();
    }

    public List<Artist> getAllArtistsList() {
        return artists != null ? distinctById((List<Artist>) (List<?>) artists.getAll()) : new ArrayList<Artist>();
    }


    @Override
    public boolean removeFromPlaylist(String playlistId, Track track, int position) {
        final ContentResolver resolver = context.getContentResolver();
        int deleted = resolver.delete(MediaStore.Audio.Playlists.Members.getContentUri("external", Long.parseLong(playlistId)),
                MediaStore.Audio.Playlists.Members.AUDIO_ID + " = " + Long.parseLong(track.getDataId()),
                null);
        return deleted > 0;
    }

    /**
     * Uses the cover of the first album returned for the artist, or null when the artist has none.
     */
    public String getArtistCoverArt(final long artistId) {
        List<Album> albums = getAlbumsByArtistId(artistId);
        if (albums != null && !albums.isEmpty()) {
            return albums.get(0).getCover(0, 0);
        }
        return null;
    }


    @Override
    public MediaResults<Album> searchAlbums(String requestUrl, int pageNumber) {
        MediaResults<Album> results = new MediaResults<Album>();
        results.setPreviousPageUrl(requestUrl);
        List<Album> items = findAlbums(requestUrl);
        if (items != null) {
            results.setItems(items);
            results.setOffset(items.size());
        }
        results.setTotalCount(0);
        return results;
    }

    @Override
    public MediaResults<Artist> searchArtists(String requestUrl, int pageNumber) {
        MediaResults<Artist> results = new MediaResults<Artist>();
        results.setPreviousPageUrl(requestUrl);
        List<Artist> items = findArtists(requestUrl);
        if (items != null) {
            results.setItems(items);
            results.setOffset(items.size());
        }
        results.setTotalCount(0);
        return results;
    }

    @Override
    public MediaResults<Playlist> searchPlaylists(String requestUrl, int pageNumber) {
        MediaResults<Playlist> results = new MediaResults<Playlist>();
        results.setPreviousPageUrl(requestUrl);
        List<Playlist> items = findPlaylists(requestUrl);
        if (items != null) {
            results.setItems(items);
            results.setOffset(items.size());
        }
        results.setTotalCount(0);
        return results;

    }

    @Override
    public MediaResults<Track> searchTracks(String requestUrl, int pageNumber) {
        MediaResults<Track> results = new MediaResults<Track>();
        results.setPreviousPageUrl(requestUrl);
        List<Track> items = findTracks(requestUrl);
        if (items != null) {
            results.setItems(items);
            results.setOffset(items.size());
        }
        results.setTotalCount(0);
        return results;
    }


    /**
     * Track ids for the album come from MediaStoreQuery and are boxed into a list so the track
     * cache can resolve them.
     */
    public List<Track> getTracksForAlbumId(final Long albumId) {
        long ids[] = MediaStoreQuery.getAlbumTrackIds(context, albumId);
        final List<Long> longArgs = new ArrayList<>(ids.length);
        for (long id : ids) {
            longArgs.add(id);
        }
        return (List<Track>) (List<?>) tracks.getAllByIds(longArgs);
    }


    /**
     * Uses the longer ten-second duration rule of queryTracks, unlike the album and playlist
     * lookups.
     */
    public List<Track> getTracksForArtistId(final Long artistId) {
        return queryTracks(context, artistId, MediaStore.Audio.Media.ARTIST_ID);
    }


    public List<Track> getTracksForPlaylistId(final Long playlistId) {
        return loadPlaylistTracks(playlistId);
    }


    /**
     * Resolves member ids from MediaStoreQuery through the track cache; members absent from the
     * cache are up to getAllByIds.
     */
    public List<Track> loadPlaylistTracks(final Long playlistId) {
        if (tracks == null) {
            return new ArrayList<>();
        }
        final long[] ids = MediaStoreQuery.getPlaylistTrackIds(context, playlistId);

        final List<Long> longArgs = new ArrayList<>(ids.length);
        for (long id : ids) {
            longArgs.add(id);
        }
        return (List<Track>) (List<?>) tracks.getAllByIds(longArgs);
    }

    @Override
    public boolean createPlaylist(String name, List<Track> tracks) {
        if (TextUtils.isEmpty(name)) {
            throw new IllegalArgumentException("Playlist name must not be empty.");
        }

        List<Long> mediaIds = new ArrayList<>();
        for (Track track : tracks) {
            mediaIds.add(Long.parseLong(track.getDataId()));
        }

        final ContentResolver resolver = context.getContentResolver();
        final ContentValues contentValues = new ContentValues(1);
        Uri uri = createPlaylist(name);

        if (uri != null) {
            try {
                final Cursor cursor = resolver.query(uri, PLAYLIST_COLUMNS, null, null, null);

                // The read-back gives the cached playlist the provider-assigned id, which the
                // member insert needs.
                if (cursor != null && cursor.moveToFirst()) {
                    LocalPlaylist playlist = new LocalPlaylist();
                    playlist.readCursor(cursor, true);
                    cursor.close();

                    // Adding to the cache assumes a load has already created the playlist cache.
                    this.playlists.add(playlist);
                    // The inserted-row count is not checked; true is returned once the playlist
                    // row exists.
                    insertPlaylistMembers(resolver, playlist.getId(), mediaIds, 1);
                    return true;
                }
            } catch (SecurityException e) {
                Log.e("LocalSource", "createPlaylist() app has no access available.", e);
            }
        }
        return false;
    }


    @Override
    public void release() {
    }
}
