/*
 * Stand-in for com.google.android.gms.wearable.Node of Google Play services (play-services-wearable):
 * a device of the wearable network, e.g. a paired watch.
 */
package com.google.android.gms.wearable;

public interface Node {

    String getId();

    boolean isNearby();
}
