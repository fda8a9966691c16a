package com.belberio.android.sdk.end;

import android.text.TextUtils;

import com.google.android.gms.iid.InstanceIDListenerService;

/**
 * Service notified of registration token refresh,
 * which clears the stored token and requests a new one.
 */
public class MyInstanceIDListenerService extends InstanceIDListenerService {

    /**
     * The stored token is cleared before a new one is requested, so the old token is not kept
     * after a refresh.
     */
    @Override
    public void onTokenRefresh() {
        // clean GCM registration ID
        GcmTokenIntentService.storeToken(this, "");
        // retrieve current app id
        final String appId = EndManager.getInstance().getAppId();
        // check if appId is valid
        if (!TextUtils.isEmpty(appId)) {
            // request new GCM registration ID to this appId
            GcmTokenIntentService.requestToken(this, appId);
        }
    }

}
