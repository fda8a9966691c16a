/*
 * Stand-in for com.google.android.gms.wearable.PutDataMapRequest of Google Play services
 * (play-services-wearable): builds a PutDataRequest from a DataMap at a path.
 */
package com.google.android.gms.wearable;

public class PutDataMapRequest {

    private final String path;
    private final DataMap dataMap = new DataMap();
    private boolean urgent;

    private PutDataMapRequest(String path) {
        this.path = path;
    }

    public static PutDataMapRequest create(String path) {
        if (path == null || !path.startsWith("/")) {
            throw new IllegalArgumentException("A data item path must start with /: " + path);
        }
        return new PutDataMapRequest(path);
    }

    public DataMap getDataMap() {
        return dataMap;
    }

    public PutDataMapRequest setUrgent() {
        urgent = true;
        return this;
    }

    public PutDataRequest asPutDataRequest() {
        // The request shares this DataMap, so later puts still change it; Play services serializes
        // the map at this point.
        return new PutDataRequest(path, dataMap, urgent);
    }
}
