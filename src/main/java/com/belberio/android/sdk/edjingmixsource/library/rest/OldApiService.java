/*
 * A single endpoint of the v1 API, asking through a Retrofit callback whether a device has mixes.
 */
package com.belberio.android.sdk.edjingmixsource.library.rest;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.OldRenvozaMixInfo;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * Old API.
 */
public interface OldApiService
{
    @GET("/v1/devices/{deviceid}/hasmixes")
    public void getMixes(@Path("deviceid") String deviceId,
            Callback<OldRenvozaMixInfo> callback);
}
