/*
 * Keeps playlists and their tracks in a local content provider reached through the application
 * context. Playlist creation, single-track insertion and playlist deletion are also sent to each
 * provider name registered with addProviderToNotify. init must run before any method that uses
 * mContext, and setDjitTrackBuilder must run before tracks are added, since every track conversion
 * uses the builder set there. Reads build DjitPlaylist or DjitTrack objects row by row from
 * cursors, and updateProvider copies the registered providers' playlists back into the local
 * store. Album, artist, search and single-item lookups throw UnsupportedOperationException.
 */
package com.belberio.android.sdk.multisource.playlistmultisource;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import app.mix.model.MediaSource;

import app.music.playlist.PlaylistApi;

import com.belberio.android.sdk.multisource.datamodels.Album;
import com.belberio.android.sdk.multisource.datamodels.Artist;
import com.belberio.android.sdk.multisource.datamodels.Playlist;
import com.belberio.android.sdk.multisource.datamodels.Track;
import com.belberio.android.sdk.multisource.playlistmultisource.contract.DjitPlaylistContract;
import com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist.DjitPlaylist;
import com.belberio.android.sdk.multisource.playlistmultisource.djitplaylist.DjitTrack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages the playlist database through its content provider.
 * Other providers can be registered to be notified of playlist creations and deletions.
 * Only the playlist related methods are supported, the others throw an UnsupportedOperationException.
 */
public class DjitPlaylistMultisource extends MediaSource implements PlaylistApi {

    /**
     * The builder to construct DjitTrack from DjitPlaylistContract Track
     */
    private DjitTrack.DjitTrackBuilder mDjitTrackBuilder;

    /**
     * The application context
     */
    private Context mContext;

    /**
     * Keep a list of provider to notify if you want to update their playlist database
     */
    private List<String> mProviderList = new ArrayList<>();

    /**
     * Constructor of DjitPlaylistMultisource
     *
     * @param cacheType passed to the parent source
     */
    public DjitPlaylistMultisource(int cacheType) {
        // cacheType is passed unchanged to MediaSource. mContext stays null until init is called,
        // and the track builder stays null until setDjitTrackBuilder is called.
        super(cacheType);
    }

    /**
     * Allow to add provider to notify with playlist new or deletion
     *
     * @param providerName the name of the provider wanting to be notify
     */
    public void addProviderToNotify(String providerName) {
        if (providerName == null || providerName.isEmpty()) {
            throw new IllegalArgumentException("providerName can't be null or empty");
        }

        // Duplicate names are ignored, so each provider gets each change once. Providers are
        // notified in the order they were added.
        if (!mProviderList.contains(providerName)) {
            mProviderList.add(providerName);
        }
    }

