/*
 * Stores newsletter subscription flags in a private shared preferences file, one boolean key per
 * flag, all written through a single helper. Only setters exist here. The flags are independent,
 * so setSubscribed leaves the per-provider flags unchanged.
 */
package com.renvoza.core.utils.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the user subscribed to the newsletter, and through which providers.
 */
public final class NewsletterPreferences {

    private static final String PREFERENCES_NAME = "NewsletterPreferences";

    private static final String KEY_SUBSCRIBED = "NewsletterPreferences.Keys.SUBSCRIBED";
    private static final String KEY_SUBSCRIBED_BY_EMAIL = "NewsletterPreferences.Keys.SUBSCRIBED_BY_EMAIL";
    private static final String KEY_SUBSCRIBED_BY_FACEBOOK = "NewsletterPreferences.Keys.SUBSCRIBED_BY_FACEBOOK";
    private static final String KEY_SUBSCRIBED_BY_GOOGLE = "NewsletterPreferences.Keys.SUBSCRIBED_BY_GOOGLE";

    /**
     * The constructor is private so the class is used only through its static methods.
     */
    private NewsletterPreferences() {
    }

    public static void setSubscribed(Context context, boolean subscribed) {
        putBoolean(context, KEY_SUBSCRIBED, subscribed);
    }

    public static void setSubscribedByEmail(Context context, boolean subscribed) {
        putBoolean(context, KEY_SUBSCRIBED_BY_EMAIL, subscribed);
    }

    public static void setSubscribedByFacebook(Context context, boolean subscribed) {
        putBoolean(context, KEY_SUBSCRIBED_BY_FACEBOOK, subscribed);
    }

    public static void setSubscribedByGoogle(Context context, boolean subscribed) {
        putBoolean(context, KEY_SUBSCRIBED_BY_GOOGLE, subscribed);
    }

    private static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // crash right afterwards can lose the write.
        preferences.edit().putBoolean(key, value).apply();
    }
}
