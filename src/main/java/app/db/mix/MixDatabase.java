/*
 * Stores mix records in an SQLite database through the Cupboard mapper, which builds tables from
 * the classes registered with it. The static block registers the mix class when the class loads,
 * before any table creation or query. Each public method opens the readable or writable database
 * on demand and hands the work to Cupboard. The schema version is given to the SQLiteOpenHelper
 * parent, which decides whether onCreate or onUpgrade runs.
 */
package app.db.mix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import nl.qbusict.cupboard.QueryResultIterable;

import java.util.ArrayList;
import java.util.List;

public class MixDatabase extends SQLiteOpenHelper {

    static {
        // Registration must come before createTables or any query, because Cupboard only creates
        // and maps tables for registered classes.
        cupboard().register(RenvozaMix.class);
    }

    public MixDatabase(Context context) {
        // Raising this version number makes onUpgrade run with the stored version as oldVersion.
        super(context, "com.belberio.renvoza.edjingmixsource.db", null, 6);
    }

    public boolean deleteMix(long id) {
        return cupboard().withDatabase(getWritableDatabase()).delete(RenvozaMix.class, id);
    }

    public boolean deleteMix(RenvozaMix mix) {
        return cupboard().withDatabase(getWritableDatabase()).delete(mix);
    }

    public RenvozaMix getMix(long id) {
        return cupboard().withDatabase(getReadableDatabase()).get(RenvozaMix.class, id);
    }

    public List<RenvozaMix> getAllMixes() {
        List<RenvozaMix> result = new ArrayList<RenvozaMix>();
        QueryResultIterable<RenvozaMix> dbResult = null;
        try {
            dbResult = cupboard().withDatabase(getReadableDatabase()).query(RenvozaMix.class).query();

            // list() reads every row into memory, and the finally block then closes the underlying
            // cursor, even if list() throws.
            result = dbResult.list();

        } finally {
            if (dbResult != null)
                dbResult.close();
        }

        return result;
    }

    public long insertMix(RenvozaMix mix) {
        // put inserts the object, or replaces the row with the same id, and returns the row id;
        // saveMix does exactly the same.
        return cupboard().withDatabase(getWritableDatabase()).put(mix);
    }

    public long saveMix(RenvozaMix mix) {
        return cupboard().withDatabase(getWritableDatabase()).put(mix);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        cupboard().withDatabase(db).createTables();


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases from before version 2 lose all their rows, because the tables are dropped and
        // rebuilt; every later version goes through upgradeTables, which keeps existing rows.
        if (oldVersion < 2) {
            cupboard().withDatabase(db).dropAllTables();
            cupboard().withDatabase(db).createTables();
        } else if (oldVersion < 4) {
            cupboard().withDatabase(db).upgradeTables();
        } else {
            cupboard().withDatabase(db).upgradeTables();
        }
    }

}
