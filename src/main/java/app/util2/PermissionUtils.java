/*
 * Checks and requests the read and write external storage permissions as one group, and reports
 * granted only when both are.
 */
package app.util2;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * The storage permissions the app needs to read and play media.
 */
public final class PermissionUtils {

    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Same request code as PermissionHelper.
    private static final int REQUEST_CODE = 42;

    private PermissionUtils() {
    }

    public static boolean hasPermissions(Activity activity) {
        // Returns false as soon as one permission is missing, so a partial grant counts as not
        // granted.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(Activity activity) {
        // The answer arrives in the activity's onRequestPermissionsResult with request code 42,
        // where the caller must check it.
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }
}
