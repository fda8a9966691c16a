/*
 * Stands for the nearby-devices sharing service of another version of the app ("music network":
 * devices close to each other find one another and share their queues). That service and the
 * radio stack it runs on can't be had here, so this stand-in reports it unavailable: it is never
 * enabled, starting and advertising fail (logged), and it keeps only the flags its callers set.
 */
package com.renvoza.core.nearby;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class NearbyManager {

    private static final String TAG = "NearbyManager";

    private static NearbyManager instance;

    private boolean requestingDiscoverable;
    private boolean discoverable;

    public static NearbyManager getInstance(Context context) {
        if (instance == null) {
            instance = new NearbyManager();
        }
        return instance;
    }

    /**
     * Never true: the service is unavailable, so it can't be turned on.
     */
    public boolean isEnabled() {
        return false;
    }

    public void start(Activity activity) {
        Log.w(TAG, "Nearby sharing is not available: not started");
    }

    public void restart() {
        stop();
        start(null);
    }

    public void stop() {
        requestingDiscoverable = false;
        discoverable = false;
    }

    public void setRequestingDiscoverable(boolean requestingDiscoverable) {
        this.requestingDiscoverable = requestingDiscoverable;
    }

    public void setDiscoverable(boolean discoverable) {
        this.discoverable = discoverable;
    }

    public void startAdvertising() {
        Log.w(TAG, "Nearby sharing is not available: not advertising (discoverable=" + discoverable + ")");
    }
}