    public boolean addTrackToPlaylist(String playlistId, Track track) {
        // Throws NumberFormatException when playlistId is not a decimal number, before anything is
        // written.
        long playlistIdLong = Long.parseLong(playlistId);

        // The track is converted through the builder set by setDjitTrackBuilder, then given a new
        // item id and tied to this playlist.
        DjitTrack djitTrack = new DjitTrack.Builder()
                .fromTrack(mDjitTrackBuilder, track)
                .setDjitTrackId(DjitPlaylistContentProvider.nextId())  // Generating an id from the current time
                .setDjitTrackPlaylistId(playlistIdLong)
                .build();

        // The same values go to the local store and to every provider, so each copy of the item
        // has the same id.
        ContentValues values = djitTrack.toContentValues();

        Uri playlistItemUriUser = new DjitPlaylistContract.PlaylistItems.UriBuilder()
                .with(mContext)
                .setPlaylistId(playlistIdLong)
                .build();

        Uri playlistUriUser = mContext.getContentResolver().insert(playlistItemUriUser, values);
        // Only the local insert decides the result. A provider insert that throws
        // IllegalArgumentException is printed, and the loop goes on to the next provider.
        for (String providerName : mProviderList) {
            Uri playlistItemUri = new DjitPlaylistContract.PlaylistItems.UriBuilder()
                    .with(providerName)
                    .setPlaylistId(playlistIdLong)
                    .build();

            try {
                mContext.getContentResolver().insert(playlistItemUri, values);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        // True when the local provider returned a Uri for the new row.
        return playlistUriUser != null;
    }

    @Override
    public boolean addTracksToPlaylist(String playlistId, List<Track> tracks) {
        long playlistIdLong = Long.parseLong(playlistId);

        List<ContentValues> values = new ArrayList<>();

        // Each track is converted as in addTrackToPlaylist, but no item id is set here. The rows
        // go only to the local store, in one bulkInsert.
        for (Track track : tracks) {
            DjitTrack djitTrack = new DjitTrack.Builder()
                    .fromTrack(mDjitTrackBuilder, track)
                    .setDjitTrackPlaylistId(playlistIdLong)
                    .build();

            ContentValues currentValue = djitTrack.toContentValues();

            values.add(currentValue);
        }

        ContentValues[] valuesArray = new ContentValues[values.size()];
        values.toArray(valuesArray);

        Uri playlistItemUri = new DjitPlaylistContract.PlaylistItems.UriBuilder()
                .with(mContext)
                .setPlaylistId(playlistIdLong)
                .build();

        // True when bulkInsert reports at least one written row.
        return mContext.getContentResolver().bulkInsert(playlistItemUri, valuesArray) != 0;
    }

    /**
     * Creates an empty playlist with the given name
     *
     * @param playListName the name of the playlist to create
     * @return The Uri of the playlist created or null if the playlist creation failed
     */
    public Uri createPlaylist(String playListName) {
        // The playlist id is made from the creation time in milliseconds, above every id made
        // before it, so playlists created within the same millisecond stay apart.
        DjitPlaylist djitPlaylist = new DjitPlaylist.Builder()
                .setId(DjitPlaylistContentProvider.nextId())
                .setName(playListName)
                .setNumberOfTrack(0)
                .build();

        // Returns null when the local insert fails. The overloads that add tracks check for this
        // before going on.
        return createPlaylist(djitPlaylist);
    }

    @Override
    public boolean deletePlaylist(String playlistId) {
        Uri playlistUriUser = new DjitPlaylistContract.Playlists.UriBuilder()
                .with(mContext)
                .setPlaylistId(Long.valueOf(playlistId))
                .build();

        // The local row count is kept for the result, whatever the providers return.
        int deleted = mContext.getContentResolver().delete(playlistUriUser, null, null);

        // Providers are asked to delete the playlist whether or not the local delete removed
        // anything. Their counts are not used, and IllegalArgumentException is printed as in
        // addTrackToPlaylist.
        for (String providerName : mProviderList) {
            Uri playlistUri = new DjitPlaylistContract.Playlists.UriBuilder()
                    .with(providerName)
                    .setPlaylistId(Long.valueOf(playlistId))
                    .build();

            try {
                mContext.getContentResolver().delete(playlistUri, null, null);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return deleted != 0;
    }

    @Override
    public boolean editPlaylistName(String playlistId, String name) {
        Uri playlistUri = new DjitPlaylistContract.Playlists.UriBuilder()
                .with(mContext)
                .setPlaylistId(Long.parseLong(playlistId))
                .build();

        ContentValues values = new ContentValues();
        // Only the name column is changed, and only in the local store. Registered providers are
        // not told.
        values.put("playlist_name", name);

        return mContext.getContentResolver().update(playlistUri, values, null, null) != 0;
    }

    @Override
    public MediaResults<Album> getAlbumForArtist(String s, int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Album> getAlbumForId(String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Album> getAlbumsFromTrack(String s, int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Album> getAllAlbums(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Artist> getAllArtists(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Playlist> getAllPlaylists(int limit) {
        MediaResults<com.belberio.android.sdk.multisource.datamodels.Playlist> results = new MediaResults<>();
        List<com.belberio.android.sdk.multisource.datamodels.Playlist> playlistList = new ArrayList<>();

        Uri uri = new DjitPlaylistContract.Playlists.UriBuilder().with(mContext).build();
        // Only rows whose playlist_state is 0 are read, ordered from the newest date added.
        Cursor cursor = mContext.getContentResolver().query(uri, DjitPlaylistContract.Playlists.getProjections(),
                "playlist_state = ?", new String[]{"0"}, "playlist_date_added DESC");

        // A null cursor or an empty one (moveToFirst returns false) leaves the list empty, and
        // empty results are still returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                DjitPlaylist playlist = new DjitPlaylist.Builder()
                        .fromCursor(cursor)
                        .build();

                playlistList.add(playlist);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // The total count stays at 0, and the offset is set to the number of rows read. For
        // example, 3 playlists give offset 3.
        results.setTotalCount(0);
        results.setOffset(playlistList.size());
        results.setItems(playlistList);

        return results;
    }

    @Override
    public MediaResults<Track> getAllTracks(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Artist> getArtistForId(String s) {
        throw new UnsupportedOperationException();
    }

    public DjitTrack.DjitTrackBuilder getDjitTrackBuilder() {
        return mDjitTrackBuilder;
    }

    @Override
    public MediaResults<Playlist> getPlaylistForId(String playlistId) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> getTrackForId(String s) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> getTracksForAlbum(String s, int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> getTracksForArtist(String s, int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> getTracksForPlaylist(String playlistId, int i) {
        MediaResults<Track> results = new MediaResults<>();
        List<Track> trackList = new ArrayList<>();

        // Throws NumberFormatException for a non-numeric id. The same id goes into the Uri and
        // into the selection argument.
        long playlistIdLong = Long.valueOf(playlistId);

        Uri uri = new DjitPlaylistContract.PlaylistItems.UriBuilder()
                .with(mContext)
                .setPlaylistId(playlistIdLong)
                .build();

        // Items are read in ascending playlist_item_rank order.
        Cursor cursor = mContext.getContentResolver().query(uri, DjitPlaylistContract.PlaylistItems.getProjections(),
                "playlist_id = ?", new String[]{playlistId},
                "playlist_item_rank");

        if (cursor != null && cursor.moveToFirst()) {
            do {
                DjitTrack track = new DjitTrack.Builder()
                        .fromCursor(cursor)
                        .build();

                trackList.add(track);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        // As in getAllPlaylists, the total stays 0 and the offset is the row count. The playlist
        // id is also stored in the previous-page field.
        results.setTotalCount(0);
        results.setOffset(trackList.size());
        results.setItems(trackList);
        results.setPreviousPageUrl(playlistId);

        return results;
    }

    @Override
    public void init(Context context) {
        // Keeps the application context rather than the caller's context, so the source does not
        // hold on to an Activity or Service.
        mContext = context.getApplicationContext();
    }

    @Override
    public boolean isTrackOnStorage(Track track) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isTrackPresent(Track track) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void movePlaylistMember(String playlist, int current, int after) {
        long playlistIdLong = Long.parseLong(playlist);

        // The move from position current to position after is carried in the Uri itself. So update
        // gets no values or selection, and its row count is ignored.
        Uri playlistItemUri = new DjitPlaylistContract.PlaylistItems.UriBuilder()
                .with(mContext)
                .setPlaylistId(playlistIdLong)
                .moveItems(current, after)
                .build();

        mContext.getContentResolver().update(playlistItemUri, null, null, null);
    }

    @Override
    public boolean recordAllowed() {
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public boolean removeFromPlaylist(String playlist, Track track, int itemPositionInPlaylist) {
        long playlistIdLong = Long.parseLong(playlist);

        // The item is found by the track's data id read as a long. A non-numeric id throws
        // NumberFormatException.
        Uri playlistItemUri = new DjitPlaylistContract.PlaylistItems.UriBuilder()
                .with(mContext)
                .setPlaylistId(playlistIdLong)
                .setPlaylistItemId(Long.valueOf(track.getDataId()))
                .build();

        int deleted = mContext.getContentResolver().delete(playlistItemUri, null, null);

        // True when the local delete removed at least one row. Providers are not told.
        return deleted != 0;
    }

    @Override
    public MediaResults<Album> searchAlbums(String s, int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Artist> searchArtists(String s, int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Playlist> searchPlaylists(String s, int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public MediaResults<Track> searchTracks(String s, int i) {
        throw new UnsupportedOperationException();
    }

    /**
     * Define the builder used to create DjitTrack from other DataModels
     *
     * @param djitTrackBuilder Must be not null to work properly
     */
    public void setDjitTrackBuilder(DjitTrack.DjitTrackBuilder djitTrackBuilder) {
        if (djitTrackBuilder == null) {
            throw new IllegalArgumentException("djitTrackBuilder can't be null");
        }

        this.mDjitTrackBuilder = djitTrackBuilder;
    }

    /**
     * Inserts in the local database the playlists available in the notified providers,
     * and marks as deleted those that the providers have deleted
     */
    public void updateProvider() {
        // Every local playlist is collected, whatever its state, so locally deleted playlists
        // still count as already present.
        List<DjitPlaylist> djitPlaylistList = new ArrayList<>();
        Uri uri = new DjitPlaylistContract.Playlists.UriBuilder().with(mContext).build();
        Cursor cursor = mContext.getContentResolver().query(uri, DjitPlaylistContract.Playlists.getProjections(), null, null, null);

        if (cursor != null && cursor.moveToFirst()) {
            do {
                DjitPlaylist playlist = new DjitPlaylist.Builder()
                        .fromCursor(cursor)
                        .build();

                djitPlaylistList.add(playlist);
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }

        List<ContentValues> valuesToDelete = new ArrayList<>();

        // Provider queries use this fixed column list, not the contract's projections.
        String[] projection = new String[]{"playlist_id", "playlist_name",
                "playlist_number_of_track", "playlist_date_added",
                "playlist_date_modified", "playlist_state"};

        for (String providerName : mProviderList) {
            Uri playlistUri = new DjitPlaylistContract.Playlists.UriBuilder().with(providerName).build();
            Cursor providerCursor = mContext.getContentResolver().query(playlistUri, projection, null, null, null);

            if (providerCursor != null && providerCursor.moveToFirst()) {
                do {
                    DjitPlaylist playlist = new DjitPlaylist.Builder()
                            .fromCursor(providerCursor)
                            .build();

                    boolean containData = false;

                    // Matches by data id with a linear scan, for each provider row.
                    for (Playlist djitPlaylist : djitPlaylistList) {
                        if (playlist.getDataId().equals(djitPlaylist.getDataId())) {
                            containData = true;
                            break;
                        }
                    }

                    // Example: the local store holds A and B, and a provider lists A in state 1, C
                    // in state 0 and D in state 1. A is queued as deleted and C is queued as new.
                    // D is skipped because it is neither local nor live.
                    if (!containData && playlist.getState() != 1) { //don't insert playlist that is deleted
                        valuesToDelete.add(playlist.toContentValues());
                        // Adding it to the list makes a later provider with the same id count it
                        // as present, so it is queued only once.
                        djitPlaylistList.add(playlist);
                    } else if (containData && playlist.getState() == 1) {
                        // delete() is called before the values are taken, so the queued row holds
                        // the playlist's state after delete().
                        playlist.delete();
                        valuesToDelete.add(playlist.toContentValues());
                        // The local entry is matched by data id, as above.
                        for (Iterator<DjitPlaylist> it = djitPlaylistList.iterator(); it.hasNext(); ) {
                            // Once removed, a later provider listing the same id in a state other
                            // than 1 finds no match and queues it again as new.
                            if (it.next().getDataId().equals(playlist.getDataId())) it.remove();
                        }
                    }

                } while (providerCursor.moveToNext());
            }

            if (providerCursor != null) {
                providerCursor.close();
            }
        }

        // New and deleted playlists go to the local store together in a single bulkInsert. Nothing
        // is sent when no provider row was queued.
        if (valuesToDelete.size() > 0) {
            Uri playlistUriDjit = new DjitPlaylistContract.Playlists.UriBuilder()
                    .with(mContext)
                    .build();

            ContentValues[] temporaryContValue = new ContentValues[valuesToDelete.size()];
            valuesToDelete.toArray(temporaryContValue);

            mContext.getContentResolver().bulkInsert(playlistUriDjit, temporaryContValue);
        }
    }

    /**
     * Create playlist with id with 0 items inside
     *
     * @param playlist the playlist to create
     * @return The Uri of the playlist created
     */
    private Uri createPlaylist(DjitPlaylist playlist) {
        ContentValues values = playlist.toContentValues();

        Uri uriUser = new DjitPlaylistContract.Playlists.UriBuilder()
                .with(mContext)
                .build();

        // The local insert's Uri is returned. Provider inserts follow it, and each
        // IllegalArgumentException is printed and skipped.
        Uri playlistUriUser = mContext.getContentResolver().insert(uriUser, values);
        for (String providerName : mProviderList) {
            Uri playlistUri = new DjitPlaylistContract.Playlists.UriBuilder()
                    .with(providerName)
                    .build();

            try {
                mContext.getContentResolver().insert(playlistUri, values);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return playlistUriUser;
    }

    /**
     * Create an empty playlist and add an existing track to this new playlist
     *
     * @param playListName playlist name
     * @param menuTrack    the track to create the playlist with
     * @return true if the track was added to the created playlist
     */
    public boolean createPlaylist(String playListName, Track menuTrack) {
        Uri uri = createPlaylist(playListName);

        // The second path segment of the returned Uri is taken as the new playlist's id. A null
        // Uri returns false without adding the track.
        if (uri != null)
            return addTrackToPlaylist(uri.getPathSegments().get(1), menuTrack);

        return false;
    }

    @Override
    public boolean createPlaylist(String playlistName, List<Track> menuTrackList) {
        Uri uri = createPlaylist(playlistName);

        // Same as the single-track overload, but the tracks go through addTracksToPlaylist, so
        // they are written only locally.
        if (uri != null)
            return addTracksToPlaylist(uri.getPathSegments().get(1), menuTrackList);

        return false;
    }
}
