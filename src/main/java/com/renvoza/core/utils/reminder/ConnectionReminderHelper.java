/*
 * Writes the reminder state to private shared preferences: an enabled flag that disableReminder
 * clears, and a last-reminder timestamp that refreshReminder sets to the current time.
 */
package com.renvoza.core.utils.reminder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers the user's answer to a source's sign-in prompt: "never" turns the reminder off, and
 * "later" restarts the reminder delay from now.
 */
public final class ConnectionReminderHelper {

    private static final String PREFS_NAME = "ConnectionReminderHelper";
    private static final String KEY_ENABLED = "ConnectionReminderHelper.Keys.ENABLED";
    private static final String KEY_LAST_REMINDER = "ConnectionReminderHelper.Keys.LAST_REMINDER";

    private ConnectionReminderHelper() {
    }

    public static void disableReminder(Context context) {
        // Nothing here sets the flag back to true.
        getPreferences(context).edit().putBoolean(KEY_ENABLED, false).apply();
    }

    public static void refreshReminder(Context context) {
        // The time is in wall-clock milliseconds, so changing the device clock shifts the stored
        // value.
        getPreferences(context).edit().putLong(KEY_LAST_REMINDER, System.currentTimeMillis()).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        // Reads through the application context, whichever context the caller passes.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
