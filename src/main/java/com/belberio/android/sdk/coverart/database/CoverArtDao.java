/*
 * Reads and writes CoverArt rows through cupboard over a SQLiteOpenHelper on a database file of
 * its own. The table is created from the registered CoverArt class on first open and upgraded from
 * it when the version number rises. Every method gets the database through the helper, which opens
 * it on first use.
 */
package com.belberio.android.sdk.coverart.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belberio.android.sdk.coverart.model.CoverArt;

import java.util.List;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.CupboardBuilder;

/**
 * Stores the looked-up cover arts in their own database.
 */
public class CoverArtDao {

    private static final String DATABASE_NAME = "com.belberio.coverart.db";
    private static final int DATABASE_VERSION = 1;

    private final Cupboard mCupboard;
    private final SQLiteOpenHelper mOpenHelper;

    public CoverArtDao(Context context) {
        mCupboard = new CupboardBuilder().build();
        // Registration must happen before the helper creates tables, because createTables builds
        // tables only for registered classes.
        mCupboard.register(CoverArt.class);
        // Building the helper does not open the database. The first get, insert or update triggers
        // onCreate or onUpgrade.
        mOpenHelper = new SQLiteOpenHelper(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                mCupboard.withDatabase(db).createTables();
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Runs only when DATABASE_VERSION is raised above the version stored in the file,
                // and rebuilds the schema from the registered classes.
                mCupboard.withDatabase(db).upgradeTables();
            }
        };
    }

    /**
     * @return the cover art of this item, null when none was stored.
     */
    public CoverArt get(int dataType, String dataId) {
        // The data id is matched as a string against mDataId, and get returns the first matching
        // row or null.
        return mCupboard.withDatabase(mOpenHelper.getReadableDatabase())
                .query(CoverArt.class)
                .withSelection("mDataType = ? AND mDataId = ?", String.valueOf(dataType), dataId)
                .get();
    }

    /**
     * @return the id of the new row.
     */
    public long insert(CoverArt coverArt) {
        // cupboard's put inserts a new row when _id is null and replaces the row with that id
        // otherwise.
        return mCupboard.withDatabase(mOpenHelper.getWritableDatabase()).put(coverArt);
    }

    /**
     * @return all the cover arts, least recently used first.
     */
    public List<CoverArt> getAll() {
        return mCupboard.withDatabase(mOpenHelper.getReadableDatabase())
                .query(CoverArt.class)
                .orderBy("mTimestampLastUsage ASC")
                .list();
    }

    /**
     * Marks the cover art as used now.
     */
    public void updateLastUsage(CoverArt coverArt) {
        ContentValues values = new ContentValues();
        values.put("mTimestampLastUsage", System.currentTimeMillis());
        // Only the timestamp column is changed, in the row matched by _id. The passed object's own
        // mTimestampLastUsage field keeps its old value.
        mCupboard.withDatabase(mOpenHelper.getWritableDatabase())
                .update(CoverArt.class, values, "_id = ?", String.valueOf(coverArt._id));
    }

    public boolean delete(Long id) {
        return mCupboard.withDatabase(mOpenHelper.getWritableDatabase()).delete(CoverArt.class, id);
    }
}
