package com.belberio.android.sdk.multisource.edjingmix.rest;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.RenvozaMixDist;
import com.belberio.android.sdk.multisource.edjingmix.model.dist.ResultMixes;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.ResultUpload;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Services of the mix server.
 */
public interface ApiService {

    /**
     * Create a mix.
     *
     * @param deviceId The device id.
     * @param mix The mix.
     * @param resultCallback The callback.
     */
    @POST("/devices/{deviceid}/mixes/")
    void createMix(@Path("deviceid") String deviceId, @Body RenvozaMixDist mix, Callback<ResultUpload> resultCallback);

    /**
     * Get an existing mix.
     *
     * @param deviceId The device id.
     * @param mixId The mix id.
     */
    @GET("/devices/{deviceid}/mixes/{mixid}")
    void getMix(@Path("deviceid") String deviceId, @Path("mixid") String mixId, Callback<RenvozaMixDist> resultCallbackgetMix);

    /**
     * List online mixes.
     *
     * @param deviceId The device id.
     */
    @GET("/devices/{deviceid}/mixes/")
    void getMixes(@Path("deviceid") final String deviceId, Callback<ResultMixes> resultCallbackgetMixResults);
}
