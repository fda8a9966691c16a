/*
 * Exposes playlists and their items through content URIs under an authority taken from the
 * contract class, sending each call through a UriMatcher to a SQLite helper. onCreate must run
 * before any other method, because it builds the matcher and the helper that every other method
 * uses. Inserts fill in missing ids and timestamps and turn an insert of an existing row into an
 * update. New items get the rank after the playlist's highest, and bulk inserts assign every id up
 * front and then reuse insert. Deleting a playlist only sets its state flag, while item deletes go
 * to the helper, and writes notify the content resolver so observing cursors reload.
 */
package com.belberio.android.sdk.multisource.playlistmultisource;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.util.Log;

import com.belberio.android.sdk.multisource.playlistmultisource.contract.DjitPlaylistContract;
import com.belberio.android.sdk.multisource.playlistmultisource.database.PlaylistSQLiteOpenHelper;
import com.belberio.android.sdk.multisource.playlistmultisource.database.model.Playlist;

/**
 * Content Provider to manage playlist and playlist item
 */
public class DjitPlaylistContentProvider extends ContentProvider {

    /**
     * Log tag for the debug messages written by initUriMatcher, insert, query and update.
     */
    private static final String TAG = DjitPlaylistContentProvider.class.getName();

    /**
     * Index into getPathSegments for the playlist id; for "playlist/42/playlistItem/7" the
     * segments are [playlist, 42, playlistItem, 7], so index 1 gives 42 and index 3 (below) gives
     * 7.
     */
    public static final int PATH_SEGMENT_PLAYLIST_ID = 1;
    private static final int PATH_SEGMENT_PLAYLIST_ITEM_ID = 3;

    /**
     * Codes returned by UriMatcher.match for the five patterns registered in initUriMatcher; any
     * other URI yields NO_MATCH and reaches the default branch of each switch.
     */
    private static final int PLAYLISTS = 1;
    private static final int PLAYLISTS_ID = 2;
    private static final int PLAYLIST_ITEMS = 3;
    private static final int PLAYLIST_ITEMS_ID = 4;
    private static final int PLAYLIST_ITEMS_MOVE = 5;
    /**
     * Authority set once in initUriMatcher and reused to build the URIs returned by the insert
     * helpers.
     */
    private String mProviderName;
    private PlaylistSQLiteOpenHelper mPlaylistSQLiteOpenHelper;
    private UriMatcher mUriMatcher;
    /**
     * Shared by every instance in the process and read or written only inside the synchronized
     * nextId.
     */
    private static long sLastId;

    /**
     * An id made from the current time in milliseconds, above every id made before it, so ids
     * made within one millisecond, or after a batch, stay apart.
     */
    static synchronized long nextId() {
        // With sLastId 1005 and a clock of 1003 this returns 1006; with a clock of 2000 it returns
        // 2000.
        sLastId = Math.max(System.currentTimeMillis(), sLastId + 1);
        return sLastId;
    }

    /**
     * "#" matches only digit segments, so "playlist/#/playlistItem/move" never collides with the
     * PLAYLIST_ITEMS_ID pattern.
     */
    private void initUriMatcher() {
        mProviderName = DjitPlaylistContract.getLocalProviderName(getContext());
        Log.d(TAG, "initUriMatcher : " + mProviderName);

        mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUriMatcher.addURI(mProviderName, "playlist", PLAYLISTS);
        mUriMatcher.addURI(mProviderName, "playlist/#", PLAYLISTS_ID);
        mUriMatcher.addURI(mProviderName, "playlist/#/playlistItem", PLAYLIST_ITEMS);
        mUriMatcher.addURI(mProviderName, "playlist/#/playlistItem/#", PLAYLIST_ITEMS_ID);
        mUriMatcher.addURI(mProviderName, "playlist/#/playlistItem/move", PLAYLIST_ITEMS_MOVE);
    }

