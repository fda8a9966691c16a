/*
 * Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services: the result
 * of an API call, awaited or delivered to a callback. The calls of the stand-ins end when they are
 * made, so await returns at once; as with Play services, a callback is called on the main thread.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    /**
     * Repeated calls return the same result here; Play services throws once the result has been
     * consumed.
     */
    public R await() {
        return result;
    }

    public R await(long time, TimeUnit units) {
        return result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
