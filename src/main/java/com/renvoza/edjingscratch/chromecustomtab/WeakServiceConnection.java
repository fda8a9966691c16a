package com.renvoza.edjingscratch.chromecustomtab;

import android.content.ComponentName;

import java.lang.ref.WeakReference;

/**
 * Forwards connection events to a callback held weakly; once it is collected, events are dropped.
 */
public class WeakServiceConnection extends b.c.b.d_2 {

    private WeakReference<ConnectionCallback> ref;

    public WeakServiceConnection(ConnectionCallback callback){
        this.ref = new WeakReference<ConnectionCallback>(callback);
    }

    @Override
    public void a(ComponentName componentName, b.c.b.b_2 customTabsClient) {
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
