/*
 * Stand-in for com.google.android.gms.wearable.CapabilityInfo of Google Play services
 * (play-services-wearable): the nodes that declare a capability.
 */
package com.google.android.gms.wearable;

import java.util.Set;

public interface CapabilityInfo {

    String getName();

    Set<Node> getNodes();
}
