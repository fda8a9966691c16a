/*
 * Stand-in for com.google.android.gms.common.api.Api of Google Play services (play-services-base):
 * names an API a GoogleApiClient is built with. Google Play services are not on this device (see
 * GoogleApiClient).
 */
package com.google.android.gms.common.api;

public final class Api<O> {

    private final String name;

    /**
     * Only a name is taken here; the real Api constructor also takes a client builder and a client
     * key.
     */
    public Api(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
