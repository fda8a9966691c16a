/*
 * Stands for the analytics events of the nearby sharing service of another version of the app (see
 * NearbyManager). No analytics backend can be had here: events are written to the log.
 */
package com.renvoza.core.nearby;

import android.content.Context;
import android.util.Log;

public final class NearbyAnalytics {

    private static final String TAG = "NearbyAnalytics";

    private NearbyAnalytics() {
    }

    public static void logDiscoverableResult(Context context, boolean accepted) {
        Log.i(TAG, "discoverable request " + (accepted ? "accepted" : "refused"));
    }
}
