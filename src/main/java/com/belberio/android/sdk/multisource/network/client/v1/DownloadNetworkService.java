/*
 * Retrofit interface that requests one track's audio by id as a streamed raw Response, with no
 * status mapping on the callback.
 */
package com.belberio.android.sdk.multisource.network.client.v1;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Streaming;

/**
 * Interface definition for rest downloads
 */
public interface DownloadNetworkService
{
    @Streaming
    @GET("/musicnetwork/v1/track/{id}/stream")
    void downloadTrack(@Path("id") String trackId, Callback<Response> callback);
}
