/*
 * Declares the scratch-mix REST endpoints as a Retrofit interface. Each method returns void and
 * delivers its parsed response or error asynchronously through its Callback argument. Each {…}
 * path segment is filled from the String argument annotated with the same @Path name.
 */
package com.belberio.android.sdk.edjingmixsource.library.rest;

import com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch.RenvozaScratchMixDist;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch.InputScratchLike;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch.InputScratchUpload;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch.ResultScratchUpload;
import com.belberio.android.sdk.edjingmixsource.library.model.dist.scratch.ResultScratches;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * Renvoza Mix REST API used to give information and create mixes
 */
public interface ApiService
{
    /**
     * The path segment is named "user", but it is filled from a device id.
     */
    @GET("/scratches/leaderboard/user/{deviceid}")
    public void getLeaderboard(
            @Path("deviceid") String deviceId,
            Callback<ResultScratches> callback);

    @GET("/scratches/{mixid}")
    public void getMix(@Path("mixid") String mixId,
            Callback<RenvozaScratchMixDist> callback);

    /**
     * Returns the same ResultScratches type as getLeaderboard, keyed by device rather than by the
     * leaderboard path.
     */
    @GET("/devices/{deviceid}/scratches/")
    public void getMixes(
            @Path("deviceid") String deviceId,
            Callback<ResultScratches> callback);

    /**
     * likeMix and unlikeMix send the same body type and differ only in the last path segment;
     * Callback<Void> reports success or failure with no response content.
     */
    @POST("/scratches/{mixid}/like")
    public void likeMix(@Path("mixid") String mixId,
            @Body InputScratchLike scratchLike,
            Callback<Void> callback);

    @POST("/scratches/")
    public void createMix(
            @Body InputScratchUpload scratch,
            Callback<ResultScratchUpload> callback);

    @POST("/scratches/{mixid}/unlike")
    public void unlikeMix(@Path("mixid") String mixId,
            @Body InputScratchLike scratchLike,
            Callback<Void> callback);
}
