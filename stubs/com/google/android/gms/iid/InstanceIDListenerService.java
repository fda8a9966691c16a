/*
 * Stands for com.google.android.gms.iid.InstanceIDListenerService of Google Play services
 * (play-services-iid), which is not on Maven Central. Play services start it with the action
 * "com.google.android.gms.iid.InstanceID" when the tokens must be refreshed; here whoever starts
 * it with that action asks for the refresh.
 */
package com.google.android.gms.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class InstanceIDListenerService extends Service {

    public static final String ACTION_INSTANCE_ID = "com.google.android.gms.iid.InstanceID";

    /**
     * Called when the tokens must be asked again.
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_INSTANCE_ID.equals(intent.getAction())) {
            onTokenRefresh();
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
