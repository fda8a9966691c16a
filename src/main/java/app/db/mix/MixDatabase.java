package app.db.mix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belberio.android.sdk.multisource.edjingmix.model.local.RenvozaMix;

import g.a.a.c_2;
import g.a.a.g_2;

import java.util.ArrayList;
import java.util.List;

public class MixDatabase extends SQLiteOpenHelper {

    static {
        // Registers the mix model once per class load, before any helper call below maps it.
        c_2.a().g(RenvozaMix.class);
    }

    public MixDatabase(Context context) {
        // Schema version 6; raising it routes existing databases through onUpgrade.
        super(context, "com.belberio.renvoza.edjingmixsource.db", null, 6);
    }

    public boolean deleteMix(long id) {
        return c_2.a().h(getWritableDatabase()).f(RenvozaMix.class, id);
    }

    public boolean updateMix(RenvozaMix mix) {
        return c_2.a().h(getWritableDatabase()).g(mix);
    }

    public RenvozaMix getMix(long id) {
        return c_2.a().h(getReadableDatabase()).j(RenvozaMix.class, id);
    }

    public List<RenvozaMix> getAllMixes() {
        List<RenvozaMix> result = new ArrayList<RenvozaMix>();
        g_2 dbResult = null;
        try {
            // The query result holds an open cursor, so it is released in finally even when
            // reading throws.
            dbResult = c_2.a().h(getReadableDatabase()).m(RenvozaMix.class).f();

            result = dbResult.e();

        } finally {
            if (dbResult != null)
                dbResult.a();
        }

        return result;
    }

    public long insertMix(RenvozaMix mix) {
        return c_2.a().h(getWritableDatabase()).l(mix);
    }

    /**
     * Same call as insertMix.
     */
    public long saveMix(RenvozaMix mix) {
        return c_2.a().h(getWritableDatabase()).l(mix);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        c_2.a().h(db).d();


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 2 are dropped and rebuilt, so their stored mixes are lost;
        // later versions take the other path.
        if (oldVersion < 2) {
            c_2.a().h(db).i();
            c_2.a().h(db).d();
        } else if (oldVersion < 4) {
            c_2.a().h(db).t();
        } else {
            c_2.a().h(db).t();
        }
    }

}
