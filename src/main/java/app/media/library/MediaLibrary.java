/*
 * Serves the device's audio library (tracks, artists, albums and playlists) read from the Android
 * MediaStore as paged collection responses, and reports failures as HTTP status exceptions. One
 * shared instance loads four item caches in a fixed order: tracks first, then per-artist and
 * per-album track counts taken from those tracks, then artists and albums given those counts, then
 * playlists. Search and lookup methods run a fresh MediaStore query for matching ids and then look
 * those ids up in the matching cache. Search results are reordered by relevance to the search text
 * before paging. updateSource rebuilds every cache when the source string changes.
 */
package app.media.library;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.network.model.NetworkAlbum;
import com.belberio.android.sdk.multisource.network.model.NetworkArtist;
import com.belberio.android.sdk.multisource.network.model.NetworkCollectionJson;
import com.belberio.android.sdk.multisource.network.model.NetworkPlaylist;
import com.belberio.android.sdk.multisource.network.model.NetworkTrack;

import app.server.util.NetworkHelper;
import music.http.error.HttpStatusException;
import music.http.error.client.NotFoundException;
import music.http.error.server.InternalServerErrorException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

public class MediaLibrary {

    /**
     * Base URIs for album art on external and internal storage; an album id is appended to them to
     * address one image.
     */
    private static final Uri ALBUM_ART_EXTERNAL = Uri.parse("content://media/external/audio/albumart");
    private static final Uri ALBUM_ART_INTERNAL = Uri.parse("content://media/internal/audio/albumart");

    /**
     * Full projections are used to fill the caches, while id-only projections serve queries whose
     * ids are then looked up in those caches.
     */
    private static final String[] TRACK_PROJECTION = new String[]{"_id", "title", "_data", "duration", "artist", "artist_id", "album", "album_id", "title_key"};
    private static final String[] TRACK_ID_PROJECTION = new String[]{"_id"};

    private static final String[] PLAYLIST_PROJECTION = new String[]{"_id", "name", "_data"};
    private static final String[] PLAYLIST_ID_PROJECTION = new String[]{"_id"};

    private static final String[] ARTIST_PROJECTION = new String[]{"artist_id", "artist", "artist_key"};
    private static final String[] ARTIST_ID_PROJECTION = new String[]{"artist_id"};

    private static final String[] ALBUM_PROJECTION = new String[]{"album_id", "album", "artist", "album_key"};
    private static final String[] ALBUM_ID_PROJECTION = new String[]{"album_id"};

