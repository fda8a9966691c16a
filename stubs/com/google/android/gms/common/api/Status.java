/*
 * Stand-in for com.google.android.gms.common.api.Status of Google Play services: a status code,
 * success being 0 (CommonStatusCodes).
 */
package com.google.android.gms.common.api;

public final class Status implements Result {

    /**
     * These codes live in CommonStatusCodes in Play services, not on Status.
     */
    public static final int SUCCESS = 0;
    /**
     * CommonStatusCodes.API_NOT_CONNECTED: the client was not connected when the call ran.
     */
    public static final int API_NOT_CONNECTED = 17;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= SUCCESS;
    }

    @Override
    public Status getStatus() {
        return this;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
