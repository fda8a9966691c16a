/*
 * Asks for a fixed set of Android runtime permissions on behalf of an activity and reports the
 * outcome through an optional callback and listener. start requests every denied permission. The
 * activity must forward its onRequestPermissionsResult and onResume calls here, since those
 * re-check the grant state and either report success or ask again. After a first request, a denied
 * permission that wants no rationale sends the user to the app settings screen; on return,
 * onResume forces a new dialog if anything is still denied. The requested flag is the only state
 * carried between calls.
 */
package app.permission;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.util.NullChecks;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private final Activity activity;
    private final String[] permissions;

    private PermissionCallback callback;
    private PermissionListener listener;

    /**
     * True once the system dialog was asked for by this helper.
     */
    private boolean requested;


    public PermissionHelper(Activity activity, String[] permissions) {
        // Both are required up front because every check iterates the permissions and uses the
        // activity.
        NullChecks.requireNotNull(activity);
        NullChecks.requireNotNull(permissions);

        this.activity = activity;
        this.permissions = permissions;
    }


    public void start() {
        requestPermissions(false);
    }

    /**
     * With forceRequest false, denied permissions that need no rationale after a first request
     * (the user chose not to be asked again) send the user to the app settings screen instead of
     * the system dialog.
     */
    private void requestPermissions(boolean forceRequest) {
        String[] deniedPermissions = getDeniedPermissions();
        // Nothing is done when everything is already granted, so no callback fires from this path.
        if (deniedPermissions.length > 0) {
            // The first request always shows the system dialog; after it, every denied permission
            // must want a rationale, and one that does not sends the user to settings unless forced.
            if (forceRequest || !requested || shouldShowRationale(deniedPermissions)) {
                requested = true;
                // 42 is the request code that onRequestPermissionsResult matches again.
                ActivityCompat.requestPermissions(activity, deniedPermissions, 42);
            } else {
                openAppSettings();
            }
        }
    }

    /**
     * Returns true only if every given permission wants a rationale; a single one that does not
     * makes it false, and an empty array gives true.
     */
    private boolean shouldShowRationale(String[] permissions) {
        if (permissions == null) {
            return false;
        }

        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return false;
            }
        }

        return true;
    }

    /**
     * True only when every permission is granted; an empty permission array counts as granted.
     */
    public boolean isGranted() {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Keeps the order of the constructor's array and always returns an array, empty when nothing
     * is denied.
     */
    private String[] getDeniedPermissions() {
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    private void openAppSettings() {
        Intent androidSettingsIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Starts the settings screen in a new task.
        androidSettingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The package URI points the settings screen at this app's own details page.
        Uri uriApp = Uri.parse("package:" + activity.getPackageName());
        androidSettingsIntent.setData(uriApp);

        activity.startActivity(androidSettingsIntent);
    }

    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // The passed permissions and grantResults are not used; the current grant state is read
        // again instead.
        String[] deniedPermissions = getDeniedPermissions();

        if ((42 == requestCode) && (deniedPermissions.length != 0)) {
            if (callback != null) {
                callback.onPermissionsMissing(deniedPermissions);
            }
        } else {
            if (callback != null) {
                callback.onPermissionsGranted();
            }

            if (listener != null) {
                listener.onFinished();
            }
        }
    }

    public void onResume() {
        // Covers the return from the settings screen or from the dialog: when everything is
        // granted, both the callback and the listener fire.
        if (isGranted()) {
            if (callback != null) {
                callback.onPermissionsGranted();
            }

            if (listener != null) {
                listener.onFinished();
            }
        } else {
            // Launch again a permission request
            requestPermissions(true);
        }
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }


    public interface PermissionCallback {
        void onPermissionsMissing(String[] permissions);

        void onPermissionsGranted();
    }

    public interface PermissionListener {
        void onFinished();
    }
}