    /**
     * Fills defaults into the caller's ContentValues in place, then creates or updates the
     * playlist. Returns the playlist URI on success, or null when putPlaylist returns 0 or less or
     * when the stored playlist has state 1.
     */
    private Uri insertPlaylist(ContentValues values) {
        // A zero timestamp counts as missing and is replaced with the current time.
        if (!values.containsKey("playlist_date_modified")
                || values.getAsLong("playlist_date_modified") == 0) {
            values.put("playlist_date_modified", System.currentTimeMillis());
        }
        if (!values.containsKey("playlist_state")) {
            values.put("playlist_state", 0);
        }

        // A missing or zero id is replaced by a new one made from the current time (nextId).
        if (!values.containsKey("playlist_id") || values
                .getAsLong("playlist_id") == 0) {
            values.put("playlist_id", nextId());
        }

        // After the fill-in above, playlist_id is always present here.
        long playlistId = values.getAsLong("playlist_id");
        Playlist playlist = mPlaylistSQLiteOpenHelper.getPlaylist(playlistId);

        // playlist_date_added is set only on this new-row path, so updates keep the stored date
        // added.
        if (playlist == null) {
            if (!values.containsKey("playlist_date_added")
                    || values.getAsLong("playlist_date_added") == 0) {
                values.put("playlist_date_added", System.currentTimeMillis());
            }
            long playlistId2 = mPlaylistSQLiteOpenHelper.putPlaylist(values);
            // Success is judged by the helper's return value, but the URI is built from the
            // playlist_id in values.
            if (playlistId2 > 0) {
                Uri newUri = new DjitPlaylistContract.Playlists.UriBuilder()
                        .with(mProviderName)
                        .setPlaylistId(playlistId)
                        .build();
                return newUri;
            }
        } else if (playlist.playlist_state != 1) {
            // state 1 marks a deleted playlist
            mPlaylistSQLiteOpenHelper.updatePlaylist(values, playlistId);
            Uri newUri = new DjitPlaylistContract.Playlists.UriBuilder()
                    .with(mProviderName)
                    .setPlaylistId(playlistId)
                    .build();
            return newUri;
        }
        return null;
    }

    /**
     * A missing or zero playlist_id throws IllegalArgumentException, which bulkInsert catches per
     * row. An item already stored under this playlist and item id is updated with its rank left
     * alone; otherwise it is appended to the end.
     */
    private Uri insertPlaylistItem(ContentValues values) {
        if (!values.containsKey("playlist_id")
                || values.getAsLong("playlist_id") == 0) {
            throw new IllegalArgumentException(
                    "need to add playlistId : DjitPlaylistContract.PlaylistItems.PLAYLIST_ID");
        }
        if (!values.containsKey("playlist_item_date_modified")
                || values.getAsLong("playlist_item_date_modified") == 0) {
            values.put("playlist_item_date_modified", System.currentTimeMillis());
        }
        if (!values.containsKey("playlist_item_id") || values
                .getAsLong("playlist_item_id") == 0) {
            values.put("playlist_item_id", nextId());
        }

        long playlistId = values.getAsLong("playlist_id");
        long playlistItemId = values.getAsLong("playlist_item_id");

        // If the highest stored rank is 4 the new item gets 5; for an empty playlist the cursor
        // has no first row and the rank stays 0.
        int rank = 0;
        if (mPlaylistSQLiteOpenHelper.getPlaylistItem(playlistId, playlistItemId) == null) {
            // new item goes after the highest rank of the playlist
            Cursor playlistItemsCursor = mPlaylistSQLiteOpenHelper
                    .getPlaylistItemsCursor(new String[]{"playlist_item_rank"},
                            "playlist_id = ?",
                            new String[]{String.valueOf(playlistId)},
                            "playlist_item_rank DESC");

            if (playlistItemsCursor != null) {
                if (playlistItemsCursor.moveToFirst()) {
                    rank = playlistItemsCursor.getInt(0) + 1;
                }
            }
            if (playlistItemsCursor != null) {
                playlistItemsCursor.close();
            }
            values.put("playlist_item_rank", rank);
            if (!values.containsKey("playlist_item_date_added")
                    || values.getAsLong("playlist_item_date_added") == 0) {
                values.put("playlist_item_date_added", System.currentTimeMillis());
            }

            // Unlike insertPlaylist, the returned URI uses the id the helper returns rather than
            // the id in values.
            long playlistItemId2 = mPlaylistSQLiteOpenHelper.putPlaylistItem(values);
            if (playlistItemId2 > 0) {
                Uri newUri = new DjitPlaylistContract.PlaylistItems.UriBuilder()
                        .with(mProviderName)
                        .setPlaylistId(playlistId)
                        .setPlaylistItemId(playlistItemId2)
                        .build();
                // The track count is refreshed only after a new item is stored; updates of
                // existing items leave it unchanged.
                mPlaylistSQLiteOpenHelper.updatePlaylistNumberOfTrack(playlistId);
                return newUri;
            }
        } else {
            // Always overwrites the modified date, even one the caller supplied.
            values.put("playlist_item_date_modified", System.currentTimeMillis());
            mPlaylistSQLiteOpenHelper.updatePlaylistItem(values, playlistItemId);

            Uri newUri = new DjitPlaylistContract.PlaylistItems.UriBuilder()
                    .with(mProviderName)
                    .setPlaylistId(playlistId)
                    .setPlaylistItemId(playlistItemId)
                    .build();
            return newUri;
        }
        return null;
    }

