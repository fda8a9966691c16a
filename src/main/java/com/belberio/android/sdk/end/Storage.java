/*
 * Holds the end SDK's persistent storage. Its Preferences singleton reads and writes string values
 * in a private shared preferences file named Storage.Preferences.
 */
package com.belberio.android.sdk.end;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Persistent storage of the end SDK.
 */
final class Storage {

    private Storage() { }

    /**
     * String values kept in the SDK's own shared preferences.
     */
    static final class Preferences {

        private static final String PREFERENCES_NAME = "Storage.Preferences";

        private static Preferences sInstance;

        private final SharedPreferences mSharedPreferences;

        private Preferences(Context context) {
            // The application context is used, so the singleton built from any context does not
            // hold an activity.
            mSharedPreferences = context.getApplicationContext()
                    .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        }

        static synchronized Preferences getInstance(Context context) {
            if (sInstance == null) {
                sInstance = new Preferences(context);
            }
            return sInstance;
        }

        /**
         * @return the stored value, null when none.
         */
        String getString(String key) {
            // A key that was never written reads as null.
            return mSharedPreferences.getString(key, null);
        }

        void putString(String key, String value) {
            // apply writes to disk in the background, while a following getString already sees the
            // new value in memory.
            mSharedPreferences.edit().putString(key, value).apply();
        }
    }
}
