/*
 * Bound service whose onBind returns one shared static Binder for every intent; it does no other
 * work.
 */
package com.renvoza.edjingscratch.chromecustomtab;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class KeepAliveService extends Service {
    private static final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
