/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient of Google Play services. The
 * served library (play-services-wearable) needs the Google Play services app at run time, which
 * this device doesn't have: the client never connects (connect() fails as on a phone without Play
 * services, so onConnected is never called), and the calls made through it end at once with status
 * API_NOT_CONNECTED. A caller thus runs as on a phone with no watch node.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

    private static final String TAG = "GoogleApiClient";

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public static final class Builder {

        private final Context context;
        private final List<Api<?>> apis = new ArrayList<>();
        private final List<ConnectionCallbacks> callbacks = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Api<?> api) {
            apis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            callbacks.add(callback);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, apis, callbacks);
        }
    }

    private final Context context;
    private final List<Api<?>> apis;
    private final List<ConnectionCallbacks> callbacks;

    private GoogleApiClient(Context context, List<Api<?>> apis, List<ConnectionCallbacks> callbacks) {
        this.context = context;
        this.apis = apis;
        this.callbacks = callbacks;
    }

    /**
     * Google Play services are missing, so the connection fails and no callback is told of a
     * connection.
     */
    public void connect() {
        for (Api<?> api : apis) {
            Log.w(TAG, "Google Play services are not available on this device: " + api.getName()
                    + " can't connect (" + context.getPackageName() + ")");
        }
    }

    public void disconnect() {
        Log.d(TAG, "disconnect: the client was never connected");
    }

    public boolean isConnected() {
        return false;
    }
}
