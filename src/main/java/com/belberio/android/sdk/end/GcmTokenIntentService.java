package com.belberio.android.sdk.end;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import app.mix.source.Preconditions;

import com.google.android.gms.iid.InstanceID;

/**
 * An {@link IntentService} subclass for handling asynchronous gcm requests.
 */
public class GcmTokenIntentService extends IntentService {

    /**
     * Extra key that carries the sender id from requestToken to onHandleIntent.
     */
    private static final String KEY_START_SERVICE_GCM_SENDER_ID = "KEY_START_SERVICE_GCM_SENDER_ID";

    public GcmTokenIntentService() {
        super("GcmTokenIntentService");
    }

    /**
     * @return the stored GCM token, null if no token is stored into the preferences.
     */
    static String getStoredToken(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Must use the same preference key as storeToken.
        String storedToken = preferences.getString("SharedPreferences.Key.KEY_GCM_TOKEN", null);

        return storedToken;
    }

    /**
     * Register to the Google servers.
     */
    private void registerGcm(String gcmSenderId) {
        // Runs on the IntentService worker thread, because getToken blocks on network I/O.
        try {
            InstanceID instanceID = InstanceID.getInstance(this);

            String gcmToken = instanceID.getToken(gcmSenderId, "GCM", null);

            // Every path reports back to EndManager exactly once, either with a received token or
            // a failure.
            if (gcmToken != null) {
                storeToken(this, gcmToken);

                EndManager.getInstance().onGcmTokenReceived(gcmToken);
            } else {
                EndManager.getInstance().onGcmTokenFailed();
            }
        } catch (Exception e) {
            EndManager.getInstance().onGcmTokenFailed();
        }
    }

    /**
     * Store the GCM token into the preferences.
     *
     * @param gcmToken the GCM token to store. It must be non-null.
     * @return {@code true} if the token has been saved else {@code false}.
     */
    static boolean storeToken(Context applicationContext, String gcmToken) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(applicationContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("SharedPreferences.Key.KEY_GCM_TOKEN", gcmToken);
        // commit writes synchronously and returns whether it succeeded.
        return editor.commit();
    }

    static void requestToken(Context applicationContext, String gcmSenderId) {
        Preconditions.checkNotNull(applicationContext);
        Preconditions.checkNotNull(gcmSenderId);

        String storedToken = getStoredToken(applicationContext);

        // An empty stored string counts as no token, so registration is started again.
        if (!TextUtils.isEmpty(storedToken)) {
            // we already have a stored token so no need to start the intent service.
            EndManager.getInstance().onGcmTokenReceived(storedToken);
        } else {
            Intent intent = new Intent(applicationContext, GcmTokenIntentService.class);
            intent.putExtra(KEY_START_SERVICE_GCM_SENDER_ID, gcmSenderId);

            applicationContext.startService(intent);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        // A null intent still reports failure, so callers are never left waiting for a result.
        if (intent != null) {
            registerGcm(intent.getStringExtra(KEY_START_SERVICE_GCM_SENDER_ID));
        } else {
            EndManager.getInstance().onGcmTokenFailed();
        }
    }
}
