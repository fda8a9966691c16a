/*
 * Stand-in for com.google.android.gms.common.api.GoogleApiClient of Google Play services. The
 * served library (play-services-wearable) needs the Google Play services app at run time, which
 * can't be had here. This client plays a phone whose Play services are up (as the InstanceID
 * stand-in does) but that has no watch paired: connect() succeeds, the connection callbacks are
 * told on the main thread, and the calls made through the client (see Wearable) work on this
 * phone's own node while it is connecting or connected, and end with status API_NOT_CONNECTED once
 * it is disconnected.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {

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

        /**
         * The added APIs are never used and an empty list is accepted, unlike Play services, whose
         * build() throws when addApi() was never called.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private static final int DISCONNECTED = 0, CONNECTING = 1, CONNECTED = 2;

    private final Handler handler;
    private final List<ConnectionCallbacks> callbacks;
    private volatile int state = DISCONNECTED;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> callbacks) {
        this.handler = new Handler(context.getMainLooper());
        this.callbacks = callbacks;
    }

    /**
     * Connects to Play services; the callbacks are told on the main thread, unless the client is
     * disconnected first.
     */
    public void connect() {
        if (state != DISCONNECTED) {
            return;
        }
        state = CONNECTING;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != CONNECTING) {
                    return;
                }
                state = CONNECTED;
                for (ConnectionCallbacks callback : callbacks) {
                    callback.onConnected(null);
                }
            }
        });
    }

    /**
     * Only the state is reset here, so a post still pending from connect() finds the state changed
     * and tells no callback.
     */
    public void disconnect() {
        state = DISCONNECTED;
    }

    public boolean isConnected() {
        return state == CONNECTED;
    }

    public boolean isConnecting() {
        return state == CONNECTING;
    }
}
