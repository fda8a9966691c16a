/*
 * Stands for Android's media provider (authority "media"), which Robolectric does not have. It
 * scans the folder named by the system property start.music (none: an empty store) for WAV files
 * (RIFF/WAVE), reading their title, artist, album, genre and track number from the LIST/INFO chunk
 * (INAM, IART, IPRD, IGNR, ITRK; the title falls back to the file name) and their duration from
 * the fmt and data chunks, and answers the MediaStore queries the app makes from an in-memory
 * SQLite database: audio media, genres, playlists and playlist members (query, insert, bulk insert,
 * update, move, delete) under the external volume.
 */
package standin.mediastore;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StandInMediaStore extends ContentProvider {

    private static final int MEDIA = 1, MEDIA_ID = 2, GENRES = 3, PLAYLISTS = 4, PLAYLIST_ID = 5,
            MEMBERS = 6, MEMBER_ID = 7, ALBUM_ART = 8;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media", MEDIA);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/genres", GENRES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists", PLAYLISTS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists/#", PLAYLIST_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists/#/members", MEMBERS);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/playlists/#/members/#", MEMBER_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/audio/albumart/#", ALBUM_ART);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                + " title TEXT, title_key TEXT, duration INTEGER, artist TEXT, artist_id INTEGER,"
                + " artist_key TEXT, album TEXT, album_id INTEGER, album_key TEXT, track INTEGER,"
                + " is_music INTEGER, mime_type TEXT, date_added INTEGER, size INTEGER)");
        db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY, name TEXT)");
        db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name TEXT, _data TEXT, date_added INTEGER)");
        db.execSQL("CREATE TABLE members (_id INTEGER PRIMARY KEY, playlist_id INTEGER, audio_id INTEGER,"
                + " play_order INTEGER)");
        String folder = System.getProperty("start.music");
        File[] files = folder == null ? null : new File(folder).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                scan(file);
            }
        }
        return true;
    }

    private final Map<String, Long> artists = new HashMap<>(), albums = new HashMap<>(), genres = new HashMap<>();

    private void scan(File file) {
        Map<String, String> tags = new HashMap<>();
        long durationMs;
        try {
            durationMs = readWav(file, tags);
        } catch (IOException e) {
            return;
        }
        if (durationMs < 0) {
            return;
        }
        String name = file.getName();
        String title = tags.containsKey("INAM") ? tags.get("INAM") : name.substring(0, name.lastIndexOf('.') < 0 ? name.length() : name.lastIndexOf('.'));
        String artist = tags.containsKey("IART") ? tags.get("IART") : MediaStore.UNKNOWN_STRING;
        String album = tags.containsKey("IPRD") ? tags.get("IPRD") : file.getParentFile().getName();
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", name);
        v.put("title", title);
        v.put("title_key", MediaStore.Audio.keyFor(title));
        v.put("duration", durationMs);
        v.put("artist", artist);
        v.put("artist_id", idFor(artists, artist));
        v.put("artist_key", MediaStore.Audio.keyFor(artist));
        v.put("album", album);
        v.put("album_id", idFor(albums, album));
        v.put("album_key", MediaStore.Audio.keyFor(album));
        v.put("track", parseInt(tags.get("ITRK")));
        v.put("is_music", 1);
        v.put("mime_type", "audio/x-wav");
        v.put("date_added", file.lastModified() / 1000);
        v.put("size", file.length());
        long audioId = db.insert("audio", null, v);
        if (tags.containsKey("IGNR")) {
            boolean known = genres.containsKey(tags.get("IGNR"));
            long genreId = idFor(genres, tags.get("IGNR"));
            if (!known) {
                ContentValues g = new ContentValues();
                g.put("_id", genreId);
                g.put("name", tags.get("IGNR"));
                db.insert("genres", null, g);
            }
        }
    }

    private static long idFor(Map<String, Long> ids, String name) {
        Long id = ids.get(name);
        if (id == null) {
            id = (long) ids.size() + 1;
            ids.put(name, id);
        }
        return id;
    }

    private static int parseInt(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads the INFO tags of a RIFF/WAVE file into tags and returns its duration in milliseconds,
     * or -1 when the file is not a WAV file.
     */
    static long readWav(File file, Map<String, String> tags) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] header = new byte[12];
            if (in.length() < 12 || in.read(header) != 12
                    || !"RIFF".equals(new String(header, 0, 4, StandardCharsets.US_ASCII))
                    || !"WAVE".equals(new String(header, 8, 4, StandardCharsets.US_ASCII))) {
                return -1;
            }
            long byteRate = 0, dataSize = 0;
            byte[] chunk = new byte[8];
            while (in.getFilePointer() + 8 <= in.length() && in.read(chunk) == 8) {
                String id = new String(chunk, 0, 4, StandardCharsets.US_ASCII);
                long size = ByteBuffer.wrap(chunk, 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                long next = in.getFilePointer() + size + (size & 1);
                if ("fmt ".equals(id)) {
                    byte[] fmt = new byte[16];
                    in.readFully(fmt);
                    byteRate = ByteBuffer.wrap(fmt, 8, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xffffffffL;
                } else if ("data".equals(id)) {
                    dataSize = Math.min(size, in.length() - in.getFilePointer());
                } else if ("LIST".equals(id) && size >= 4) {
                    byte[] list = new byte[(int) Math.min(size, in.length() - in.getFilePointer())];
                    in.readFully(list);
                    readInfo(list, tags);
                }
                in.seek(next);
            }
            return byteRate == 0 ? -1 : dataSize * 1000 / byteRate;
        }
    }

    private static void readInfo(byte[] list, Map<String, String> tags) {
        if (!"INFO".equals(new String(list, 0, 4, StandardCharsets.US_ASCII))) {
            return;
        }
        int pos = 4;
        while (pos + 8 <= list.length) {
            String id = new String(list, pos, 4, StandardCharsets.US_ASCII);
            int size = ByteBuffer.wrap(list, pos + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
            int end = Math.min(pos + 8 + size, list.length);
            String value = new String(list, pos + 8, end - pos - 8, StandardCharsets.UTF_8);
            int zero = value.indexOf('\0');
            tags.put(id, (zero < 0 ? value : value.substring(0, zero)).trim());
            pos = end + (size & 1);
        }
    }

    // ===== Provider ===== //

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                                     String sortOrder) {
        String limit = uri.getQueryParameter("limit");
        // The internal volume holds the system's own sounds: none of the scanned files.
        if ("internal".equals(uri.getPathSegments().get(0))) {
            selection = selection == null ? "0" : "0 AND (" + selection + ")";
        }
        switch (MATCHER.match(uri)) {
            case ALBUM_ART:
                return albumArt(Long.parseLong(uri.getLastPathSegment()));
            case MEDIA:
                return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder, limit);
            case MEDIA_ID:
                return db.query("audio", projection, where("_id", uri.getLastPathSegment(), selection),
                        selectionArgs, null, null, sortOrder, limit);
            case GENRES:
                return db.query("genres", projection, selection, selectionArgs, null, null, sortOrder, limit);
            case PLAYLISTS:
                return db.query("playlists", projection, selection, selectionArgs, null, null, sortOrder, limit);
            case PLAYLIST_ID:
                return db.query("playlists", projection, where("_id", uri.getLastPathSegment(), selection),
                        selectionArgs, null, null, sortOrder, limit);
            case MEMBERS:
                return db.query("members", projection, where("playlist_id", uri.getPathSegments().get(3), selection),
                        selectionArgs, null, null, sortOrder, limit);
            // Other MediaStore tables end up here and throw IllegalArgumentException, such as
            // albums, artists and a genre's members. Android's media provider answers those uris
            // with rows.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /**
     * The album's art (_data): the first image (jpg, png) in the folder of the album's first
     * file, as the scanner takes a folder's cover; no row when there is none.
     */
    private Cursor albumArt(long albumId) {
        android.database.MatrixCursor art = new android.database.MatrixCursor(new String[]{"_id", "_data"});
        Cursor track = db.query("audio", new String[]{"_data"}, "album_id=?", new String[]{String.valueOf(albumId)},
                null, null, "_id", "1");
        File[] images = track.moveToFirst() ? new File(track.getString(0)).getParentFile()
                .listFiles((dir, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png)")) : null;
        track.close();
        if (images != null && images.length > 0) {
            Arrays.sort(images);
            art.addRow(new Object[]{albumId, images[0].getAbsolutePath()});
        }
        return art;
    }

    /**
     * The selection limited to the row (or the playlist) the uri names; the id is a number, as
     * the uri matcher checked.
     */
    private static String where(String column, String id, String selection) {
        return column + "=" + Long.parseLong(id) + (selection == null ? "" : " AND (" + selection + ")");
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        switch (MATCHER.match(uri)) {
            case PLAYLISTS: {
                long id = db.insert("playlists", null, values);
                return id < 0 ? null : ContentUris.withAppendedId(uri, id);
            }
            case MEMBERS: {
                ContentValues member = new ContentValues(values);
                member.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
                long id = db.insert("members", null, member);
                return id < 0 ? null : ContentUris.withAppendedId(uri, id);
            }
            // Audio media uris can't take a new row here; only playlists and their members can.
            // Android's media provider also accepts inserts of new media items.
            default:
                throw new UnsupportedOperationException("Insert not supported on " + uri);
        }
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case PLAYLIST_ID: {
                String id = uri.getLastPathSegment();
                db.delete("members", "playlist_id=?", new String[]{id});
                return db.delete("playlists", where("_id", id, selection), selectionArgs);
            }
            case MEMBERS:
                return db.delete("members", where("playlist_id", uri.getPathSegments().get(3), selection), selectionArgs);
            // Media rows can't be deleted here, so an audio media uri throws. Android's media
            // provider deletes the item it names.
            default:
                throw new UnsupportedOperationException("Delete not supported on " + uri);
        }
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        switch (MATCHER.match(uri)) {
            case PLAYLISTS:
                return db.update("playlists", values, selection, selectionArgs);
            case PLAYLIST_ID:
                return db.update("playlists", values, where("_id", uri.getLastPathSegment(), selection), selectionArgs);
            case MEMBER_ID:
                // MediaStore.Audio.Playlists.Members.moveItem: the member at position "from" (the
                // last segment) goes to position PLAY_ORDER, the members between shift by one.
                if ("true".equals(uri.getQueryParameter("move"))) {
                    return move(Long.parseLong(uri.getPathSegments().get(3)),
                            Integer.parseInt(uri.getLastPathSegment()),
                            values.getAsInteger(MediaStore.Audio.Playlists.Members.PLAY_ORDER));
                }
                return 0;
            default:
                throw new UnsupportedOperationException("Update not supported on " + uri);
        }
    }

    private int move(long playlistId, int from, int to) {
        Cursor cursor = db.query("members", new String[]{"_id"}, "playlist_id=?",
                new String[]{String.valueOf(playlistId)}, null, null, "play_order");
        long[] ids = new long[cursor.getCount()];
        for (int i = 0; cursor.moveToNext(); i++) {
            ids[i] = cursor.getLong(0);
        }
        cursor.close();
        if (from < 0 || from >= ids.length || to < 0 || to >= ids.length) {
            return 0;
        }
        long moved = ids[from];
        if (from < to) {
            System.arraycopy(ids, from + 1, ids, from, to - from);
        } else {
            System.arraycopy(ids, to, ids, to + 1, from - to);
        }
        ids[to] = moved;
        for (int i = 0; i < ids.length; i++) {
            ContentValues order = new ContentValues();
            order.put("play_order", i);
            db.update("members", order, "_id=?", new String[]{String.valueOf(ids[i])});
        }
        return 1;
    }

    @Override
    public synchronized void shutdown() {
        db.close();
    }

    /**
     * This stub gives no MIME type for any uri. Android's media provider answers its content types
     * for audio media, playlists and the like.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The album art's image file, read-only (the album art rows name it). */
    @Override
    public synchronized android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        // Only album art uris open a file here. A media item's uri throws FileNotFoundException,
        // whereas Android's media provider opens the media file itself.
        Cursor art = MATCHER.match(uri) == ALBUM_ART ? albumArt(Long.parseLong(uri.getLastPathSegment())) : null;
        try {
            if (art == null || !art.moveToFirst()) throw new java.io.FileNotFoundException(uri.toString());
            return android.os.ParcelFileDescriptor.open(new File(art.getString(1)), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        } finally {
            if (art != null) art.close();
        }
    }
}
