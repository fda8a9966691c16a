/*
 * Checks, keeping no state, that the app files folder exists with free space and that shared
 * external storage is mounted.
 */
package app.core.util.record;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Tells whether a mix can be recorded: the sound system writes the recording in the app files
 * folder, then the mix is copied to the shared music folder, so both must be usable.
 */
public final class RecordChecker {

    private RecordChecker() {
    }

    public static boolean canRecord(Context context) {
        File filesDir = context.getFilesDir();
        // Any one failing check gives false, including a files folder whose usable space reads as
        // 0.
        return filesDir != null && filesDir.getUsableSpace() > 0 && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
