/*
 * Looks up the MediaStore audio ids of the music tracks on one album, in track-number order, and
 * returns them as a long array. getTrackIdsForAlbum builds the selection, runs it through query,
 * copies the ids with readIds and closes the cursor; when no cursor comes back the result is an
 * empty array.
 */
package app.media.library;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * A helper class containing static methods to fetch track ids by album id
 */
public final class AlbumTrackIds {

    private static final long[] EMPTY_IDS = new long[0];

    public static long[] getTrackIdsForAlbum(Context context, long albumId) {
        String[] mCursorCols = new String[] {
                MediaStore.Audio.Media._ID
        };
        // The album id is written into the selection as a number, so no selection args are passed,
        // and only rows the provider flags as music match.
        String whereclause = MediaStore.Audio.Media.ALBUM_ID + "=" + albumId + " AND "
                + MediaStore.Audio.Media.IS_MUSIC + "=1";
        Cursor c = AlbumTrackIds.query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mCursorCols,
                whereclause, null, MediaStore.Audio.Media.TRACK);
        if (c != null) {
            long[] ids = readIds(c);
            c.close();
            return ids;
        }
        return EMPTY_IDS;
    }

    /**
     * Copies one id per row into an array sized by getCount. The playlist-member AUDIO_ID column
     * is tried first and _ID is used when it is absent, so playlist-member cursors and plain media
     * cursors both work. A cursor with neither column throws IllegalArgumentException, and the
     * cursor is left open for the caller.
     */
    public static long[] readIds(Cursor c) {
        if (c == null) {
            return EMPTY_IDS;
        }
        int len = c.getCount();
        long[] list = new long[len];
        c.moveToFirst();
        int columnIndex = -1;
        try {
            columnIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        } catch (IllegalArgumentException notPlaylist) {
            columnIndex = c.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        }
        for (int i = 0; i < len; i++) {
            long id = c.getLong(columnIndex);
            list[i] = id;
            c.moveToNext();
        }
        return list;
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        return query(context, uri, projection, selection, selectionArgs, sortOrder, 0);
    }

    /**
     * A positive limit is appended as a "limit" URI parameter, while 0, as passed by the shorter
     * overload, adds none. Returns null when there is no resolver or the provider throws
     * UnsupportedOperationException.
     */
    public static Cursor query(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder, int limit) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }
            if (limit > 0) {
                uri = uri.buildUpon().appendQueryParameter("limit", "" + limit).build();
            }
            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
    }
}