    /**
     * Counts every row for which insert returned a URI, so updates of existing rows are counted
     * along with new ones. Rows refused because their playlist has state 1 return null and are not
     * counted.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int numberOfNewRows = 0;
        // Each row missing an id gets nextId(), so rows of one batch get distinct, increasing ids
        // even when the clock has not advanced. For example, with a clock of 1000 the rows get
        // 1000, 1001 and 1002.

        switch (mUriMatcher.match(uri)) {
            case PLAYLIST_ITEMS: {
                // Ids are filled in for every row before any insert runs.
                for (ContentValues contentValues : values) {
                    if (!contentValues.containsKey("playlist_item_id")
                            || contentValues.getAsLong("playlist_item_id") == 0) {
                        contentValues.put("playlist_item_id", nextId());
                    }
                }
                // Each row goes through insert, so each successful row sends its own change
                // notification.
                for (ContentValues value : values) {
                    try {
                        if (insert(uri, value) != null) {
                            numberOfNewRows++;
                        }
                    } catch (IllegalArgumentException iae){
                        iae.printStackTrace();
                    }
                }
                break;
            }
            case PLAYLISTS: {
                for (ContentValues contentValues : values) {
                    if (!contentValues.containsKey("playlist_id")
                            || contentValues.getAsLong("playlist_id") == 0) {
                        contentValues.put("playlist_id", nextId());
                    }
                }
                for (ContentValues playlist : values) {
                    try {
                        if (insert(uri, playlist) != null) {
                            numberOfNewRows++;
                        }
                    } catch (IllegalArgumentException iae){
                        iae.printStackTrace();
                    }
                }
                break;
            }
            default:
                // Other URIs throw before any row is touched.
                throw new SQLException("Failed to add a record into " + uri);
        }
        return numberOfNewRows;
    }

    /**
     * selection and selectionArgs are ignored; only single-item and single-playlist URIs are
     * accepted.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int affectedRows = 0;
        switch (mUriMatcher.match(uri)) {
            case PLAYLIST_ITEMS_ID:
                // The segments matched "#", so they are digits, but a value beyond the long range
                // still makes parseLong throw NumberFormatException.
                long playlistId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));
                long playlistItemId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ITEM_ID));

                affectedRows = mPlaylistSQLiteOpenHelper.deletePlaylistItem(playlistId, playlistItemId);
                break;
            case PLAYLISTS_ID:
                playlistId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));
                Playlist playlist = mPlaylistSQLiteOpenHelper.getPlaylist(playlistId);
                if (playlist != null) {
                    // playlists are only marked as deleted
                    playlist.playlist_date_modified = System.currentTimeMillis();
                    playlist.playlist_state = 1;
                    // The row stays stored with state 1, so a later insert with the same playlist
                    // id returns null instead of reviving it.
                    affectedRows = (int) mPlaylistSQLiteOpenHelper.updatePlaylist(playlist);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The notification goes to the request URI even when no row was affected.
        getContext().getContentResolver().notifyChange(uri, null);
        return affectedRows;
    }

    @Override
    public String getType(Uri uri) {
        String contentType;
        // Collection and single-row URIs of the same kind share one MIME type string.
        switch (mUriMatcher.match(uri)) {
            case PLAYLIST_ITEMS:
            case PLAYLIST_ITEMS_ID:
                contentType = "vnd.android.cursor.dir/vnd.djit.playlist.playlistitems";
                break;
            case PLAYLISTS:
            case PLAYLISTS_ID:
                contentType = "vnd.android.cursor.dir/vnd.djit.playlist.playlists";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return contentType;
    }

    /**
     * Only the two collection URIs accept inserts. The notification targets the new row's URI and
     * is skipped when the helper returned null.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d(TAG, "insert : " + uri);
        switch (mUriMatcher.match(uri)) {
            case PLAYLIST_ITEMS: {
                Uri newUri = insertPlaylistItem(values);
                if (newUri != null) {
                    getContext().getContentResolver().notifyChange(newUri, null);
                }
                return newUri;
            }
            case PLAYLISTS: {
                Uri newUri = insertPlaylist(values);
                if (newUri != null) {
                    getContext().getContentResolver().notifyChange(newUri, null);
                }
                return newUri;
            }
            default:
                throw new SQLException("Failed to add a record into " + uri);
        }
    }

    /**
     * initUriMatcher needs getContext, which the platform sets before onCreate. Calling
     * getWritableDatabase opens or creates the database now; a null result makes onCreate return
     * false.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();

        initUriMatcher();
        mPlaylistSQLiteOpenHelper = new PlaylistSQLiteOpenHelper(context);

        return (mPlaylistSQLiteOpenHelper.getWritableDatabase() != null);
    }

    /**
     * selection and sortOrder reach the helper only for collection URIs; single-row URIs ignore
     * them.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor;
        Log.d(TAG, "query : " + uri);

        switch (mUriMatcher.match(uri)) {
            // The playlist id segment of the path is not applied here, so callers limit the items
            // to one playlist through selection.
            case PLAYLIST_ITEMS: {
                cursor = mPlaylistSQLiteOpenHelper.getPlaylistItemsCursor(projection, selection, selectionArgs, sortOrder);
                // Registering the URI lets notifyChange calls from the write methods trigger a
                // reload of this cursor.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case PLAYLIST_ITEMS_ID: {
                // The item is looked up by its own id alone; the playlist segment is not read.
                long playlistItemId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ITEM_ID));
                cursor = mPlaylistSQLiteOpenHelper.getPlaylistItemCursor(playlistItemId, projection);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case PLAYLISTS: {
                cursor = mPlaylistSQLiteOpenHelper.getPlaylistsCursor(projection, selection, selectionArgs, sortOrder);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            case PLAYLISTS_ID: {
                long playlistId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));
                cursor = mPlaylistSQLiteOpenHelper.getPlaylistCursor(playlistId, projection);
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            }
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * selection and selectionArgs are ignored; each case acts on ids taken from the path.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d(TAG, "update : " + uri);
        int affectedRows = 0;
        switch (mUriMatcher.match(uri)) {
            case PLAYLIST_ITEMS_ID:
                long playlistItemId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ITEM_ID));

                // The modified date is always replaced with now. A missing or zero date added is
                // removed rather than stored, so the stored date added survives.
                values.put("playlist_item_date_modified", System.currentTimeMillis());
                if (!values.containsKey("playlist_item_date_added")
                        || values.getAsLong("playlist_item_date_added") == 0) {
                    values.remove("playlist_item_date_added");
                }
                affectedRows = (int) mPlaylistSQLiteOpenHelper.updatePlaylistItem(values, playlistItemId);
                break;
            case PLAYLISTS_ID:
                long playlistId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));

                values.put("playlist_date_modified", System.currentTimeMillis());
                if (!values.containsKey("playlist_date_added")
                        || values.getAsLong("playlist_date_added") == 0) {
                    values.remove("playlist_date_added");
                }
                // Every playlist update must carry a non-empty name, even one that only changes
                // other columns; otherwise it throws before any write.
                if (!values.containsKey("playlist_name")
                        || values.getAsString("playlist_name").isEmpty()) {
                    throw new IllegalArgumentException("playlist name can't be null or empty");
                }
                affectedRows = (int) mPlaylistSQLiteOpenHelper.updatePlaylist(values, playlistId);
                break;
            case PLAYLIST_ITEMS_MOVE:
                playlistId = Long.parseLong(uri.getPathSegments().get(PATH_SEGMENT_PLAYLIST_ID));
                // The bounds come from query parameters, for example
                // "playlist/42/playlistItem/move?from=2&to=5". A missing or non-numeric parameter
                // makes Integer.valueOf throw NumberFormatException.
                int from = Integer.valueOf(uri.getQueryParameter("from"));
                int to = Integer.valueOf(uri.getQueryParameter("to"));
                affectedRows = mPlaylistSQLiteOpenHelper.movePlaylistItem(playlistId, from, to);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent after every successful case, including those that affected no rows.
        getContext().getContentResolver().notifyChange(uri, null);

        return affectedRows;
    }
}
