/*
 * Stand-in for com.google.android.gms.common.api.PendingResult of Google Play services: the result
 * of an API call, awaited or delivered to a callback. With Play services absent every call has
 * already ended when it is returned (see GoogleApiClient), so await returns at once and the
 * callback is called as soon as it is set.
 */
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public R await(long time, TimeUnit units) {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
