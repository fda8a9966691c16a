/*
 * Subclass of PreLoadDatabaseHelper that hands out one shared instance through the base class's
 * static instance field.
 */
package app.device3;

import android.content.Context;

import app.database.PreLoadDatabaseHelper;

public class DeckManager extends PreLoadDatabaseHelper {

    private DeckManager(Context context) {
        super(context, 3);
    }

    public static PreLoadDatabaseHelper getInstance4(Context context){
        if (PreLoadDatabaseHelper.instance == null) {
            // Created only when the shared field is empty; otherwise whatever instance is already
            // stored there is returned.
            PreLoadDatabaseHelper.instance = new DeckManager(context);
        }
        return PreLoadDatabaseHelper.instance;
    }
}
