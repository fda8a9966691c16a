/*
 * Stand-in for com.google.android.gms.wearable.PutDataRequest of Google Play services
 * (play-services-wearable): a data item to store on the wearable network at a path.
 */
package com.google.android.gms.wearable;

public class PutDataRequest {

    private final String path;
    private final DataMap dataMap;
    private final boolean urgent;

    PutDataRequest(String path, DataMap dataMap, boolean urgent) {
        this.path = path;
        this.dataMap = dataMap;
        this.urgent = urgent;
    }

    public String getPath() {
        return path;
    }

    public boolean isUrgent() {
        return urgent;
    }

    DataMap getDataMap() {
        return dataMap;
    }
}
