/*
 * Starts and stops NetworkService. From Android 8.0 (API 26) on, it uses startForegroundService,
 * because background service starts are restricted there, and it uses startService on older
 * versions.
 */
package app.server.util;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.network.service.NetworkService;

public class ServiceController {
    public static void startService(Context context) {
        Intent intent = new Intent(context.getApplicationContext(), NetworkService.class);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On O and later the started service must call startForeground soon after starting, or
            // the system stops it.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, NetworkService.class);
        context.stopService(intent);
    }
}
