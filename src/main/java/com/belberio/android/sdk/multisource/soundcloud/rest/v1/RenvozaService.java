package com.belberio.android.sdk.multisource.soundcloud.rest.v1;

import com.belberio.android.sdk.multisource.soundcloud.model.renvoza.RenvozaExplore;

import retrofit.Callback;
import retrofit.http.GET;

/**
 * Renvoza Service used to communicate with Renvoza server API.
 */
public interface RenvozaService {

    /**
     * Asynchronous query which will turn the Renvoza server API response into a {@link com.belberio.android.sdk.multisource.soundcloud.model.renvoza.RenvozaExplore}
     * Request to Renvoza Soundcloud Explore server Renvoza.
     */
    @GET("/v1/music/source/soundcloud/explore/")
    void getCategoriesForSoundcloudExplore(Callback<RenvozaExplore> callback);
}
