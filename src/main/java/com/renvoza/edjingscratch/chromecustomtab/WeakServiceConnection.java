/*
 * Forwards Custom Tabs service connect and disconnect events to a ConnectionCallback that is held
 * only weakly, so the binding does not keep that callback alive. Once the callback has been
 * garbage collected, events are dropped silently.
 */
package com.renvoza.edjingscratch.chromecustomtab;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;
import android.content.ComponentName;

import java.lang.ref.WeakReference;

public class WeakServiceConnection extends CustomTabsServiceConnection {

    /**
     * Callers must hold the callback strongly themselves for any event to arrive.
     */
    private WeakReference<ConnectionCallback> ref;

    public WeakServiceConnection(ConnectionCallback callback){
        this.ref = new WeakReference<ConnectionCallback>(callback);
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName componentName, CustomTabsClient customTabsClient) {
        ConnectionCallback callback = ref.get();

        if(callback != null){
            callback.onConnected(customTabsClient);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        ConnectionCallback  callback = ref.get();

        if(callback != null){
            callback.onDisconnected();
        }
    }
}
