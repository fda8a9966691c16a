/*
 * Stand-in for com.google.android.gms.common.api.Result of Google Play services: the outcome of an
 * API call, carrying its Status.
 */
package com.google.android.gms.common.api;

public interface Result {

    Status getStatus();
}
