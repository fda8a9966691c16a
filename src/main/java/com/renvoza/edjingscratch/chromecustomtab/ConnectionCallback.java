package com.renvoza.edjingscratch.chromecustomtab;

/**
 * Receives custom tab client connection events from WeakServiceConnection.
 */
public interface ConnectionCallback {
    void onDisconnected();
    void onConnected(final b.c.b.b_2 client);
}