    /**
     * Playlist member rows expose the member's audio id, which is the track id that queryItems on
     * the track cache works with.
     */
    private static final String[] PLAYLIST_AUDIO_ID_PROJECTION = new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID};

    /**
     * Created on the first getInstance call; after that, the context passed to getInstance is not
     * used to rebuild it.
     */
    private static MediaLibrary instance = null;

    private CursorItemCache<NetworkTrack> trackLoader = null;
    private CursorItemCache<NetworkArtist> artistLoader = null;
    private CursorItemCache<NetworkAlbum> albumLoader = null;
    private CursorItemCache<NetworkPlaylist> playlistLoader = null;

    /**
     * Context from the most recent reload, reused by the search and lookup methods that query
     * MediaStore.
     */
    private Context context = null;
    /**
     * Source string of the most recent reload; updateSource compares against it to decide whether
     * to reload.
     */
    private String currentSource = null;

    private MediaLibrary(Context context) {
        // The initial source is the server address NetworkHelper gives for scheme "http" and port
        // 1616.
        String ip = NetworkHelper.getServerAddress(context, "http", 1616);
        reload(context, ip);
    }

    /**
     * Lazy creation with a plain null check, so only the first caller's context builds the caches.
     */
    public static MediaLibrary getInstance(Context context) {
        if (instance == null)
            instance = new MediaLibrary(context);
        return instance;
    }

    /**
     * The order matters: countTracks reads trackLoader, so loadTracks must come first, and the
     * counts must exist before loadArtists and loadAlbums receive them.
     */
    private void reload(Context context, String source) {
        this.context = context;
        this.currentSource = source;

        // New tables on each reload, so counts from an earlier source never add to the current
        // ones.
        Hashtable<Long, Integer> albumTrackCount = new Hashtable<Long, Integer>();
        Hashtable<Long, Integer> artistTrackCount = new Hashtable<Long, Integer>();
        albumTrackCount.clear();
        artistTrackCount.clear();

        loadTracks(context, source);
        countTracks(artistTrackCount, albumTrackCount);
        loadArtists(context, artistTrackCount, source);
        loadAlbums(context, albumTrackCount, source);
        loadPlaylists(context, source);
    }

    private void loadTracks(Context context, String source) {
        // Keeps rows whose is_music flag is not 0 and whose duration exceeds 5000 milliseconds, so
        // very short clips are left out of the cache.
        String matchTrackSelection = "is_music!=? AND duration>?";
        String[] matchTrackArgs = new String[]{"0", "5000"};

        trackLoader = new CursorItemCache<NetworkTrack>();
        // Reads both internal and external storage, ordered by title_key; no count table is passed
        // because tracks carry no count.
        trackLoader.loadFromUris(context, NetworkTrack.class, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TRACK_PROJECTION, matchTrackSelection, matchTrackArgs, "title_key ASC", null, source);
    }

    /**
     * Tallies how many cached tracks belong to each album id and each artist id. For example,
     * three tracks on album 7, two of them by artist 3, give album 7 a count of 3 and artist 3 a
     * count of 2. Tracks with a null id are skipped for that tally.
     */
    private void countTracks(Hashtable<Long, Integer> artistCounts, Hashtable<Long, Integer> albumCounts) {
        if (trackLoader == null) return;

        java.util.Collection<NetworkTrack> tracks = trackLoader.getAllItems();
        for (NetworkTrack trackElem : tracks) {
            Long albumId = trackElem.getAlbumId();
            Long artistId = trackElem.getArtistId();

            if (albumId != null)
            {
                // Starts at 1 for the current track and adds the running total if the id has been
                // seen before.
                int count = 1;
                if (albumCounts.containsKey(albumId))
                    count += albumCounts.get(albumId);

                albumCounts.put(albumId, count);
            }

            if (artistId != null)
            {
                int count = 1;
                if (artistCounts.containsKey(artistId))
                    count += artistCounts.get(artistId);

                artistCounts.put(artistId, count);
            }
        }
    }

    /**
     * Artists are read from the audio media table, which holds one row per track, with no
     * selection, and the track counts go to the cache alongside them.
     */
    private void loadArtists(Context context, Hashtable<Long, Integer> artistTrackCount, String source) {
        artistLoader = new CursorItemCache<NetworkArtist>();
        artistLoader.loadFromUris(context, NetworkArtist.class, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ARTIST_PROJECTION, null, null, "artist_key ASC", artistTrackCount, source);
    }

    private void loadAlbums(Context context, Hashtable<Long, Integer> albumTrackCount, String source) {
        // Albums come from the same media table with album columns, sorted by album_key, and
        // receive the per-album counts.
        albumLoader = new CursorItemCache<NetworkAlbum>();
        albumLoader.loadFromUris(context, NetworkAlbum.class, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ALBUM_PROJECTION, null, null, "album_key ASC", albumTrackCount, source);
    }

    private void loadPlaylists(Context context, String source) {
        playlistLoader = new CursorItemCache<NetworkPlaylist>();
        // Playlists are loaded from external storage only; the internal URI is passed as null.
        playlistLoader.loadFromUris(context, NetworkPlaylist.class, null, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, PLAYLIST_PROJECTION, null, null, "name ASC", null, source);
    }

    /**
     * Reloads when no source has been set or the new one differs; the same source keeps the caches
     * and the stored context unchanged.
     */
    public void updateSource(Context context, String source) {
        if (this.currentSource == null || (!this.currentSource.equals(source))) {
            reload(context, source);
        }
    }

    public NetworkCollectionJson<NetworkAlbum> searchAlbums(final String text, Integer limit, Integer offset) throws HttpStatusException {
        // Fails with a server error before querying if the album cache has never been built.
        if (this.albumLoader == null) throw new InternalServerErrorException();

        List<NetworkAlbum> list = findAlbums(this.context, text);

        // Sorts by the word score of each album name against the search text. Collections.sort is
        // stable, so albums with equal scores keep the order returned by getItemsByIds.
        Collections.sort(list, new Comparator<Album>() {
            @Override
            public int compare(Album lhs, Album rhs) {
                return TrackQueries.compareWordScore(lhs.getAlbumName(), rhs.getAlbumName(), text);
            }
        });

        return TrackQueries.toCollectionJson(list, limit, offset);
    }

    /**
     * Matches albums whose name contains the text anywhere. The ids come from track rows of the
     * media table and are looked up in the album cache.
     */
    public <U> List<U> findAlbums(Context context, final String text) throws HttpStatusException {
        String selection = "album LIKE ?";
        // Wrapping in % makes LIKE a substring match, so "blue" becomes "%blue%" and matches "Kind
        // of Blue"; SQLite's LIKE ignores ASCII case, and any % or _ in the text act as wildcards.
        String[] args = new String[]{"%" + text + "%"};

        List<Long> ids = TrackQueries.queryIds(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ALBUM_ID_PROJECTION, selection, args, "title_key ASC");

        ItemCache<NetworkAlbum> cache = this.albumLoader;
        if (cache == null) throw new InternalServerErrorException();

        return cache.getItemsByIds(ids);
    }

    public NetworkCollectionJson<NetworkArtist> searchArtists(final String text, Integer limit, Integer offset) throws HttpStatusException {
        // Checked here as well as in findArtists, so a missing cache fails before any query runs.
        if (this.artistLoader == null) throw new InternalServerErrorException();

        List<NetworkArtist> list = findArtists(this.context, text);

        Collections.sort(list, new Comparator<Artist>() {
            @Override
            public int compare(Artist lhs, Artist rhs) {
                return TrackQueries.compareWordScore(lhs.getArtistName(), rhs.getArtistName(), text);
            }
        });

        return TrackQueries.<NetworkArtist>toCollectionJson(list, limit, offset);
    }

    public <U> List<U> findArtists(Context context, String text) throws HttpStatusException {
        String selection = "artist LIKE ?";
        // Same substring pattern as the album search, applied to the artist column of track rows.
        String[] args = new String[]{"%" + text + "%"};
        List<Long> ids = TrackQueries.queryIds(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ARTIST_ID_PROJECTION, selection, args, "title_key ASC");

        ItemCache<NetworkArtist> cache = this.artistLoader;
        if (cache == null) throw new InternalServerErrorException();

        return cache.getItemsByIds(ids);
    }

    public NetworkCollectionJson<NetworkPlaylist> searchPlaylists(final String text, Integer limit, Integer offset) throws HttpStatusException {
        if (this.playlistLoader == null) throw new InternalServerErrorException();

        List<NetworkPlaylist> list = findPlaylists(this.context, text);

        // Playlists are ordered by the word score of their names against the search text.
        Collections.sort(list, new Comparator<Playlist>() {
            @Override
            public int compare(Playlist lhs, Playlist rhs) {
                return TrackQueries.compareWordScore(lhs.getPlaylistName(), rhs.getPlaylistName(), text);
            }
        });

        return TrackQueries.toCollectionJson(list, limit, offset);
    }

    public <U> List<U> findPlaylists(Context context, String text) throws HttpStatusException {
        String selection = "name LIKE ?";
        String[] args = new String[]{"%" + text + "%"};

        // Only the external playlist table is searched, ordered by playlist name.
        List<Long> ids = TrackQueries.queryIds(context, null, MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, PLAYLIST_ID_PROJECTION, selection, args, MediaStore.Audio.PlaylistsColumns.NAME + " ASC");

        ItemCache<NetworkPlaylist> cache = this.playlistLoader;
        if (cache == null) throw new InternalServerErrorException();

        return cache.getItemsByIds(ids);

    }

    public NetworkCollectionJson<NetworkTrack> searchTracks(final String text, Integer limit, Integer offset) throws HttpStatusException {
        if (this.trackLoader == null) throw new InternalServerErrorException();

        List<NetworkTrack> list = findTracks(this.context, text);

        // Tracks are ranked by compareTrackRelevance, which receives the whole track rather than
        // just a single name.
        Collections.sort(list, new Comparator<Track>() {
            @Override
            public int compare(Track lhs, Track rhs) {
                return TrackQueries.compareTrackRelevance(lhs, rhs, text);
            }
        });

        return TrackQueries.<NetworkTrack>toCollectionJson(list, limit, offset);
    }

    public <U> List<U> findTracks(Context context, String text) throws HttpStatusException {
        // A track matches if its title, artist or album contains the text, and it must also pass
        // the music flag and a duration above 10000 milliseconds.
        String selection = "( title LIKE ? OR artist LIKE ? OR album LIKE ? ) AND is_music!=? AND duration>?";
        // The same pattern is bound three times, once for each LIKE placeholder, followed by the
        // filter values.
        String[] args = new String[]{"%" + text + "%", "%" + text + "%", "%" + text + "%", "0", "10000"};

        List<Long> ids = TrackQueries.queryIds(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TRACK_ID_PROJECTION, selection, args, "title_key ASC");

        ItemCache<NetworkTrack> cache = this.trackLoader;
        if (cache == null) throw new InternalServerErrorException();

        return cache.getItemsByIds(ids);
    }

    public Uri getAlbumArtUri(long albumId) throws HttpStatusException {
        ItemCache<NetworkAlbum> cache = this.albumLoader;
        if (cache == null) throw new InternalServerErrorException();

        NetworkAlbum album = cache.getItem(albumId);

        if (album == null) throw new NotFoundException();

        // The album's storage flag selects which base URI the id is appended to.
        Uri uri = (album.isExternalContent() ? ALBUM_ART_EXTERNAL : ALBUM_ART_INTERNAL);
        Uri artUri = ContentUris.withAppendedId(uri, albumId);

        return artUri;
    }

    public NetworkCollectionJson<NetworkAlbum> getAllAlbums(Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkAlbum> cache = this.albumLoader;
        if (cache == null) throw new InternalServerErrorException();

        return TrackQueries.toCollectionJson(cache.getAllItems(), limit, offset);
    }

    public NetworkCollectionJson<NetworkAlbum> getAlbumsByIds(List<Long> ids, Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkAlbum> cache = this.albumLoader;
        if (cache == null) throw new InternalServerErrorException();

        return TrackQueries.toCollectionJson(cache.getItemsByIds(ids), limit, offset);
    }

    /**
     * The album of the track, as a one-item collection.
     */
    public NetworkCollectionJson<NetworkAlbum> getAlbumsOfTrack(long trackId, Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkTrack> cache = this.trackLoader;
        if (cache == null) throw new InternalServerErrorException();
        NetworkTrack track = cache.getItem(trackId);
        if (track == null) throw new NotFoundException();

        // Reuses getAlbumsByIds with a one-element id list, so the result goes through the same
        // cache lookup and paging.
        return getAlbumsByIds(Collections.singletonList(track.getAlbumId()), limit, offset);
    }

    /**
     * Checks the artist cache, but the albums themselves come from a MediaStore query resolved
     * against the album cache.
     */
    public NetworkCollectionJson<NetworkAlbum> getAlbumsOfArtist(long artistId, Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkArtist> cache = this.artistLoader;
        if (cache == null) throw new InternalServerErrorException();

        return TrackQueries.toCollectionJson(getAlbumsByArtist(this.context, artistId), limit, offset);
    }

    /**
     * Returns an empty list rather than throwing when either cache is missing, so callers such as
     * getAlbumOfArtist see no albums.
     */
    private <U> List<U> getAlbumsByArtist(Context context, Long artistId) {
        ItemCache<NetworkArtist> cache = this.artistLoader;
        if (cache == null) return new ArrayList<U>();

        // No % wildcards are added, so the pattern matches only the whole id value; for example,
        // artist 12 matches "12" but not "120".
        String selection = "artist_id LIKE ? ";
        String[] args = new String[]{String.valueOf(artistId)};

        List<Long> albumIds = TrackQueries.queryIds(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, ALBUM_ID_PROJECTION, selection, args, "title_key ASC");

        ItemCache<NetworkAlbum> albumCache = this.albumLoader;
        if (albumCache == null) return new ArrayList<U>();

        return albumCache.getItemsByIds(albumIds);
    }

    public NetworkCollectionJson<NetworkArtist> getAllArtists(Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkArtist> cache = this.artistLoader;
        if (cache == null) throw new InternalServerErrorException();

        return TrackQueries.<NetworkArtist>toCollectionJson(cache.getAllItems(), limit, offset);
    }

    public NetworkCollectionJson<NetworkArtist> getArtistsByIds(List<Long> ids, Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkArtist> cache = this.artistLoader;
        if (cache == null) throw new InternalServerErrorException();

        return TrackQueries.<NetworkArtist>toCollectionJson(cache.getItemsByIds(ids), limit, offset);
    }

    /**
     * Returns the first album found for the artist, or null when the artist has none.
     */
    public Album getAlbumOfArtist(long artistId) {
        List<NetworkAlbum> artists = getAlbumsByArtist(this.context, artistId);
        if (artists == null || artists.isEmpty()) return null;

        return artists.get(0);
    }


    public List<NetworkTrack> loadAlbumTracks(Long id) {
        // Track ids come from AlbumTrackIds and are boxed into a list because the cache lookup
        // takes Long ids.
        long trackIds[] = AlbumTrackIds.getTrackIdsForAlbum(this.context, id);
        List<Long> ids = new ArrayList<Long>(trackIds.length);
        for (long l : trackIds) {
            ids.add(l);
        }

        // Unlike the paged getters, this reads trackLoader directly without a null check.
        return this.trackLoader.getItemsByIds(ids);
    }

    public NetworkCollectionJson<NetworkPlaylist> getAllPlaylists(Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkPlaylist> cache = this.playlistLoader;
        if (cache == null) throw new InternalServerErrorException();

        return TrackQueries.<NetworkPlaylist>toCollectionJson(cache.getAllItems(), limit, offset);
    }

    public NetworkCollectionJson<NetworkPlaylist> getPlaylistsByIds(List<Long> ids, Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkPlaylist> cache = this.playlistLoader;
        if (cache == null) throw new InternalServerErrorException();

        return TrackQueries.<NetworkPlaylist>toCollectionJson(cache.getItemsByIds(ids), limit, offset);
    }

    public Uri getTrackArtUri(long trackId) throws HttpStatusException {
        // Looks the track up in the cache and throws not-found when the id is unknown.
        NetworkTrack track = this.trackLoader.getItem(trackId);
        if (track == null) throw new NotFoundException();

        Uri uri = (track.isExternalContent() ? ALBUM_ART_EXTERNAL : ALBUM_ART_INTERNAL);
        // The track's album id is appended, so the track shares its album's art image.
        Uri trackUri = ContentUris.withAppendedId(uri, track.getAlbumId());

        return trackUri;
    }

    public String getTrackUrl(long trackId) throws HttpStatusException {
        NetworkTrack track = this.trackLoader.getItem(trackId);
        if (track == null) throw new NotFoundException();

        // Returns the URL stored on the cached track, which becomes available only after a reload
        // has filled the cache.
        return track.getUrl();
    }


    public NetworkCollectionJson<NetworkTrack> getAllTracks(Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkTrack> cache = this.trackLoader;
        if (cache == null) throw new InternalServerErrorException();

        return TrackQueries.<NetworkTrack>toCollectionJson(cache.getAllItems(), limit, offset);
    }

    public NetworkCollectionJson<NetworkTrack> getTracksByIds(List<Long> ids, Integer limit, Integer offset) throws HttpStatusException {
        ItemCache<NetworkTrack> cache = this.trackLoader;
        if (cache == null) throw new InternalServerErrorException();

        return TrackQueries.<NetworkTrack>toCollectionJson(cache.getItemsByIds(ids), limit, offset);
    }

    public NetworkCollectionJson<NetworkTrack> getAlbumTracks(long albumId, Integer limit, Integer offset) throws HttpStatusException {
        // Pages the album's tracks in the order loadAlbumTracks returns them.
        List<NetworkTrack> tracks = loadAlbumTracks(Long.valueOf(albumId));
        return TrackQueries.<NetworkTrack>toCollectionJson(tracks, limit, offset);
    }

    public NetworkCollectionJson<NetworkTrack> getArtistTracks(long artistId, Integer limit, Integer offset) throws HttpStatusException {
        // Artist tracks are matched on the artist_id column through the shared column query.
        List<NetworkTrack> tracks = queryTracksByColumn(this.context, artistId, "artist_id");
        return TrackQueries.<NetworkTrack>toCollectionJson(tracks, limit, offset);
    }

    public NetworkCollectionJson<NetworkTrack> getPlaylistMemberTracks(long playlistId, Integer limit, Integer offset) throws HttpStatusException {
        // Member tracks are resolved through the track cache, so a member appears only if the
        // cache can return it.
        List<NetworkTrack> tracks = getPlaylistMemberIds(this.context, playlistId);
        return TrackQueries.<NetworkTrack>toCollectionJson(tracks, limit, offset);
    }

    /**
     * Queries the external members table of the playlist and lets the track cache turn each
     * member's audio id into a track item; returns empty if tracks were never loaded.
     */
    private <U> List<U> getPlaylistMemberIds(Context context, Long playlistId) {
        if (this.trackLoader == null) return new ArrayList<U>();

        // Members are read only from the external volume, and the internal URI passed to
        // queryItems is null.
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", playlistId);
        return this.trackLoader.<U>queryItems(context, null, uri, PLAYLIST_AUDIO_ID_PROJECTION, null, null, null);
    }

    /**
     * Fetches cached tracks whose given column equals the id, ordered by the track column. For
     * example, "artist_id" with id 5 gives "artist_id=? AND is_music!=? AND duration>?" with
     * arguments "5", "0" and "10000".
     */
    private <U> List<U> queryTracksByColumn(Context context, Long albumId, String columnName) {
        if (this.trackLoader == null) return new ArrayList<U>();

        // The column name is concatenated into the SQL while the value is bound, so callers must
        // pass a column name and never user text.
        String matchTrackSelection = columnName + "=? AND " + "is_music!=? AND " + "duration>?";
        String[] matchTrackArgs = new String[]{String.valueOf(albumId), "0", "10000"};

        return this.trackLoader.<U>queryItems(context, MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, TRACK_ID_PROJECTION, matchTrackSelection, matchTrackArgs, "track");
    }
}
