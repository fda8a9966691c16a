/*
 * Stores playlists and their ordered items in a SQLite database whose tables Cupboard builds from
 * the registered Playlist and PlaylistItem entities. Simple reads and writes go straight through a
 * Cupboard DatabaseCompartment bound to the readable or writable database. Deleting or moving an
 * item instead runs raw SQL inside one transaction, so item ranks, the playlist's track count and
 * the modification dates change together. Items of one playlist keep a rank sequence that
 * deletePlaylistItem and movePlaylistItem shift as a block. When a version 1 database is opened,
 * the tables are upgraded and each item's JSON info is then rewritten or the row dropped,
 * depending on its data type.
 */
package com.belberio.android.sdk.multisource.playlistmultisource.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.mix.source.JsonConverter;

import android.database.DatabaseUtils;
import com.belberio.android.sdk.multisource.playlistmultisource.database.model.Playlist;
import com.belberio.android.sdk.multisource.playlistmultisource.database.model.PlaylistItem;

import nl.qbusict.cupboard.DatabaseCompartment;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistSQLiteOpenHelper extends SQLiteOpenHelper {

    private static final String TAG = "PlaylistSQLiteOH";
    private static final String DATABASE_NAME = "com.belberio.playlistmultisource.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing database, and
     * onUpgrade only migrates data when the new version is 2.
     */
    private static final int DATABASE_VERSION = 2;
    static {
        // Entities are registered with the shared Cupboard instance once, when the class loads,
        // because createTables, upgradeTables and every query only work with registered classes.
        cupboard().register(Playlist.class);
        cupboard().register(PlaylistItem.class);
    }
    public PlaylistSQLiteOpenHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the migrated JSON for one item, or null when the info is null, cannot be parsed, or
     * its data type is not one of the four handled values; a null result makes the caller delete
     * the row. Types 100 and 700 replace the object with a converted one, while types 200 and 400
     * strip keys in place. For example, info stored with data type 300 reaches the default branch
     * and returns null.
     */
    private static String migrateTrackModelFromDatatype(int dataType, String info) {
        if (info == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(info);
            switch (dataType) {
                case 100:
                    jsonObject = JsonConverter.fromLegacyJson(jsonObject);
                    return jsonObject.toString();
                case 200:
                    JsonConverter.removeUnusedKeys(jsonObject);
                    return jsonObject.toString();
                case 400:
                    JsonConverter.removeLegacyKeys(jsonObject);
                    return jsonObject.toString();
                case 700:
                    jsonObject = JsonConverter.fromMediaStoreJson(jsonObject);
                    return jsonObject.toString();
                default:
                    return null;
            }
        } catch (JSONException e) {
            // Parse or conversion failures are logged and fall through to return null, so the
            // caller removes a malformed row instead of keeping it.
            Log.e(TAG, "migrateTrackModelFromDatatype: error during migration of track with datatype : " + dataType, e);
        }
        return null;
    }

    /**
     * Rewrites each PlaylistItem row: it reads the id, data type and info by column name, converts
     * the info, and then either updates that row's info by _id or deletes the row when no
     * converted form exists. It is called from onUpgrade after upgradeTables, so the table already
     * carries the columns of the registered model.
     */
    private static void upgradePlaylistItemDatabaseToV2(SQLiteDatabase writableDatabase) {
        final DatabaseCompartment session = cupboard().withDatabase(writableDatabase);

        // get a cursor for the playlistItem datastore
        Cursor cursor = session.query(PlaylistItem.class).getCursor();
        if (cursor == null) {
            return;
        }

        // iterate over each item of the cursor
        final String[] columnNames = cursor.getColumnNames();
        if (cursor.moveToFirst()) {
            do {
                // These defaults stand when a column is absent from the cursor: id 0, type 0 and
                // null info, and a null info leads to deletion below.
                long playlistItemId = 0;
                String info = null;
                int dataType = 0;

                // iterate over each column
                for (int i = 0; i < columnNames.length; i++) {
                    final String columnName = columnNames[i];

                    // Columns are matched by name rather than by index, so the loop does not
                    // depend on the order in which Cupboard returns them.
                    if (columnName.equals("_id")) {
                        playlistItemId = cursor.getLong(i);
                    } else if (columnName.equals("playlist_item_data_type")) {
                        dataType = cursor.getInt(i);
                    } else if (columnName.equals("playlist_item_info")) {
                        info = cursor.getString(i);
                    }
                }

                info = migrateTrackModelFromDatatype(dataType, info);

                if (info != null) {
                    final ContentValues values = new ContentValues();
                    // Cupboard's update with ContentValues picks the row from the _id entry, so
                    // the id must be in the values alongside the new info.
                    values.put("_id", playlistItemId);
                    values.put("playlist_item_info", info);

                    session.update(PlaylistItem.class, values);
                } else {
                    session.delete(PlaylistItem.class, playlistItemId);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
    }

    /**
     * Deletes the playlist row with this playlist_id and returns the number of rows removed; the
     * items of that playlist are not touched here.
     */
    public int deletePlaylist(long playlistId) {
        final DatabaseCompartment session = cupboard().withDatabase(getWritableDatabase());
        return session.delete(Playlist.class, "playlist_id = ?", String.valueOf(playlistId));
    }

    /**
     * Removes one item, closes the gap in its playlist's ranks, then stores the recounted total as
     * the playlist's track count and the current time as its modification date. Returns 0 when the
     * item does not exist or when any statement throws, in which case the transaction is rolled
     * back, and 1 otherwise. Example: with ranks 0 to 4, deleting rank 2 shifts ranks 3 and 4 down
     * to 2 and 3, leaving ranks 0 to 3 for four items.
     */
    public int deletePlaylistItem(long playlistId, long playlistItemId) {
        final String playlistTableName = cupboard().getTable(Playlist.class);
        final String playlistItemTableName = cupboard().getTable(PlaylistItem.class);

        final PlaylistItem playlistItemToDelete = getPlaylistItem(playlistId, playlistItemId);
        if (playlistItemToDelete == null) {
            return 0;
        }
        final long playlistItemToDeleteRank = playlistItemToDelete.playlist_item_rank;

        // Work is only committed if setTransactionSuccessful is reached; a throw skips it, so
        // endTransaction in the finally block rolls back every step together.
        getWritableDatabase().beginTransaction();
        try {
            // update the rank of the next items
            {
                getWritableDatabase().execSQL("UPDATE " + playlistItemTableName + " " +
                        "SET playlist_item_rank=playlist_item_rank-1 " +
                        "WHERE playlist_item_rank>" + playlistItemToDeleteRank + " " +
                        "AND playlist_id=" + playlistId);
            }

            // delete the item
            {
                getWritableDatabase().execSQL("DELETE FROM " + playlistItemTableName + " " +
                        "WHERE playlist_item_id=" + playlistItemId + " " +
                        "AND playlist_id=" + playlistId);
            }

            // The count is taken after the delete and inside the same transaction, so it already
            // excludes the removed item.
            final long numberOfItems = DatabaseUtils.queryNumEntries(getWritableDatabase(), playlistItemTableName, "playlist_id = ?", new String[] {String.valueOf(playlistId)});

            // update playlist number of items and date modified
            {
                getWritableDatabase().execSQL("UPDATE " + playlistTableName + " " +
                        "SET playlist_number_of_track=" + numberOfItems + ", playlist_date_modified=" + System.currentTimeMillis() + " " +
                        "WHERE playlist_id=" + playlistId);
            }

            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            getWritableDatabase().endTransaction();
        }

        return 1;
    }

    /**
     * Returns the first matching playlist, or null when no row has this id; the cast is needed
     * because the raw QueryBuilder type yields Object.
     */
    public Playlist getPlaylist(long playlistId) {
        final DatabaseCompartment session = cupboard().withDatabase(getReadableDatabase());
        final DatabaseCompartment.QueryBuilder query = session.query(Playlist.class);
        query.withSelection("playlist_id = ?", String.valueOf(playlistId));
        return (Playlist) query.get();
    }

    /**
     * The projection limits which columns come back, and the cursor is returned open for the
     * caller to read and close.
     */
    public Cursor getPlaylistCursor(long playlistId, String... projection) {
        final DatabaseCompartment session = cupboard().withDatabase(getReadableDatabase());
        final DatabaseCompartment.QueryBuilder query = session.query(Playlist.class);
        query.withSelection("playlist_id = ?", String.valueOf(playlistId));
        query.withProjection(projection);
        return query.getCursor();
    }

    public PlaylistItem getPlaylistItem(long playlistId, long playlistItemId) {
        final DatabaseCompartment session = cupboard().withDatabase(getReadableDatabase());
        final DatabaseCompartment.QueryBuilder query = session.query(PlaylistItem.class);
        query.withSelection("playlist_id = ? AND playlist_item_id = ?", String.valueOf(playlistId), String.valueOf(playlistItemId));
        return (PlaylistItem) query.get();
    }

    /**
     * Selects by item id alone, with no playlist filter, and orders any matches by rank.
     */
    public Cursor getPlaylistItemCursor(long playlistItemId, String... projection) {
        final DatabaseCompartment session = cupboard().withDatabase(getReadableDatabase());
        final DatabaseCompartment.QueryBuilder query = session.query(PlaylistItem.class);
        query.withSelection("playlist_item_id = ?", String.valueOf(playlistItemId));
        query.withProjection(projection);
        query.orderBy("playlist_item_rank");
        return query.getCursor();
    }

    /**
     * Hands the caller's projection, selection, arguments and order straight to Cupboard, so any
     * PlaylistItem query can be expressed here.
     */
    public Cursor getPlaylistItemsCursor(String[] projection, String clause, String[] clauseArgs, String orderBy) {
        final DatabaseCompartment session = cupboard().withDatabase(getReadableDatabase());
        final DatabaseCompartment.QueryBuilder query = session.query(PlaylistItem.class);
        query.withProjection(projection);
        query.withSelection(clause, clauseArgs);
        query.orderBy(orderBy);
        return query.getCursor();
    }

    /**
     * Returns every playlist row, limited to the projected columns and in no set order.
     */
    public Cursor getPlaylistsCursor(String... projection) {
        final DatabaseCompartment session = cupboard().withDatabase(getReadableDatabase());
        final DatabaseCompartment.QueryBuilder query = session.query(Playlist.class);
        query.withProjection(projection);
        return query.getCursor();
    }

    /**
     * Moves the item at oldPosition to newPosition within one playlist and shifts every rank
     * between the two by one, keeping the sequence without gaps or duplicates. Returns 0 when the
     * positions are equal, without touching the database, and 1 otherwise.
     */
    public int movePlaylistItem(long playlistId, int oldPosition, int newPosition) {
        if (oldPosition == newPosition) {
            return 0;
        }

        final String playlistTableName = cupboard().getTable(Playlist.class);
        final String playlistItemTable = cupboard().getTable(PlaylistItem.class);

        getWritableDatabase().beginTransaction();
        try {
            // write a temporary invalid position (-1)
            {
                // Parking the moved item at -1 keeps it out of the range shift below, which would
                // otherwise move it a second time; this relies on no other item of the playlist
                // holding rank -1.
                getWritableDatabase().execSQL("UPDATE " + playlistItemTable + " " +
                        "SET playlist_item_rank=-1 " +
                        "WHERE playlist_item_rank=" + oldPosition + " " +
                        "AND playlist_id=" + playlistId);
            }

            // Example moving from 1 to 3: the item at 1 goes to -1, ranks 2 and 3 become 1 and 2,
            // and -1 becomes 3. Moving from 3 to 1 instead raises ranks 1 and 2 to 2 and 3 before
            // -1 becomes 1.
            if (oldPosition < newPosition) {
                // update the rank of all the items between the two point
                {
                    getWritableDatabase().execSQL("UPDATE " + playlistItemTable + " " +
                            "SET playlist_item_rank=playlist_item_rank-1 " +
                            "WHERE playlist_item_rank<=" + newPosition + " " +
                            "AND playlist_item_rank>" + oldPosition + " " +
                            "AND playlist_id=" + playlistId);
                }
            } else {
                // update the rank of all the items between the two point
                {
                    getWritableDatabase().execSQL("UPDATE " + playlistItemTable + " " +
                            "SET playlist_item_rank=playlist_item_rank+1 " +
                            "WHERE playlist_item_rank>=" + newPosition + " " +
                            "AND playlist_item_rank<" + oldPosition + " " +
                            "AND playlist_id=" + playlistId);
                }
            }

            // update the invalid position by the new
            {
                getWritableDatabase().execSQL("UPDATE " + playlistItemTable + " " +
                        "SET playlist_item_rank=" + newPosition + " " +
                        "WHERE playlist_item_rank=-1 " +
                        "AND playlist_id=" + playlistId);
            }

            // update modified item date
            {
                // Every item of the playlist gets the same modification time, not only the items
                // whose rank changed.
                getWritableDatabase().execSQL("UPDATE " + playlistItemTable + " " +
                        "SET playlist_item_date_modified=" + System.currentTimeMillis() + " " +
                        "WHERE playlist_id=" + playlistId);
            }

            // update modified playlist date
            {
                getWritableDatabase().execSQL("UPDATE " + playlistTableName + " " +
                        "SET playlist_date_modified=" + System.currentTimeMillis() + " " +
                        "WHERE playlist_id=" + playlistId);
            }

            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            getWritableDatabase().endTransaction();
        }

        return 1;
    }

    /**
     * Creates one table for each registered entity when the database file does not exist yet.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        final DatabaseCompartment session = cupboard().withDatabase(db);

        session.createTables();
    }

    /**
     * Tables are upgraded first so their columns match the registered entities, and only then is
     * the data migrated for the target version; only a newVersion of 2 has a migration, and
     * oldVersion is not consulted.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        final DatabaseCompartment session = cupboard().withDatabase(db);
        session.upgradeTables();

        switch (newVersion) {
            case 2: {
                upgradePlaylistItemDatabaseToV2(db);
                break;
            }
        }
    }

    /**
     * Stores the values through Cupboard's put and returns the resulting row id.
     */
    public long putPlaylist(ContentValues values) {
        final DatabaseCompartment session = cupboard().withDatabase(getWritableDatabase());
        return session.put(Playlist.class, values);
    }

    public long putPlaylistItem(ContentValues values) {
        final DatabaseCompartment session = cupboard().withDatabase(getWritableDatabase());
        return session.put(PlaylistItem.class, values);
    }

    /**
     * Applies the values to every playlist row matching the caller's where clause and returns the
     * count of changed rows.
     */
    public long updatePlaylist(ContentValues values, String whereClause, String[] whereArgs) {
        final DatabaseCompartment session = cupboard().withDatabase(getWritableDatabase());
        return session.update(Playlist.class, values, whereClause, whereArgs);
    }

    public long updatePlaylistItem(ContentValues values, String whereClause, String[] whereArgs) {
        final DatabaseCompartment session = cupboard().withDatabase(getWritableDatabase());
        return session.update(PlaylistItem.class, values, whereClause, whereArgs);
    }

    /**
     * Recounts the items of one playlist and writes that count plus the current time into the
     * playlist row within a transaction; returns 0 if a statement throws and 1 otherwise.
     */
    public int updatePlaylistNumberOfTrack(long playlistId) {
        final String playlistTableName = cupboard().getTable(Playlist.class);
        final String playlistItemTableName = cupboard().getTable(PlaylistItem.class);

        getWritableDatabase().beginTransaction();
        try {
            final long numberOfItems = DatabaseUtils.queryNumEntries(getWritableDatabase(), playlistItemTableName, "playlist_id = ?", new String[] {String.valueOf(playlistId)});

            // update playlist number of items and date modified
            {
                getWritableDatabase().execSQL("UPDATE " + playlistTableName + " " +
                        "SET playlist_number_of_track=" + numberOfItems + ", playlist_date_modified=" + System.currentTimeMillis() + " " +
                        "WHERE playlist_id=" + playlistId);
            }

            getWritableDatabase().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            getWritableDatabase().endTransaction();
        }

        return 1;
    }

    /**
     * Overload that also takes a selection with arguments and an order, passed unchanged to
     * Cupboard.
     */
    public Cursor getPlaylistsCursor(String[] projection, String clause, String[] clauseArgs, String orderBy) {
        final DatabaseCompartment session = cupboard().withDatabase(getReadableDatabase());
        final DatabaseCompartment.QueryBuilder query = session.query(Playlist.class);
        query.withProjection(projection);
        query.withSelection(clause, clauseArgs);
        query.orderBy(orderBy);
        return query.getCursor();
    }

    /**
     * Updates only the columns present in values, on the playlist with this playlist_id, and
     * returns the count of changed rows.
     */
    public long updatePlaylist(ContentValues values, long playlistId) {
        final String[] whereArgs = new String[] {String.valueOf(playlistId)};
        final DatabaseCompartment session = cupboard().withDatabase(getWritableDatabase());
        return session.update(Playlist.class, values, "playlist_id = ?", whereArgs);
    }

    /**
     * Same as the playlist version, but matching on playlist_item_id, so only the columns present
     * in values change.
     */
    public long updatePlaylistItem(ContentValues values, long playlistItemId) {
        final String[] whereArgs = new String[] {String.valueOf(playlistItemId)};
        final DatabaseCompartment session = cupboard().withDatabase(getWritableDatabase());
        return session.update(PlaylistItem.class, values, "playlist_item_id = ?", whereArgs);
    }

    /**
     * Writes the whole entity with put, which Cupboard stores as a new row or as a replacement of
     * the row with its id.
     */
    public long updatePlaylist(Playlist playlist) {
        final DatabaseCompartment session = cupboard().withDatabase(getWritableDatabase());
        return session.put(playlist);
    }

    public long updatePlaylistItem(PlaylistItem playlistItem) {
        final DatabaseCompartment session = cupboard().withDatabase(getWritableDatabase());
        return session.put(playlistItem);
    }
}
