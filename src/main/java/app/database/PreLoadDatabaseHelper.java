/*
 * Abstract SQLiteOpenHelper that stores PreLoadData entities through Cupboard in one fixed
 * database file. A track can have rows flagged original and rows not flagged original.
 * findPreLoadData prefers the non-original row, and savePreLoadData updates that row when it
 * exists, or inserts otherwise. updateCuePoints rewrites the cue points in the JSON of every row
 * for a track. A subclass constructor must assign the static instance; until then getInstance2
 * throws.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belberio.android.sdk.soundsystem.library.utils.PreLoadDataUtils;
import com.belberio.android.sdk.soundsystem.library.utils.SoundSystemPreloadData;
import com.renvoza.core.models.PreLoadData;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import nl.qbusict.cupboard.DatabaseCompartment;
import nl.qbusict.cupboard.QueryResultIterable;

public abstract class PreLoadDatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "edjingpro.db";

    static {
        // Registration happens when the class loads, before any onCreate or onUpgrade asks
        // Cupboard to build or upgrade tables for the entity.
        cupboard().register(PreLoadData.class);
    }

    /**
     * Nothing in this class assigns it; subclasses set it.
     */
    protected static PreLoadDatabaseHelper instance;

    protected PreLoadDatabaseHelper(Context context, int version) {
        super(context, DB_NAME, null, version);
    }

    /**
     * Throws IllegalStateException until a subclass has set instance.
     */
    public static PreLoadDatabaseHelper getInstance2() {
        if (instance == null) {
            throw new IllegalStateException(
                    "You must call getInstance(Context) of a child class before calling this method on CupboardSQLiteOpenHelper.");
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables are first matched to the registered entity, so the flag column exists before the
        // update below writes to it.
        cupboard().withDatabase(db).upgradeTables();

        // Only a target version of 3 runs the migration. The update has no selection, so every
        // existing row becomes original; for example, 2→3 flags all rows, but 3→4 does nothing
        // extra.
        switch (newVersion) {
            case 3: {
                ContentValues cv = new ContentValues();
                cv.put("isOriginalPreloadData", true);
                cupboard().withDatabase(db).update(PreLoadData.class,cv);
            }

        }
    }

    /**
     * Updates the stored PreLoadData matching the track id and the original flag of the given entity
     */
    private int updatePreLoadData(PreLoadData preLoadData) {
        ContentValues cv = new ContentValues(1);
        cv.put("jsonPreloadData", preLoadData.jsonPreloadData);
        cv.put("isOriginalPreloadData",preLoadData.isOriginalPreloadData);

        // Matches on both trackID and the entity's own flag, written as "1"/"0" because SQLite
        // stores booleans as integers. Rows with the other flag stay unchanged, and the return
        // value is the count of changed rows.
        return cupboard().withDatabase(getWritableDatabase()).update(PreLoadData.class, cv,
                "trackID = ? AND isOriginalPreloadData = ?",
                preLoadData.trackId,
                preLoadData.isOriginalPreloadData ? "1" : "0");
    }

    /**
     * delete all the PreLoadData of the db
     */
    public void clearPreLoadData() {
        SQLiteDatabase db = getWritableDatabase();
        // Removes every row but keeps the table, so no onCreate is needed afterwards.
        db.execSQL("delete from PreLoadData");
    }

    /**
     * Find PreLoadData by trackId, preferring a non-original entry over the original one
     *
     * @param trackId The trackId
     * @return PreLoadData for the given trackId, or null if not found
     */
    public PreLoadData findPreLoadData(String trackId) {
        QueryResultIterable<PreLoadData> preLoadDatas = null;
        try {
            DatabaseCompartment.QueryBuilder<PreLoadData> q = cupboard().withDatabase(getReadableDatabase()).query(PreLoadData.class);
            q.withSelection("trackID = ?",
                    trackId);
            preLoadDatas = q.query();

            PreLoadData originalPreLoadData = null;
            PreLoadData notOriginalPreLoadData = null;
            PreLoadData returnedPreLoadData = null;

            if(preLoadDatas != null)
            {
                // If several rows share a flag, the last one iterated wins.
                for(PreLoadData preLoadData : preLoadDatas)
                {
                    if(preLoadData.isOriginalPreloadData)
                    {
                        originalPreLoadData = preLoadData;
                    }
                    else
                    {
                        notOriginalPreLoadData = preLoadData;
                    }
                }

                if(notOriginalPreLoadData != null)
                {
                    returnedPreLoadData = notOriginalPreLoadData;
                }
                else if(originalPreLoadData != null)
                {
                    returnedPreLoadData = originalPreLoadData;
                }
            }

            // Returns null when no row matches. The finally block below still closes the iterable
            // after this return.
            return returnedPreLoadData;

        } finally {
            if (preLoadDatas != null) {
                preLoadDatas.close();
            }

        }
    }

    public void openWritable() {
        // Opening the writable database runs onCreate or onUpgrade now, not on the first query.
        getWritableDatabase();
    }

    /**
     * saving the preLoadData in the database, if a non-original entity for this track already exists in the db we update it
     * @return the number of updated rows, or the result of the insert
     */
    public long savePreLoadData(PreLoadData preLoadData) {
        PreLoadData preLoadDataInDb = findPreLoadData(preLoadData.trackId);
        // Example: a track with only an original row gets a second, non-original row inserted by
        // put; the next save finds that row and updates it. The long result is either the widened
        // update count or put's result.
        if(preLoadDataInDb != null && !preLoadDataInDb.isOriginalPreloadData)
        {
            return updatePreLoadData(preLoadData);
        }
        else
        {
            return cupboard().withDatabase(getWritableDatabase()).put(preLoadData);
        }
    }

    /**
     * Update the cuePoints of every PreLoadData stored for the track specified by trackId
     *
     * @return number of updated rows
     */
    public int updateCuePoints(String trackId, final double[] cuePoints) {
        int result = 0;
        QueryResultIterable<PreLoadData> preLoadDatas = null;
        try {
            DatabaseCompartment.QueryBuilder<PreLoadData> q = cupboard().withDatabase(getReadableDatabase()).query(PreLoadData.class);
            q.withSelection("trackID = ?",
                    trackId);
            preLoadDatas = q.query();
            if (preLoadDatas != null) {
                for (PreLoadData preLoadData : preLoadDatas) {
                    // Each row's JSON is parsed, its cue points are replaced, and it is serialized
                    // back into the same entity.
                    SoundSystemPreloadData preloadData = PreLoadDataUtils.toSoundSystemPreloadData(preLoadData.jsonPreloadData);
                    preloadData.setCuePoints(cuePoints);
                    preLoadData.jsonPreloadData = PreLoadDataUtils.getJSONPreloadData(preloadData);
                    // The update selects on this row's trackId and flag, so each row updates its
                    // own record, and the counts add up into result.
                    result += updatePreLoadData(preLoadData);
                }
            }
        } finally {
            if (preLoadDatas != null) {
                preLoadDatas.close();
            }
        }
        return result;
    }
}
