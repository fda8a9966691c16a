// Stand-in for com.crashlytics.android.Crashlytics of Fabric's Crashlytics kit (crash reporting
// service, not on Maven Central and needing a Fabric account). It records nothing remotely: a
// logged exception is written to the Android log under the "Crashlytics" tag.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception", throwable);
    }
}
