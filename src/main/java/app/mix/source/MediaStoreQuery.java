/*
 * Reads audio track id lists from Android's MediaStore. Album and playlist lookups build a query,
 * route it through queryWithLimit, turn the cursor into a long array with readTrackIds and close
 * the cursor. A null cursor yields the shared empty array instead of an exception.
 */
package app.mix.source;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaStoreQuery {

    private final static long[] EMPTY_IDS = new long[0];

    public static long[] getAlbumTrackIds(Context context, long id) {
        final String[] columns = new String[]{MediaStore.Audio.Media._ID};
        // Only rows in the album that are flagged as music, ordered by track number; the id is
        // concatenated directly into the SQL text.
        final String whereClause = MediaStore.Audio.Media.ALBUM_ID + "=" + id + " AND " + MediaStore.Audio.AudioColumns.IS_MUSIC + "=1";
        Cursor cursor = query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, whereClause, null, MediaStore.Audio.Media.TRACK);
        if (cursor != null) {
            long[] result = readTrackIds(cursor);
            cursor.close();
            return result;
        }
        return EMPTY_IDS;
    }

    public static long[] readTrackIds(Cursor cursor) {
        if (cursor == null) {
            return EMPTY_IDS;
        }
        final int len = cursor.getCount();
        final long[] list = new long[len];
        // The cursor starts before the first row, so it must be moved before reading; the loop
        // then steps once per counted row.
        cursor.moveToFirst();
        int columnIndex;
        // Playlist cursors expose the member audio id column and album cursors only _ID; if
        // neither exists, the second lookup throws IllegalArgumentException to the caller.
        try {
            //playlist
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists.Members.AUDIO_ID);
        } catch (IllegalArgumentException ex) {
            //album
            columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        }

        for (int i = 0; i < len; i++) {
            long id = cursor.getLong(columnIndex);
            list[i] = id;
            cursor.moveToNext();
        }

        return list;
    }

    public static long[] getPlaylistTrackIds(Context context, long id) {
        final String[] columns = new String[]{MediaStore.Audio.Playlists.Members.AUDIO_ID};
        final Uri uri = MediaStore.Audio.Playlists.Members.getContentUri("external", id);
        // Sorted by play order, so the array follows the playlist's order.
        Cursor cursor = query(context, uri, columns, null, null, MediaStore.Audio.Playlists.Members.PLAY_ORDER);
        if (cursor != null) {
            long[] result = readTrackIds(cursor);
            cursor.close();
            return result;
        }
        return EMPTY_IDS;
    }

    public static Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                               String sortOrder) {
        return queryWithLimit(context, uri, projection, selection, selectionArgs, sortOrder, 0);
    }

    public static Cursor queryWithLimit(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs,
                                        String sortOrder, int limit) {
        try {
            ContentResolver resolver = context.getContentResolver();
            if (resolver == null) {
                return null;
            }

            if (limit > 0) {
                // A positive limit becomes a query parameter, e.g. 50 appends limit=50; zero or a
                // negative value leaves the Uri unchanged.
                uri = uri.buildUpon().appendQueryParameter("limit", limit + "").build();
            }

            return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
        } catch (UnsupportedOperationException ex) {
            return null;
        }
    }
}
