/*
 * Retrofit interface whose one method posts an installation request as the body and answers
 * asynchronously through the callback.
 */
package com.belberio.android.sdk.end;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Installation endpoint of the end server.
 */
interface InstallationService {

    @POST("/installations/")
    void sendInstallation(@Body InstallationOnlineRequest request, Callback<InstallationOnlineResponse> callback);
}
